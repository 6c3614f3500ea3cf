/*
 * Fixed drawing style with 4-unit points, filled shapes and 2-unit lines, and colours given as
 * packed RGBA8888 ints.
 */
package app.sketch;

import com.badlogic.gdx.graphics.Color;

import drawing.DrawingStyle;

public class SketchStyle extends DrawingStyle {

  @Override
  public float getPointSize() {
    return 4f;
  }

  @Override
  public Color getFillColor() {
    // Each getter returns a new Color, so callers may change it without affecting later calls.
    return new Color( 0xFFD54FFF );
  }

  @Override
  public DrawingStyle.ShapeType getShapeType() {
    return DrawingStyle.ShapeType.FILLED_SHAPE;
  }

  @Override
  public Color getOutlineColor() {
    return  new Color( 0xCECECE55 );
  }

  @Override
  public Color getLineColor() {
    return new Color(0x6D6C6CFF);
  }

  @Override
  public float getLineWidth() {
    return 2f;
  }
}
