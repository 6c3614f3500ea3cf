package frame;

/** A span from a to b. */
public class FrameData {

    public float a;
    public float b;

    public FrameData(float a, float b) {
        this.a = a;
        this.b = b;
    }
}
