package app.drawable;

import selection2.BaseTicketHandler;
import observe.Observable;

/**
 * Observers are notified with Boolean values.
 */
public interface Drawable2 extends Observable<Boolean> {
  boolean isVisible();

  void dispose();

  BaseTicketHandler getHandler();
}
