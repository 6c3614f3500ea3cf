/*
 * Point marker drawn as two concentric filled circles in the theme's colours, with its base
 * texture on top tinted by the theme's front colour and the current alpha.
 */
package app.veldeto;

import cameras.SceneCamera;
import cameras.ShapeBatch;

import app.config.PoiType;

import com.badlogic.gdx.graphics.Texture;

public class DefaultVeldeTo extends VeldeTo {

  // ------------------------------------------------------------------------------------------------------------- //
  // ------------------------------------------------- CONSTRUCTOR --------------------------------------------- //

  public DefaultVeldeTo( Texture texture, PoiType theme, float opacity ) {
    super( texture, theme, opacity );
  }

  // ------------------------------------------------------------------------------------------------------------- //
  // ------------------------------------------------ VeldeTo METHOD ---------------------------------------- //

  @Override
  public void drawShapes( SceneCamera camera, ShapeBatch batch ) {
    batch.setColor( theme.front.r, theme.front.g, theme.front.b, alpha );
    batch.fillCircle( position.x, position.y, radius );
    batch.setColor( theme.back.r, theme.back.g, theme.back.b, alpha );
    // Shrinking by margin leaves a ring in the front colour: with radius 36 and margin 4 the back
    // disc has radius 32, which leaves a ring 4 units wide.
    batch.fillCircle( position.x, position.y, radius -  margin);
  }

  @Override
  public void drawSprites( SceneCamera camera, ShapeBatch batch ) {
    batch.setColor( theme.front.r, theme.front.g, theme.front.b, alpha );
    batch.drawRegion( region, offset.x, offset.y, region.getRegionWidth(), region.getRegionHeight() );
    // Resets the tint to opaque white so later draws on the shared batch are not tinted.
    batch.setColor( 1,1,1,1 );
  }
}
