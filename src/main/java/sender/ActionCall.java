/*
 * A Callback that invokes a Kotlin Function0 once each time call runs. Every kind value reaches
 * the same single invoke.
 */
package sender;

import app.generic.Callback;
import kotlin.jvm.functions.Function0;

/**
 * Callback implementation that calls an action handler.
 */
public final class ActionCall implements Callback {

    public final int kind;
    public final Function0 action;

    public ActionCall(final Function0 action, final int kind) {
        super();
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void call() {
        switch (kind) {
            case 0: {
                final Function0 action = this.action;
                action.invoke();
                return;
            }
            default: {
                this.action.invoke();
                return;
            }
        }
    }
}
