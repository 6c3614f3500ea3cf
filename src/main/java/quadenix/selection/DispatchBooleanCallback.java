/*
 * Observer that forwards each value it receives to a static SelectionController handler chosen by
 * kind. Kind 0 casts the value to Boolean and calls handleFlagEvent; any other kind casts it to
 * Result and calls handleSelectionEvent. Both handlers end in applySelection.
 */
package quadenix.selection;

import observe.Observable;

import scene.Result;

public final class DispatchBooleanCallback implements Observable.Observer {
    public final int kind;
    public final SelectionController owner;

    public DispatchBooleanCallback(SelectionController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                SelectionController.handleFlagEvent(this.owner, (Boolean) value);
                break;
            default:
                SelectionController.handleSelectionEvent(
                    this.owner,
                    (Result) value
                );
        }
    }
}
