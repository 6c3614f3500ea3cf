package events;

/** Signals of the scene. */
public final class Signal {

    private Signal() {
    }

    /** Takes the values a signal sends. */
    public interface Receiver {
        void accept(Object data);
    }
}
