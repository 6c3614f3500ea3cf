package camera;

/** Whether the view is cropped to the room, and the crop effect the renderer applies. */
public class CropState {

    public CameraController.CropMode status = CameraController.CropMode.NONE;
    public final Effect effect = new Effect();

    /** The crop effect of the renderer. */
    public static class Effect {
        public boolean enabled;
    }
}
