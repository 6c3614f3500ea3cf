/*
 * Adapts one observer callback to one of two SelectionManager hooks, chosen by kind.
 */
package app.selection2;

import furniture.Furniture2;
import observe.Observable;
import scene.Result;

public final class SelectionForwarder implements Observable.Observer {
    public final int kind;
    public final SelectionManager manager;

    public SelectionForwarder(final SelectionManager sel, final int kind) {
        this.kind = kind;
        this.manager = sel;
    }

    @Override
    public final void accept(final Object arg) {
        // Kind 0 expects a Result for visibility; every other kind expects a Furniture2, and a
        // mismatched argument throws ClassCastException.
        switch (this.kind) {
        case 0:
            SelectionManager.forwardVisibility(this.manager, (Result) arg);
            break;
        default:
            SelectionManager.forwardRootChange(this.manager, (Furniture2) arg);
            break;
        }
    }
}
