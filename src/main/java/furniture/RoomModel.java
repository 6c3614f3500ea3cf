package furniture;

/** The room model the AR session found, placed in the scene as furniture. */
public class RoomModel {
    public final Furniture2 furniture;

    public RoomModel(Furniture2 furniture) {
        this.furniture = furniture;
    }

    public void remove() {
        furniture.remove();
    }

    /** Told when the room model is ready. */
    public interface Callback {
        void onRoomModel(RoomModel model);
    }
}
