package interaction;

import observe.ObserverList;

/** A two-finger turn on the scene: the angle between the fingers now and at the last event, in radians. */
public class RotateInteraction extends Interaction {

    /** Sends each turn event. */
    @SuppressWarnings("unchecked")
    public static final ObserverList<RotateInteraction> events = ObserverList.obtain();

    public float angle;
    public float previousAngle;
}
