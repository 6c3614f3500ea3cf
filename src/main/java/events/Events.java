package events;

import observe.ObserverList;

/** Input events of the scene. */
public final class Events {

    private Events() {
    }

    /** Events of the app that listeners report, such as a project being saved. */
    public enum Event {
        ADD_TO_CART,
        PROJECT_CREATE,
        PROJECT_SAVE,
        PROJECT_SAVING_DENIED,
        STORE_FEEDBACK_DECLINE,
        STORE_FEEDBACK_FINISH
    }

    /** A tap on the scene, in screen pixels. */
    public static class PickEvent {
        public final float screenX;
        public final float screenY;

        public PickEvent(float screenX, float screenY) {
            this.screenX = screenX;
            this.screenY = screenY;
        }
    }

    /** Sends each tap on the scene. */
    @SuppressWarnings("unchecked")
    public static final ObserverList<PickEvent> pick = ObserverList.obtain();
}
