package ranges;

/** A span along one axis, from min to max. */
public class FrameData {
    public float min;
    public float max;

    public FrameData(float min, float max) {
        this.min = min;
        this.max = max;
    }
}
