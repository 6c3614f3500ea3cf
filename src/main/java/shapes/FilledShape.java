package shapes;

import colors.RgbaColor;

/** Solid lines, in one colour. */
public class FilledShape extends Shape {

    public FilledShape(RgbaColor color) {
        super(color);
    }

    /** A filled shape shows the overall measures, with the plate over the box. */
    @Override
    public boolean isRelative() {
        return true;
    }
}
