/*
 * Point marker that draws only a custom texture, untinted and stretched to a pad size taken from
 * the theme's default texture, centred on its position. It draws no shapes.
 */
package app.veldeto;

import cameras.SceneCamera;
import cameras.ShapeBatch;

import app.config.PoiType;

import com.badlogic.gdx.graphics.Texture;

public final class TexturedVeldeTo extends VeldeTo {

  public final float width;
  public final float height;

  // ------------------------------------------------------------------------------------------------------------ //
  // ------------------------------------------------- CONSTRUCTOR --------------------------------------------- //

  public TexturedVeldeTo( Texture texture, PoiType theme, float opacity, float padWidth, float padHeight) {
    super( texture, theme, opacity );
    // The radius follows the pad width, not the custom texture, so the pick range and extent match
    // the size of the default marker.
    this.radius = padWidth / 2 + margin;
    // Assigned after super, so nothing in the VeldeTo constructor may call setPosition.
    width = padWidth;
    height = padHeight;
  }

  // ------------------------------------------------------------------------------------------------------------ //
  // ------------------------------------------------ VeldeTo METHOD ---------------- --------------------- //

  @Override
  public void drawShapes( SceneCamera camera, ShapeBatch batch ) {

  }

  @Override
  public void drawSprites( SceneCamera camera, ShapeBatch batch ) {
    batch.setColor( 1,1,1,1 );
    batch.drawRegion( region, offset.x, offset.y, width, height );
  }

  @Override
  public void setPosition( float x, float y ) {
    super.setPosition(x, y);
    // Centres the pad, so a 48 by 32 pad at (100, 200) gets offset (76, 184).
    offset.x = x - width/ 2;
    offset.y = y - height/ 2;
  }
}
