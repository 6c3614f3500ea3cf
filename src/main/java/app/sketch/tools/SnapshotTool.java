/*
 * Empties a polyline after copying its points, then calls each of its listeners with null. revert
 * hands the saved list back through setPoints. Each apply clears and replaces the previous
 * snapshot.
 */
package app.sketch.tools;

import geom.FrameData;

import pa.Polyline;

import collection.ItemList;

import observe.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class SnapshotTool extends Tool {
  public final List<FrameData> saved = new ArrayList<>(10);

  @Override
  public boolean apply(Polyline t) {
    this.saved.clear();
    this.saved.addAll(t.points);
    t.points.clear();
    // Listeners are read from the polyline's item list and called by index on its backing array.
    ItemList listeners = t.listeners;

    // Tells every listener that the points were cleared.
    int size;
    // The size is read again on each pass, so listeners added or removed during notification
    // change how many are called.
    for (int index = 0; index < (size = listeners.size); ++index) {
      if (index >= size) {
        throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
      }
      ((Observable.Observer) listeners.items[index]).accept(null);
    }

    return true;
  }

  @Override
  public void revert(Polyline t) {
    t.setPoints(this.saved);
  }

  public SnapshotTool() {
    super(0.0F, 0.0F);
  }
}
