package item;

/** A rectangle of the screen, in pixels. */
public class ViewRect {
    public float x;
    public float y;
    public float width;
    public float height;

    public ViewRect set(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return this;
    }
}
