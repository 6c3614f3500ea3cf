package input;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The input events of the 3D view, one channel per kind; InputHandler dispatches libGDX's input
 * into them and the scene's input systems listen.
 */
public final class EventBus {
    private EventBus() {
    }

    public enum MouseButton {
        LEFT_MOUSE_BUTTON,
        RIGHT_MOUSE_BUTTON,
        MIDDLE_MOUSE_BUTTON
    }

    public static final class KeyEvent {
        public final int keycode;
        public final char character;

        public KeyEvent(int keycode, char character) {
            this.keycode = keycode;
            this.character = character;
        }
    }

    /** A touch or a mouse click; button is null for a button libGDX does not name. */
    public static final class TouchEvent {
        public final int x;
        public final int y;
        public final int pointer;
        public final MouseButton button;

        public TouchEvent(int x, int y, int pointer, MouseButton button) {
            this.x = x;
            this.y = y;
            this.pointer = pointer;
            this.button = button;
        }
    }

    public static final class ScrollEvent {
        public final int amount;

        public ScrollEvent(int amount) {
            this.amount = amount;
        }
    }

    /** The listeners of one kind of event, called in the order they were added. */
    public static final class Channel<E> {
        private final List<Consumer<E>> listeners = new CopyOnWriteArrayList<>();

        public void add(Consumer<E> listener) {
            listeners.add(listener);
        }

        public void remove(Consumer<E> listener) {
            listeners.remove(listener);
        }

        public void dispatch(E event) {
            for (Consumer<E> listener : listeners) {
                listener.accept(event);
            }
        }
    }

    public static final Channel<KeyEvent> keyDown = new Channel<>();
    public static final Channel<KeyEvent> keyUp = new Channel<>();
    public static final Channel<KeyEvent> keyTyped = new Channel<>();
    public static final Channel<TouchEvent> touchDown = new Channel<>();
    public static final Channel<TouchEvent> touchUp = new Channel<>();
    public static final Channel<TouchEvent> touchDragged = new Channel<>();
    public static final Channel<ScrollEvent> scrolled = new Channel<>();
}
