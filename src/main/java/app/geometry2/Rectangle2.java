/*
 * Holds an integer rectangle. setBounds sets all four fields and throws IllegalArgumentException
 * for a negative width or height.
 */
package app.geometry2;

public class Rectangle2 {
    public int height;
    public int left;
    public int top;
    public int width;

    public Rectangle2() {
        setBounds(0, 0, 0, 0);
    }

    /**
     * Left and top are assigned before the checks, so a call rejected for a negative size still
     * leaves them changed.
     */
    public void setBounds(int i, int i2, int i3, int i4) {
        this.left = i;
        this.top = i2;
        if (i3 < 0) {
            throw new IllegalArgumentException("Rectangle : width must be >= 0");
        }
        if (i4 < 0) {
            throw new IllegalArgumentException("Rectangle : height must be >= 0");
        }
        this.width = i3;
        this.height = i4;
    }

    @Override
    public String toString() {
        return String.format("[ Rectangle = %d %d %d %d ]", Integer.valueOf(this.left), Integer.valueOf(this.top), Integer.valueOf(this.width), Integer.valueOf(this.height));
    }
}
