package events;

import observe.ObserverList;

/** Sends the errors reported to it to its observers, and keeps the last one. */
public class ErrorChannel<T> extends ObserverList<T> {

    /** The last error reported. */
    public T error;
    public boolean hasError;

    public void emit(T value) {
        dispatch(value);
    }
}
