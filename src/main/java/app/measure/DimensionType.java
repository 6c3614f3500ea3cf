/*
 * Lists the kinds of dimension display, and each constant holds the factory that creates its
 * display; construct passes its arguments straight to that factory.
 */
package app.measure;

import app.service.FunctionalCallbacks;
import furniture.Furniture2;
import app.text.TextStyle;
import com.badlogic.gdx.utils.viewport.Viewport;

public enum DimensionType {
  
  FURNITURE_DIMENSION(GroupDimensionDisplay::new),
  /**
   * Unlike the other constants, this one takes its factory from a shared callback constant rather
   * than a constructor reference.
   */
  FURNITURE_DIMENSION_ROTATION(FunctionalCallbacks.ROTATION_DIMENSION_FACTORY),
  MODULAR_DIMENSION(DimensionTool::new)
  ;
  
  private final Factory constructor;
  
  DimensionType(Factory constructor) {
    this.constructor = constructor;
  }
  
  public DimensionDisplay construct(
  TextStyle textStyle, Furniture2 furniture, Viewport viewport) {
    return this.constructor.create(textStyle, furniture, viewport);
  }
  
  public interface Factory {
    
    DimensionDisplay create(
    TextStyle textStyle, Furniture2 rootObj, Viewport viewport);
    
  }
  
}
