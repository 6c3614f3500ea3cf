package camera;

import observe.Observable;
import observe.ObserverList;

/** Events of the scene camera. */
public final class CameraEvents {

    /** A signal listeners subscribe to and that is fired with a value. */
    public static final class Signal<T> {
        private final ObserverList<T> observers = ObserverList.obtain();

        public void subscribe(Observable.Observer<T> observer) {
            observers.subscribe(observer);
        }

        public void unsubscribe(Observable.Observer<T> observer) {
            observers.unsubscribe(observer);
        }

        public void fire(T value) {
            observers.dispatch(value);
        }
    }

    /** The camera starts moving on its own (an animation replaces the user's moves). */
    public static final Signal<Void> cameraMoved = new Signal<>();

    private CameraEvents() {
    }
}
