package pa;

import java.util.ArrayList;
import java.util.List;

import collection.ItemList;
import geom.FrameData;
import observe.Observable;

/** A line drawn through points on the screen; its listeners are told of every change of its points. */
public class Polyline {

    public final List<FrameData> points = new ArrayList<>();
    public final ItemList<Observable.Observer<Void>> listeners = new ItemList<>(4);

    public void insertPoint(FrameData point, int index) {
        points.add(index, new FrameData(point.x, point.y));
        changed();
    }

    public FrameData removePoint(int index) {
        FrameData removed = points.remove(index);
        changed();
        return removed;
    }

    public void movePoint(int index, int x, int y) {
        points.get(index).set(x, y);
        changed();
    }

    public void setPoints(List<FrameData> newPoints) {
        points.clear();
        for (FrameData point : newPoints) {
            points.add(new FrameData(point.x, point.y));
        }
        changed();
    }

    /**
     * How far the point is from the edge a-b: from the segment itself, or with toLine from the whole
     * line through a and b, which tells apart two edges that meet at the nearest point.
     */
    public Double distance(FrameData point, FrameData a, FrameData b, boolean toLine) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double lengthSquared = dx * dx + dy * dy;
        if (lengthSquared == 0.0) {
            return Math.hypot(point.x - a.x, point.y - a.y);
        }
        double t = ((point.x - a.x) * dx + (point.y - a.y) * dy) / lengthSquared;
        if (!toLine) {
            t = Math.max(0.0, Math.min(1.0, t));
        }
        return Math.hypot(point.x - (a.x + t * dx), point.y - (a.y + t * dy));
    }

    private void changed() {
        for (Observable.Observer<Void> listener : new ItemList<>(listeners)) {
            listener.accept(null);
        }
    }
}
