/*
 * Immutable, serializable pair of integer coordinates q and r, which PointSketchLayer fills with
 * the truncated x and y of a picked point.
 */
package app.sketch;

import java.io.Serializable;

public class GridPoint implements Serializable {
  public final int q;
  public final int r;

  // ------------------------------------------------------------------------------------------------------------- //
  // ------------------------------------------------ CONSTRUCTOR ---------------------------------------------- //

  public GridPoint( int q, int r ) {
    this.q = q;
    this.r = r;
  }

}
