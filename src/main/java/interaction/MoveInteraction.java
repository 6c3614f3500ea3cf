package interaction;

import com.badlogic.gdx.math.Vector2;

import observe.ObserverList;

/** A drag on the scene: how far it moved since the last event, with how many fingers. */
public class MoveInteraction extends Interaction {

    /** Sends each drag event. */
    @SuppressWarnings("unchecked")
    public static final ObserverList<MoveInteraction> events = ObserverList.obtain();

    /** The move since the last event, in screen pixels. */
    public final Vector2 frame = new Vector2();
    public int fingerCount = 1;

    public int getFingerCount() {
        return fingerCount;
    }
}
