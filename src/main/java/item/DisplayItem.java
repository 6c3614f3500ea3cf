package item;

import com.badlogic.gdx.math.Vector2;

import bounds.ObjectModel;
import colors.RgbaColor;

/** A measure line as the screen shows it: from start to end, in pixels, in a colour, with its length. */
public class DisplayItem {
    public final Vector2 start;
    public final Vector2 end;
    public final float length;
    public final RgbaColor color;

    public DisplayItem(ObjectModel.Point edge, RgbaColor color) {
        this.start = new Vector2(edge.screenStart);
        this.end = new Vector2(edge.screenEnd);
        this.length = edge.length();
        this.color = color;
    }
}
