package app.frame;

/** The size of a rendered frame, in pixels. */
public class FrameData {
    public float width;
    public float height;
}
