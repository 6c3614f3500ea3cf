/*
 * Subject that gives new subscribers nothing on subscription; they see only values emitted
 * afterwards.
 */
package app.rx.subject;

public class EmptySubject<T> extends BaseSubject<T> {

  @Override
  public void onSubscribe(Observer<T> o) {
  }
}
