/*
 * Handles clicks for a Chooser_Container, with kind choosing the action. Kind 0 asks the hosting
 * activity to handle back, doing nothing if there is no activity. Any other kind finds the
 * navigation the container currently shows and performs a ToggleAction on it that flips its
 * enabled state.
 */
package chooser;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.Chooser_Container;
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base;

import chooseractions.ToggleAction;
import kotlin.jvm.internal.Intrinsics;

public final class ChooserClickListener implements View.OnClickListener {
    public final int kind;

    public final Chooser_Container container;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Fragment fragment = container;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                FragmentActivity fragmentActivity = fragment.getActivity();
                // getActivity returns null when the fragment is not attached to an activity, so
                // the click is dropped then.
                if (fragmentActivity != null) fragmentActivity.onBackPressed();
                break;
            }
            default: {
                Chooser_Container container = this.container;
                Intrinsics.checkNotNullParameter(container, "this$0");
                // The navigation is looked up by the container's current index; a null entry skips
                // the toggle.
                ChooserNavigation_Base chooser = (ChooserNavigation_Base) Chooser_Container.getNavigations(container)
                        .get(Chooser_Container.getCurrentNavigation(container));
                if (chooser != null) {
                    // The new state is the opposite of the current one: enabled true sends false,
                    // and enabled false sends true.
                    boolean chosen = !chooser.data().toggleState.enabled;
                    chooser.perform(new ToggleAction(chosen, chooser, false));
                }
                
                break;
            }
        }
    }

    public ChooserClickListener(Chooser_Container container, int kind) {
        this.kind = kind;
        this.container = container;
    }
}
