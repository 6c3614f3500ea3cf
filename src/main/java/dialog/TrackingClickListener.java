/*
 * Supplies shared click listeners, one static instance per integer kind, that turn button presses
 * into app controller actions. Most kinds send a ConfiguratorInput through onInput. Kinds 10 and
 * 16 instead switch the dialog manager's toolbox to NO_TOOLBOX, and kind 11 hides the loading
 * dialog that carries AR help. Some kinds share behaviour, as 6 and 9 both send LINE_EDITOR_BEGIN.
 * The rating dialog attaches RATING_ACCEPT, RATING_LATER and UNHAPPY_ACCEPT to its buttons as its
 * flow advances.
 */
package dialog;

import android.view.View;

import toolbox.Toolbox;

import app.configurator.AppContext;

import app.configurator.controller.DialogManager;

import app.configurator.listeners.InputListener.ConfiguratorInput;

public final class TrackingClickListener implements View.OnClickListener {
    public static final TrackingClickListener ADD_FURNITURE;
    public static final TrackingClickListener AR_HELP;
    public static final TrackingClickListener BANNER_COLLAPSE;
    public static final TrackingClickListener LINE_EDITOR_BEGIN;
    public static final TrackingClickListener LINE_EDITOR_BEGIN_ALT;
    public static final TrackingClickListener NO_TOOLBOX;
    public static final TrackingClickListener NO_TOOLBOX_ALT;
    public static final TrackingClickListener PROCESSING_STOPPED;
    public static final TrackingClickListener PROJECT_TOP_LABEL;
    public static final TrackingClickListener RATING_ACCEPT;
    public static final TrackingClickListener RATING_LATER;
    public static final TrackingClickListener UNHAPPY_ACCEPT;
    public static final TrackingClickListener UNHAPPY_DECLINE;
    public static final TrackingClickListener VERTICALITY_BEGIN;
    public static final TrackingClickListener WHITEPAGE_BEGIN;
    public static final TrackingClickListener WHITEPAGE_VALIDATE;
    public static final TrackingClickListener DRAWING_BEGIN;
    /** The mask drawing button: the same DRAWING_BEGIN input, which opens the mask editor. */
    public static final TrackingClickListener MASK_EDITOR_BEGIN;
    /**
     * Chooses the branch in onClick; values outside 0 to 16 fall to the default branch, as 16
     * does.
     */
    public final int kind;

    static {
        // Kinds 0 to 3 report the rating dialog's accept, later, unhappy-decline and
        // unhappy-accept choices.
        RATING_ACCEPT = new TrackingClickListener(0);
        RATING_LATER = new TrackingClickListener(1);
        UNHAPPY_DECLINE = new TrackingClickListener(2);
        UNHAPPY_ACCEPT = new TrackingClickListener(3);
        PROCESSING_STOPPED = new TrackingClickListener(4);
        WHITEPAGE_BEGIN = new TrackingClickListener(5);
        LINE_EDITOR_BEGIN = new TrackingClickListener(6);
        DRAWING_BEGIN = new TrackingClickListener(7);
        VERTICALITY_BEGIN = new TrackingClickListener(8);
        LINE_EDITOR_BEGIN_ALT = new TrackingClickListener(9);
        NO_TOOLBOX = new TrackingClickListener(10);
        AR_HELP = new TrackingClickListener(11);
        WHITEPAGE_VALIDATE = new TrackingClickListener(12);
        ADD_FURNITURE = new TrackingClickListener(13);
        PROJECT_TOP_LABEL = new TrackingClickListener(14);
        BANNER_COLLAPSE = new TrackingClickListener(15);
        NO_TOOLBOX_ALT = new TrackingClickListener(16);
        // An alias, not a new instance: it is the same object as DRAWING_BEGIN, with kind 7, so
        // the two compare equal by reference.
        MASK_EDITOR_BEGIN = DRAWING_BEGIN;
    }

    public TrackingClickListener(int n) {
        this.kind = n;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Reached by kind 16 (NO_TOOLBOX_ALT) and by any unlisted kind; it does the same as
            // case 10.
            default: {
                AppContext.instance.getController().getDialogs().setToolboxMode(Toolbox.Mode.NO_TOOLBOX);
                break;
            }
            case 15: {
                AppContext.instance.getController().onInput(ConfiguratorInput.BANNER_COLLAPSE);
                break;
            }
            case 14: {
                AppContext.instance.getController().onInput(ConfiguratorInput.PROJECT_TOP_LABEL);
                break;
            }
            case 13: {
                AppContext.instance.getController().onInput(ConfiguratorInput.ADD_FURNITURE);
                break;
            }
            case 12: {
                AppContext.instance.getController().onInput(ConfiguratorInput.WHITEPAGE_VALIDATE);
                break;
            }
            case 11: {
                // Kind 11 sends no input; it asks the dialog manager to hide the
                // LOADING_WITH_AR_HELP dialog directly.
                AppContext.instance.getController().getDialogs().hideDialog(DialogManager.DialogType.LOADING_WITH_AR_HELP);
                break;
            }
            case 10: {
                AppContext.instance.getController().getDialogs().setToolboxMode(Toolbox.Mode.NO_TOOLBOX);
                break;
            }
            case 9: {
                AppContext.instance.getController().onInput(ConfiguratorInput.LINE_EDITOR_BEGIN);
                break;
            }
            case 8: {
                AppContext.instance.getController().onInput(ConfiguratorInput.VERTICALITY_BEGIN);
                break;
            }
            case 7: {
                AppContext.instance.getController().onInput(ConfiguratorInput.DRAWING_BEGIN);
                break;
            }
            case 6: {
                AppContext.instance.getController().onInput(ConfiguratorInput.LINE_EDITOR_BEGIN);
                break;
            }
            case 5: {
                AppContext.instance.getController().onInput(ConfiguratorInput.WHITEPAGE_BEGIN);
                break;
            }
            case 4: {
                ProcessingDialog.Companion companion = ProcessingDialog.Companion;
                AppContext.instance.getController().onInput(ConfiguratorInput.PROCESSING_STOPPED);
                break;
            }
            case 3: {
                RatingDialogFragment.Companion companion = RatingDialogFragment.Companion;
                AppContext.instance.getController().onInput(ConfiguratorInput.RATING_UNHAPPY_ACCEPT);
                break;
            }
            case 2: {
                RatingDialogFragment.Companion companion = RatingDialogFragment.Companion;
                AppContext.instance.getController().onInput(ConfiguratorInput.RATING_UNHAPPY_DECLINE);
                break;
            }
            case 1: {
                RatingDialogFragment.Companion companion = RatingDialogFragment.Companion;
                // Kind 1 sends RATING_ACTION_LATER, which differs from the RATING_TEST_LATER input
                // sent by RatingTrackingClickListener kind 0.
                AppContext.instance.getController().onInput(ConfiguratorInput.RATING_ACTION_LATER);
                break;
            }
            case 0: {
                RatingDialogFragment.Companion companion = RatingDialogFragment.Companion;
                // Kind 0 is the listener attached to the accept button after the test question was
                // accepted.
                AppContext.instance.getController().onInput(ConfiguratorInput.RATING_ACTION_ACCEPT);
            }
        }
    }
}
