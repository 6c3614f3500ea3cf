package selection;

import observe.ObserverList;

/** Signals of the selection: a pointer selecting or deselecting, and a reset of the selection. */
public final class SelectionEvents {

    private SelectionEvents() {
    }

    /** A pointer event of the selection; pointer 0 is the first finger. */
    public static class SelectionEvent {
        public final int pointer;

        public SelectionEvent(int pointer) {
            this.pointer = pointer;
        }
    }

    @SuppressWarnings("unchecked")
    public static final ObserverList<SelectionEvent> selected = ObserverList.obtain();
    @SuppressWarnings("unchecked")
    public static final ObserverList<SelectionEvent> deselected = ObserverList.obtain();
    /** Sends true when the selection is reset. */
    @SuppressWarnings("unchecked")
    public static final ObserverList<Boolean> resetSignal = ObserverList.obtain();
}
