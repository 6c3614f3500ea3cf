package item;

import bounds.ObjectModel;
import colors.RgbaColor;

/** A measured edge not yet laid out for the screen, with the colour its line is drawn in. */
public class RawItem {
    public final ObjectModel.Point edge;
    public final RgbaColor color;

    public RawItem(ObjectModel.Point edge, RgbaColor color) {
        this.edge = edge;
        this.color = color;
    }
}
