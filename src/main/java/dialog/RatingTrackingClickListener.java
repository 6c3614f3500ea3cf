/*
 * Provides a fixed set of shared click listeners, each tied to one integer kind, that forward a
 * button press to the app controller as a ConfiguratorInput or refresh it. The instances are
 * created once in the static block and reused, so a view just receives one of the constants. Some
 * constants share an input: kinds 3 and 5 both send DRAWING_BEGIN, 4 and 6 send ERASER_FIX_BEGIN,
 * and 9 and 10 send WHITEPAGE_OPEN_CAMERA. Kinds 0 to 2 report the later and decline choices from
 * the rating dialog.
 */
package dialog;

import android.view.View;

import app.configurator.AppContext;

import app.configurator.listeners.InputListener.ConfiguratorInput;

public final class RatingTrackingClickListener implements View.OnClickListener {
    public static final RatingTrackingClickListener ERASER_FIX;
    public static final RatingTrackingClickListener ERASER_FIX_ALT;
    public static final RatingTrackingClickListener OPEN_CAMERA;
    public static final RatingTrackingClickListener OPEN_CAMERA_ALT;
    public static final RatingTrackingClickListener PROJECT_TOP_PRICE;
    /**
     * Kind 1, attached to the decline button once the rating dialog shows the real rating
     * question.
     */
    public static final RatingTrackingClickListener RATING_DECLINE;
    public static final RatingTrackingClickListener RATING_TEST_LATER;
    public static final RatingTrackingClickListener RATING_UNHAPPY_LATER;
    public static final RatingTrackingClickListener REFRESH;
    public static final RatingTrackingClickListener WARNINGS;
    public static final RatingTrackingClickListener DRAWING_BEGIN;
    public static final RatingTrackingClickListener DRAWING_BEGIN_ALT;
    /**
     * Chooses the input sent in onClick; the constructor is public, so values other than 0 to 11
     * are possible and fall to the default branch.
     */
    public final int kind;

    static {
        RATING_TEST_LATER = new RatingTrackingClickListener(0);
        RATING_DECLINE = new RatingTrackingClickListener(1);
        RATING_UNHAPPY_LATER = new RatingTrackingClickListener(2);
        DRAWING_BEGIN = new RatingTrackingClickListener(3);
        ERASER_FIX = new RatingTrackingClickListener(4);
        DRAWING_BEGIN_ALT = new RatingTrackingClickListener(5);
        ERASER_FIX_ALT = new RatingTrackingClickListener(6);
        REFRESH = new RatingTrackingClickListener(7);
        WARNINGS = new RatingTrackingClickListener(8);
        OPEN_CAMERA = new RatingTrackingClickListener(9);
        OPEN_CAMERA_ALT = new RatingTrackingClickListener(10);
        // Each constant's number must match a case label in onClick; renumbering one without the
        // other changes what a button reports.
        PROJECT_TOP_PRICE = new RatingTrackingClickListener(11);
    }

    public RatingTrackingClickListener(int n) {
        this.kind = n;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Handles kind 11 (PROJECT_TOP_PRICE) and also any kind without a case of its own,
            // such as a negative value or one above 11.
            default: {
                AppContext.instance.getController().onInput(ConfiguratorInput.PROJECT_TOP_PRICE);
                break;
            }
            case 10: {
                AppContext.instance.getController().onInput(ConfiguratorInput.WHITEPAGE_OPEN_CAMERA);
                break;
            }
            case 9: {
                AppContext.instance.getController().onInput(ConfiguratorInput.WHITEPAGE_OPEN_CAMERA);
                break;
            }
            case 8: {
                AppContext.instance.getController().onInput(ConfiguratorInput.WARNINGS);
                break;
            }
            case 7: {
                // Kind 7 (REFRESH) refreshes the controller's view and tracks nothing.
                AppContext.instance.getController().refresh();
                break;
            }
            case 6: {
                AppContext.instance.getController().onInput(ConfiguratorInput.ERASER_FIX_BEGIN);
                break;
            }
            case 5: {
                AppContext.instance.getController().onInput(ConfiguratorInput.DRAWING_BEGIN);
                break;
            }
            case 4: {
                AppContext.instance.getController().onInput(ConfiguratorInput.ERASER_FIX_BEGIN);
                break;
            }
            case 3: {
                AppContext.instance.getController().onInput(ConfiguratorInput.DRAWING_BEGIN);
                break;
            }
            case 2: {
                RatingDialogFragment.Companion companion = RatingDialogFragment.Companion;
                AppContext.instance.getController().onInput(ConfiguratorInput.RATING_UNHAPPY_LATER);
                break;
            }
            case 1: {
                RatingDialogFragment.Companion companion = RatingDialogFragment.Companion;
                // Kind 1 sends RATING_ACTION_DECLINE, the input for the real rating question, not
                // for the test question.
                AppContext.instance.getController().onInput(ConfiguratorInput.RATING_ACTION_DECLINE);
                break;
            }
            // Kind 0 has no break, but as the last case it simply ends the switch.
            case 0: {
                RatingDialogFragment.Companion companion = RatingDialogFragment.Companion;
                AppContext.instance.getController().onInput(ConfiguratorInput.RATING_TEST_LATER);
            }
        }
    }
}
