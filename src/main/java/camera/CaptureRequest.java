package camera;

/** A capture asked of the camera: the file it is written to. */
public abstract class CaptureRequest {
    public String filePath;
}
