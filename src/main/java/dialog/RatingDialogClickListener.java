/*
 * Moves a RatingDialogFragment from one step of its rating flow to the next when a button is
 * pressed. Kind 0 reports to the app controller that the test question was accepted, then turns
 * the dialog into the real rating question with yes, no and next-time buttons. Any other kind
 * records the cause the user picked among radio buttons as a bad-rating analytics event, then
 * turns the dialog into a feedback message with only a close button. Both branches reset the
 * dialog, rewrite its text and buttons, hide the divider and attach shared static listeners, so
 * later clicks go to the controller.
 */
package dialog;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.configurator.AppContext;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import com.talrerel.quadenix.android.casabianca.R;

import app.configurator.listeners.InputListener.ConfiguratorInput;

import kotlin.jvm.internal.Intrinsics;

import rating.RatingCause;

public final class RatingDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final RatingDialogFragment ratingDialogFragment;

    public RatingDialogClickListener(RatingDialogFragment ratingDialogFragment, int n) {
        this.kind = n;
        this.ratingDialogFragment = ratingDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        RatingDialogFragment object;
        RatingCause.Cause cause;
        switch (this.kind) {
            case 0: {
                object = this.ratingDialogFragment;
                RatingDialogFragment.Companion companion = RatingDialogFragment.Companion;
                Intrinsics.checkNotNullParameter(object, "this$0");
                AppContext.instance.getController().onInput(ConfiguratorInput.RATING_TEST_ACCEPT);
                object.resetState();
                object.setMessage(R.string.sentence_rating_real);
                object.setPositiveButton(R.string.yes);
                object.setNegativeButton(R.string.no);
                object.setNeutralButton(R.string.next_time);
                View divider = object.divider;
                if (divider != null) {
                    // 8 is View.GONE, so the divider also takes no space.
                    divider.setVisibility(8);
                }
                Button button;
                // Each button may be absent, so a listener is attached only when its button
                // exists, and only after the buttons have been labelled above.
                if ((button = object.acceptButton) != null) {
                    button.setOnClickListener(TrackingClickListener.RATING_ACCEPT);
                }
                if ((button = object.declineButton) != null) {
                    button.setOnClickListener(RatingTrackingClickListener.RATING_DECLINE);
                }
                if ((button = object.laterButton) == null) break;
                button.setOnClickListener(TrackingClickListener.RATING_LATER);
                break;
            }
            default: {
                object = this.ratingDialogFragment;
                RatingDialogFragment.Companion companion = RatingDialogFragment.Companion;
                Intrinsics.checkNotNullParameter(object, "this$0");
                RadioGroup group = object.causeGroup;
                // Yields null when there is no group; otherwise it looks up the view of the
                // checked id.
                RadioButton radioButton = group == null ? null : (AppCompatRadioButton) group.findViewById(group.getCheckedRadioButtonId());
                // The checked button's tag is expected to hold its RatingCause.Cause; a missing
                // button or tag falls back to OTHER below, so the event is always tracked.
                cause = (RatingCause.Cause) (radioButton == null ? null : radioButton.getTag());
                if (cause == null) {
                    cause = RatingCause.Cause.OTHER;
                }
                Intrinsics.checkNotNullParameter(cause, "cause");
                Analytics.getInstance().track(AnalyticsEvent.GeneralAction.RATING_BAD, cause.getAnalyticsKey());
                object.resetState();
                object.setMessage(R.string.sentence_rating_feedback);
                View divider = object.divider;
                if (divider != null) {
                    divider.setVisibility(8);
                }
                // The three rating buttons are given null in place of a label, and a close button
                // is added in their place.
                object.setPositiveButton(null);
                object.setNegativeButton(null);
                object.setNeutralButton(null);
                object.setCloseButton(R.string.close);
                Button closeButton = object.closeButton;
                if (closeButton == null) break;
                closeButton.setOnClickListener(TrackingClickListener.UNHAPPY_ACCEPT);
            }
        }
    }
}
