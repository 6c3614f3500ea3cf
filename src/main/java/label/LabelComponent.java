package label;

import collection.ItemList;
import item.DisplayItem;
import layout.ComponentTypes;
import layout.LayoutComponent;
import render.Canvas;
import render.DrawContext;
import resource.NamedList;

/** Asks the 2D layer to draw the measure lines of a list. */
public class LabelComponent extends ComponentTypes.State {

    public static final long kind = LayoutComponent.register("DimensionLines", (source, state) -> new Lines(((LabelComponent) state).list));

    public final NamedList<DisplayItem> list;

    @SuppressWarnings("unchecked")
    public LabelComponent(NamedList list) {
        super(kind);
        this.list = list;
    }

    /** The element drawing each line of the list in its colour. */
    public static class Lines extends LayoutComponent<LabelComponent> {
        public final NamedList<DisplayItem> list;

        public Lines(NamedList<DisplayItem> list) {
            this.list = list;
        }

        @Override
        public void draw(DrawContext context, Canvas canvas) {
            ItemList<DisplayItem> items = list.items;
            for (DisplayItem item : items) {
                canvas.setColor(item.color);
                canvas.drawLine(item.start.x, item.start.y, item.end.x, item.end.y);
            }
        }
    }
}
