package app.ralralix.tools;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.talrerel.quadenix.android.activities.fragments.CartFragment;
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.Chooser_Container;
import com.talrerel.quadenix.android.casabianca.R;

import app.configurator.AppContext;
import app.configurator2.ChooserScreen;
import app.ui.FlavorStrings;

import dialog.MessageDialogFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * One click listener class serves two buttons, selected by kind, using three untyped captured
 * values whose meaning depends on that kind. Kind 0 takes a cart view holder, a message string and
 * the CartFragment, and shows a MessageDialogFragment headed by the price string with an OK label.
 * Any other kind takes a chooser item, a boolean ref and a chooser container item, and tells the
 * app's chooser to select that item.
 */
public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ClickListener(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CartFragment.CartViewHolder holder = (CartFragment.CartViewHolder) this.first;
                Intrinsics.checkNotNullParameter(holder, "$this_withView");
                // The message string is not null-checked and is passed to the dialog as given.
                String str = (String) this.second;
                Fragment fragment = (CartFragment) this.third;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Shown in the fragment's child manager under the tag CartPriceDetail, so the
                // dialog belongs to that fragment.
                MessageDialogFragment.Companion.newInstance(FlavorStrings.getHostString(holder, R.string.price), str, FlavorStrings.getHostString(holder, R.string.ok)).show(fragment.getChildFragmentManager(), "CartPriceDetail");
                return;
            default:
                ChooserScreen.ChooserItem chooserItem = (ChooserScreen.ChooserItem) this.first;
                // The toggle is read at click time, so a change made after the listener was built
                // still takes effect.
                Ref.BooleanRef toggle = (Ref.BooleanRef) this.second;
                Chooser_Container.Item item = (Chooser_Container.Item) this.third;
                Intrinsics.checkNotNullParameter(toggle, "$displayApplyEverywhereToggle");
                Intrinsics.checkNotNullParameter(item, "$this_withView");
                // The helper is built from the toggle's current value and the item's value; the
                // chooser item itself is not null-checked.
                AppContext.get().getChooser().select(chooserItem, true, Chooser_Container.Helper.build(Chooser_Container.HELPER, toggle.element, item.getValue()));
                return;
        }
    }
}
