/*
 * Edit step that inserts the tool's point into a polyline and records the position, so revert can
 * remove it again. For a closed shape of at least three points it finds the nearest edge and
 * inserts between that edge's two ends. Ties on distance are settled by calling distance again
 * with its last flag true, and the smallest result wins. Open shapes, and shapes with fewer
 * points, get the point appended.
 */
package app.sketch.tools;

import java.util.ArrayList;
import java.util.List;

import pa.Polyline;

public class CycleTool extends Tool {
  public final boolean closed;
  /**
   * Insert position written by apply and read by revert; it has no meaning before apply runs.
   */
  public int index;

  // On a closed outline the point goes after the nearest edge; otherwise it is appended.
  @Override
  public boolean apply(Polyline t) {
    int idx;

    if (this.closed && t.points.size() >= 3) {
      Double minDist = Double.valueOf(1.7976931348623157E308D);
      List dists = new ArrayList();

      for (int i = 0; i < t.points.size(); ++i) {
        // Wraps so the last edge joins the final point back to the first. Storing next places the
        // point just before the edge's second end: in a four-point shape, edge 2–3 gives 3 and
        // edge 3–0 gives 0.
        int next = (i + 1) % t.points.size();
        Double d = t.distance(this.point, t.points.get(i), t.points.get(next), false);

        if (d < minDist) {
          dists.clear();
          dists.add(next);
          minDist = d;
        } else if (d.equals(minDist)) {
          dists.add(next);
        }
      }

      // Empty only if no distance was below the largest double, for example when all are NaN;
      // appending is then the fallback.
      if (dists.isEmpty()) {
        idx = t.points.size();
      } else if (dists.size() == 1) {
        idx = ((Integer) dists.get(0)).intValue();
      } else {
        minDist = Double.valueOf(1.7976931348623157E308D);
        int bestIndex = -1;

        for (idx = 0; idx < dists.size(); ++idx) {
          // Recovers the edge's first end from the stored second end. Adding the size before the
          // second modulo turns -1, which comes from next 0, into the last index.
          int i = (((Integer) dists.get(idx)).intValue() - 1) % t.points.size();
          i = (t.points.size() + i) % t.points.size();
          Double area = t.distance(this.point, t.points.get(i), t.points.get(((Integer) dists.get(idx)).intValue()), true);
          if (area < minDist) {
            bestIndex = ((Integer) dists.get(idx)).intValue();
            minDist = area;
          }
        }

        // bestIndex stays -1 only if no tied edge's second measure fell below the largest double,
        // and then the point is appended.
        if (bestIndex > -1) {
          idx = bestIndex;
        } else {
          idx = t.points.size();
        }
      }
    } else {
      idx = t.points.size();
    }

    t.insertPoint(this.point, idx);
    this.index = idx;
    return true;
  }

  @Override
  public void revert(Polyline t) {
    t.removePoint(this.index);
  }

  public CycleTool(int x, int y, boolean closed) {
    super(x, y);
    this.closed = closed;
  }
}
