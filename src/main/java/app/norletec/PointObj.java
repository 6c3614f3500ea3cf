/*
 * Pickable scene object that calls every subscribed Void observer with a null payload each time it
 * is picked. Its constructor stores the base and hover textures. It also attaches a button state
 * built from the hover texture and a screen state keyed by the text renderer's component id. Hit
 * testing in 2D is handed to whichever layout component the object carries.
 */
package app.norletec;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Texture;

import layout.LayoutBase;
import layout.LayoutComponent;

import collection.ItemList;

import observe.Observable;

import ecs.Screen;
import ecs.ServiceLocator;

import app.text.TextRenderer;

import ui.Button2;

import java.util.Collection;

public class PointObj extends SimpleObj implements PickHandler, Observable<Void> {

  public final ItemList<Observer<Void>> listeners = new ItemList<Observer<Void>>( 16 );

  public final Texture baseTexture;
  public final Texture hoverTexture;

  // ----------------------------------------------------------------------------------------------------------------//
  // ----------------------------------------------- CONSTRUCTOR --------------------------------------------------//

  public PointObj( BasicObj owner, Texture base, Texture hover ) {
    super( null );
    baseTexture = base;
    hoverTexture = hover;
    ServiceLocator.attach( this, new Button2.ButtonState( hoverTexture ) );
    ServiceLocator.attach( this, new Screen.ScreenState( TextRenderer.componentId ) );
  }

  @Override
  public void subscribe( Observer<Void> event ) {
    listeners.add( event );
  }

  @Override
  public void onPick( LayoutComponent.PickResult intersection ) {
    for( Observer<Void> listener : listeners ) {
      // Observable<Void> allows only null as the payload, so observers learn only that a pick
      // occurred.
      listener.accept( null );
    }
  }

  // ----------------------------------------------------------------------------------------------------------------//
  // ---------------------------------     SIMPLE OBJECT     ----------------------------------------------------//

  @Override
  public LayoutComponent.PickResult get2DPick( Vector2 mouse ) {
   final LayoutComponent component = (LayoutComponent) getComponent( LayoutBase.TYPE );
   // Without a layout component the method returns NONE instead of failing, so an object that has
   // no layout is never hit.
   return component != null ? component.pick( mouse.x, mouse.y ) : LayoutComponent.PickResult.NONE;
  }

  @Override
  public void hide() {
    super.hide();
    // The superclass hides the object first, and then the object hands itself to Referencer.set.
    Referencer.set(this );
  }
}
