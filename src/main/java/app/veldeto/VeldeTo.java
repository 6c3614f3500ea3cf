/*
 * Layout component that draws a configuration point and answers picks on it. A Factory registered
 * under a static type id builds a DefaultVeldeTo or a TexturedVeldeTo from a VeldeToData,
 * depending on whether the theme carries a custom texture, and then places it. The component keeps
 * a texture region, a density-based margin, a radius, an alpha and a draw offset, and setPosition
 * keeps that offset centred on the position.
 */
package app.veldeto;

import assets.AssetRef;

import app.config.PoiType;

import app.DeviceInfo2;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import layout.LayoutBase;
import layout.LayoutComponent;

import resources.ResourceBase;
import resources.ResourceComponent;

import ecs.Entity;

import app.util2.AppHelpers;

/**
 * Composant de rendu d'un point de configuration.
 */
public abstract class VeldeTo extends  LayoutComponent<VeldeTo.VeldeToData>{

  public final TextureRegion region;
  public final float margin;
  // on utilise un compasant dediés aux type d'affichage du point.
  public PoiType theme;
  // drawing infos
  public final Vector2 offset = new Vector2();
  public float alpha;
  public float radius;

  // ------------------------------------------------------------------------------------------------------------- //
  // ------------------------------------------------ COMPONENT TYPE ------------------------------------------------- //

  // Identifiant du type de composant
  public static final long typeId = registerType( "NorleTecRender", new Factory());

  public static long getTypeId() {
    return typeId;
  }

  // ------------------------------------------------------------------------------------------------------------- //
  // ------------------------------------------------ CONSTRUCTOR ---------------------------------------------- //

  public VeldeTo( Texture texture, PoiType theme, float opacity ) {
    region = new TextureRegion( texture );
    // The margin comes from the device's density bucket and is read once, at construction.
    margin = ( (DeviceInfo2) AppHelpers.getSettings() ).densityBucket().value;
    // For a texture 64 wide and a margin of 4, the radius is 32 + 4 = 36.
    radius = (  (float)texture.getWidth() / 2  + margin );
    alpha = opacity;
    this.theme =  theme ;
  }

  // ------------------------------------------------------------------------------------------------------------- //
  // ------------------------------------------------ LAYOUT COMPONENT METHOD --------------------------------------- //

  @Override
  public Vector2 getExtent() {
    // A new vector is returned on each call, with the radius on both axes.
    return new Vector2( radius, radius );
  }

  @Override
  public PickResult pick( float x, float y ) {
    final float dx = position.x - x;
    final float dy = position.y - y;
    // Picks are accepted within 1.5 times the radius: with radius 20 the limit is 30, and a tap at
    // dx 18, dy 24 gives 324 + 576 = 900, exactly on the edge, so it hits.
    final float pickRadius = radius * 1.5f;
    // A nearly transparent marker, with alpha at or below 0.001, cannot be picked even when the
    // tap falls inside the range.
    return alpha > 0.001f && ( dy * dy + dx * dx <= pickRadius * pickRadius ) ? new PickResult( x, y ) : PickResult.NONE;
  }

  @Override
  public boolean isShown() {
    return visible && alpha > 0;
  }

  @Override
  public void dispose() {
  }

  /* ********* Rendering ************/

  @Override
  public void setPosition( float x, float y ) {
    position.x = x;
    position.y = y;
    // The offset is the corner that centres the region on the position, so a 64 by 64 region at
    // (100, 100) gets offset (68, 68).
    offset.x = x - region.getRegionWidth() / 2f;
    offset.y = y - region.getRegionHeight() / 2f;
  }

  // -------------------------------------------------------------------------------------------------------- //
  // ---------------------------------- COMPONENT CLASS -------------------------------------------- //

  public static class VeldeToData extends LayoutBase.ComponentData {
    public final Vector2 position = new Vector2();
    public final PoiType config;
    public final float opacity;

    public VeldeToData( PoiType config, float alpha ) {
      // Tags the data with the type id that was registered together with Factory.
      super( VeldeTo.getTypeId() );
      this.config = config;
      this.opacity = alpha;
    }

    public void setPointer( float x, float y ) {
      this.position.x = x;
      this.position.y = y;
    }
  }

  public static class Factory implements LayoutBase.ComponentFactory {
    @Override
    public LayoutComponent create( Entity sceneObject, LayoutBase.ComponentData data ) {
      final VeldeToData dt = ((VeldeToData)data);
      // The entity must carry a resource component, because that component loads the textures.
      final ResourceComponent loader = (ResourceComponent) sceneObject.getComponent( ResourceBase.TYPE );
      // The default texture is loaded in both branches, because the textured variant takes its pad
      // size from it.
      final Texture defaultTexture = loader.load( Texture.class, dt.config.defaultTexture );
      final AssetRef pictoTexture = dt.config.customTexture;
      final VeldeTo rdr;
      if( pictoTexture == null ) {
        rdr = new DefaultVeldeTo( defaultTexture, dt.config, dt.opacity );
      } else {
        final Texture texture = loader.load( Texture.class, pictoTexture );
        rdr  = new TexturedVeldeTo( texture, dt.config, dt.opacity, defaultTexture.getWidth(), defaultTexture.getHeight() );
      }
      // The position is set after construction because TexturedVeldeTo's override needs width
      // and height, which are assigned after super.
      rdr.setPosition( dt.position.x, dt.position.y );
      return rdr;
    }
  }

}
