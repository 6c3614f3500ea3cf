/*
 * Broadcasts a process-wide boolean flag through a static observer list: every ticket passed to
 * accepts dispatches true, and clearFlag dispatches false. Listeners join either directly or
 * through a disposable subscription that wraps the observer in a CallbackDispatcher and removes it
 * on dispose.
 */
package selection2;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;

import app.measure.AssetHandler;

import io.reactivex.rxjava3.disposables.Disposable;

import app.rx.subject.Observer;

import app.rx.subject.ObservableSource;

import furniture.CallbackDispatcher;

import observe.Observable;

import observe.ObserverList;

import java.util.Objects;

public class OverlayHandler extends BaseTicketHandler
{
   public static final ObserverList<Boolean> flag;
   public static final ObservableSource<Boolean> flagKey;
   
   static
   {
      flag = ObserverList.obtain();
      flagKey = AssetHandler.DEFAULT_CASE_14;
   }
   
   private static void registerListener(final Observable.Observer listener)
   {
      flag.subscribe(listener);
   }
   
   private static Disposable buildSubscription(final Observer observer)
   {
      Objects.requireNonNull(observer);
      // The dispatcher, not the observer, is subscribed, so disposal must unsubscribe this same
      // dispatcher instance.
      final CallbackDispatcher dispatcher = new CallbackDispatcher(observer, 8);
      flag.subscribe(dispatcher);
      return Disposable.fromAction(() -> flag.unsubscribe(dispatcher));
   }
   
   public static void clearFlag()
   {
      flag.dispatch(false);
   }
   
   @Override
   public boolean accepts(final Referencer.Ticket ticket)
   {
      // Every ticket raises the flag and is accepted; nothing in the ticket is inspected.
      flag.dispatch(true);
      return true;
   }
   
   public static Disposable subscribe(final Observer observer)
   {
      return buildSubscription(observer);
   }
   
   public static void addListener(final Observable.Observer listener)
   {
      registerListener(listener);
   }
}
