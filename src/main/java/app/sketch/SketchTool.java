/*
 * Drawing tool that exposes two subjects. pointListener receives GridPoints from the
 * PointSketchLayer it creates, because the tool passes itself to that layer as listener.
 * pathListener receives each completed path as its list of points, and rendering uses a
 * PathRenderer.
 */
package app.sketch;

import canvas.CanvasContext;

import drawing.DrawingTool;

import com.badlogic.gdx.math.Vector2;

import layers.DrawingLayer;
import layers.LayerConfig;
import layers.LayerGroup;
import layers.LayerRenderer;

import renderers.PathRenderer;

import app.rx.subject.BaseSubject;
import app.rx.subject.EmptySubject;

import java.util.List;

public class SketchTool extends DrawingTool implements PointSketchLayer.PointListener {
  public EmptySubject<GridPoint> pointListener = new EmptySubject<GridPoint>();
  public EmptySubject<List<Vector2>> pathListener = new EmptySubject<List<Vector2>>();

  @Override
  public DrawingLayer createLayer( CanvasContext factory, LayerConfig conf, LayerGroup parent ) {
    return new PointSketchLayer( factory, conf, parent, this );
  }

  @Override
  public LayerRenderer createRenderer( CanvasContext factory, LayerConfig conf ) {
    return new PathRenderer( factory, conf, 1 );
  }

  @Override
  public void onPathCompleted( List<Vector2> points ) {
    // The subject fields are public and mutable, so the value is read once into a local and
    // checked for null before it emits.
    final BaseSubject<List<Vector2>> subject = pathListener;
    if ( subject != null ) {
      subject.emit( points );
    }
  }

  @Override
  public void reset() {

  }

}
