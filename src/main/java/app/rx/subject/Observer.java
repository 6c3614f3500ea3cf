/*
 * Receiver of a stream: onNext for each value, and onComplete when the source finishes.
 */
package app.rx.subject;

public interface Observer<T> {
  void onNext(T value);

  void onComplete();
}
