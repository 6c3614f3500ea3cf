/*
 * An observable, disposable drawable that reports visibility; observers receive Boolean values.
 */
package app.drawable;

import selection2.BaseTicketHandler;
import observe.Observable;
import com.badlogic.gdx.utils.Disposable;

public interface Drawable2 extends Observable<Boolean>, Disposable {
  boolean isVisible();

  void dispose();

  BaseTicketHandler getHandler();
}
