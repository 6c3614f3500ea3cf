/*
 * Click listener whose behaviour is fixed by kind. Kind 0 dismisses the owning HelpShowcase, and
 * any other kind passes the clicked view to the click callback of the showcase's buttons.
 */
package app.ui2;

import kotlin.jvm.functions.Function1;

/**
 * Click listener dispatcher.
 */
public final class ClickDispatcher implements android.view.View.OnClickListener {

    public final int kind;
    public final HelpShowcase owner;

    public ClickDispatcher(final HelpShowcase owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        switch (kind) {
            case 0: {
                owner.dismiss();
                break;
            }
            default: {
                final Function1 onClick = owner.getButtons().getOnClick();
                // When the buttons have no callback set, the click is ignored.
                if (onClick != null) {
                    onClick.invoke(view);
                }
                break;
            }

        }
    }
}
