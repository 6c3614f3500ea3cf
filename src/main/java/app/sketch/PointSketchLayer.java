/*
 * Drawing layer that turns each added point lying inside its surface into a GridPoint and emits it
 * on the point subject of the owning SketchTool.
 */
package app.sketch;

import canvas.CanvasContext;

import com.badlogic.gdx.math.Vector2;

import layers.DrawingLayer;
import layers.LayerConfig;
import layers.LayerGroup;

import app.rx.subject.BaseSubject;

public class PointSketchLayer extends DrawingLayer {
  public final PointListener listener;

  // ------------------------------------------------------------------------------------------------------------- //
  // ------------------------------------------------- CONSTRUCTOR --------------------------------------------- //

  public PointSketchLayer( CanvasContext ctx, LayerConfig conf, LayerGroup parent, PointListener listener ) {
    super( ctx, conf, parent );
    this.listener = listener;
  }

  @Override
  public void onPointAdded( int path, Vector2 pts ) {
    // The bounds are inclusive at both ends, so a point exactly on the surface edge still counts.
    if ( listener != null && pts.x >= 0 && pts.x <= surface.size.x && pts.y >= 0 && pts.y <= surface.size.y ) {
      // Casting truncates, so (12.7, 3.2) becomes GridPoint(12, 3).
      final GridPoint point = new GridPoint( (int) pts.x, (int) pts.y );
      // The listener must be a SketchTool for this cast to succeed.
      final BaseSubject<GridPoint> subject = ( (SketchTool) listener ).pointListener;
      if ( subject != null ) {
        subject.emit( point );
      }
    }
  }

  @Override
  public void onPointMoved( int path, Vector2 pts ) {

  }

  // Receiver of the points picked inside the layer bounds.
  public interface PointListener {

  }
}
