/*
 * Lets one Kotlin Function0 serve both as a Callback and as a Commands.Task. Both call and run
 * invoke the action exactly once, whatever the kind, so the same lambda can be handed to either
 * API.
 */
package sender;

import app.commands.Commands;
import app.generic.Callback;
import kotlin.jvm.functions.Function0;

/**
 * Callback implementation that calls an action handler.
 */
public final class ActionCallback implements Callback, Commands.Task {

    public final int kind;
    public final Function0 action;

    public ActionCallback(final Function0 action, final int kind) {
        super();
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void run() {
        // Cases 2, 3 and the default all end in the same single invoke.
        switch (kind) {
            case 2: {
                this.action.invoke();
                return;
            }
            case 3: {
                this.action.invoke();
                return;
            }
            default: {
                final Function0 action = this.action;
                action.invoke();
                return;
            }
        }
    }

    @Override
    public void call() {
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
