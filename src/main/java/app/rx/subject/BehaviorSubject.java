/*
 * Subject that remembers its latest value and gives it to each new subscriber through onSubscribe.
 * hasValue, not a null check, marks whether a value exists, so a stored null is replayed too.
 */
package app.rx.subject;

public class BehaviorSubject<T> extends BaseSubject<T> {
  public T value;
  public boolean hasValue;

  public BehaviorSubject() {
    this.hasValue = false;
    this.value = null;
  }

  // Replays the latest value, if any, to a new subscriber.
  @Override
  public void onSubscribe(Observer<T> o) {
    if (this.hasValue) {
      o.onNext(this.value);
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    this.value = null;
    this.hasValue = false;
  }

  public void setValue(T t) {
    // The value is stored before emit runs, so it is kept even when emit throws because the
    // subject is disposed.
    this.value = t;
    this.hasValue = true;
    emit(t);
  }

  /**
   * Forgets the value without notifying anyone, so later subscribers get no replay.
   */
  public void clear() {
    this.value = null;
    this.hasValue = false;
  }

  public BehaviorSubject(T t) {
    this.value = t;
    this.hasValue = true;
  }
}
