package input;

import java.util.ArrayList;

import gestures.Gesture;

/** Hands each gesture on the 3D view to its handlers, in the order they were added, until one takes it. */
public class InputRouter {

    /** Takes a gesture, or lets the next handler have it by returning false. */
    public interface Handler {
        boolean handle(Gesture.Event event);
    }

    public final ArrayList<Handler> handlers = new ArrayList<>();

    public void dispatch(Gesture.Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.handle(event)) {
                return;
            }
        }
    }
}
