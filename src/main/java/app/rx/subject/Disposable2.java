package app.rx.subject;

/**
 * A subscription that can be ended.
 */
public interface Disposable2 {
    void dispose();
}
