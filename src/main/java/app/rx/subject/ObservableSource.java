/*
 * Contract for a source that takes an observer and returns a Disposable2 that ends that
 * subscription.
 */
package app.rx.subject;

public interface ObservableSource<T> {
  Disposable2 subscribe(Observer<T> observer);
}
