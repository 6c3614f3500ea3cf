package frame;

/** A span from a to b. */
public class FrameData {

    public final float a;
    public final float b;

    public FrameData(float a, float b) {
        this.a = a;
        this.b = b;
    }
}
