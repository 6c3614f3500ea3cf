/*
 * Toggle button whose checked flag flips on every pick and is broadcast to Boolean observers. Its
 * look lives in a ButtonModel attached through a UiContainerState. TweenHost animates its alpha
 * through the FloatArrayTarget methods, which read and write button.alpha. The constructor
 * subscribes two handlers to the global SelectionEvents so the button fades in on selection and
 * out on deselection, and remove drops those subscriptions.
 */
package app.norletec;

import app.animation.TweenHost;

import assets.TextureHandle;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import layout.LayoutComponent;

import collection.ItemList;

import observe.Observable;

import ecs.ServiceLocator;

import selection.SelectionEvents;

import textures.TextureLibrary;

import ui.UiContainer;

import widgets.ButtonModel;

public class ToggleButton extends SimpleObj implements PickHandler, Observable<Boolean>,
  TweenHost.FloatArrayTarget {

  public final ItemList<Observer<Boolean>> listeners = new ItemList<Observer<Boolean>>( 16 );

  public static final TextureHandle upTexture = TextureLibrary.get( "up.png" );
  public static final TextureHandle selectedTexture = TextureLibrary.get( "up_selected.png" );

  /**
   * The model holds both the checked state toggled in onPick and the alpha that the fades animate.
   */
  public final ButtonModel button = new ButtonModel( null, upTexture, selectedTexture, TextureLibrary.defaultStyle );

  // -------------------------------------------------------------------------------------------------------------//
  // ------------------------------------------ CONSTRUCTOR --------------------------------------------------//

  public ToggleButton( BasicObj owner ) {
    super( null );
    ServiceLocator.attach( this, new UiContainer.UiContainerState( button ) );
    // Instance field initializers run before the constructor body, so both handler fields are
    // already set even though they are declared further down.
    SelectionEvents.deselected.subscribe( this.deselectHandler );
    SelectionEvents.selected.subscribe( this.selectHandler );
  }

  public static void fadeIn( ToggleButton self ) {
    // Both fades pass the same 0.3f and differ only in the final value, 1f here and 0f in fadeOut.
    TweenHost.startTween( self, 0.3f, 1f );
  }

  public static void fadeOut( ToggleButton self ) {
    TweenHost.startTween( self, 0.3f, 0f );
  }

  @Override
  public void setValues( float[] alpha ) {
    // Only index 0 is used, because the array carries the single animated value, the button alpha.
    this.button.alpha = alpha[0];
  }

  @Override
  public void getValues( float[] ref ) {
    ref[0] = button.alpha;
  }

  @Override
  public void onPick( LayoutComponent.PickResult intersection ) {
    // The flag flips before observers are notified, so they get the new state: an unchecked button
    // becomes checked and true is sent.
    button.checked = !button.checked;
    for( Observer<Boolean> listener: listeners ) {
      listener.accept( button.checked );
    }
  }

  //--------------------------------------------------------------------------------------------------------------- //
  // ----------------------------------------- SIMPLE OBJECT --------------------------------------------------- //

  @Override
  public void remove() {
    super.remove();
    // The same final handler instances are removed; without this the global events would keep
    // calling the handlers of a removed button.
    SelectionEvents.deselected.unsubscribe( this.deselectHandler );
    SelectionEvents.selected.unsubscribe( this.selectHandler );
  }

  //---------------------------------------------------------------------------------------------------------------//
  // --------------------------------------- GLOBAL SELECTION EVENT -----------------------------------------------//

  // fades in on selection.
  public final Observable.Observer<SelectionEvents.SelectionEvent> selectHandler = new SelectHandler();
  public class SelectHandler implements Observer<SelectionEvents.SelectionEvent> {

    @Override
    public void accept( SelectionEvents.SelectionEvent payload ) {
      // Only pointer 0 counts, and a hidden button is never faded in.
      if( payload.pointer == 0 && ToggleButton.this.getVisibility() ) {
        ToggleButton.fadeIn( ToggleButton.this );
      }
    }
  }

  // fades out on deselection.
  public final Observable.Observer<SelectionEvents.SelectionEvent> deselectHandler = new DeselectHandler();

  public class DeselectHandler implements Observer<SelectionEvents.SelectionEvent> {
    @Override
    public void accept( SelectionEvents.SelectionEvent payload ) {
      // The alpha >= 1f test skips a deselection that arrives while a fade-in is unfinished, so at
      // alpha 0.5 no fade-out starts.
      if ( payload.pointer == 0 && ToggleButton.this.getVisibility() && button.alpha >= 1f) {
        ToggleButton.fadeOut( ToggleButton.this );
      }
    }
  }


  // ----------------------------------------------------------------------------------------------------------------//
  // ----------------------------------------- OBSERVABLE METHOD --------------------------------------------------//

  @Override
  public void subscribe( Observer<Boolean> event ) {
    listeners.add( event );
  }
}
