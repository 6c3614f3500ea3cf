package paths;

import collection.ItemList;
import frames.FrameData;

/** Collects parsed paths, each the list of its points; a move starts a new path. */
public class PathBuilder implements PathParser.Handler {
    public final ItemList<ItemList<FrameData>> paths = new ItemList<>(4);
    private ItemList<FrameData> current;
    private float startX;
    private float startY;

    @Override
    public void moveTo(float x, float y) {
        current = new ItemList<>(16);
        paths.add(current);
        current.add(new FrameData(x, y));
        startX = x;
        startY = y;
    }

    /** A line after a close starts a new path from where the closed one started. */
    @Override
    public void lineTo(float x, float y) {
        if (current == null) {
            moveTo(startX, startY);
        }
        current.add(new FrameData(x, y));
    }

    @Override
    public void closePath() {
        current = null;
    }
}
