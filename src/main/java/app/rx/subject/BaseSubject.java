/*
 * Holds a list of observers and pushes each emitted value to every one of them. Subclasses use
 * onSubscribe to choose what a newcomer receives first. dispose drops all observers without
 * notifying them, and after that emit throws.
 */
package app.rx.subject;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSubject<T> implements ObservableSource<T>, Disposable2 {
  public List<Observer<T>> observers;

  public boolean disposed;

  // The observer list is replaced by a copy on every change, so emitting never sees a modification.
  @Override
  public Disposable2 subscribe(Observer<T> o) {
    List<Observer<T>> list = Lists.newArrayList(this.observers);
    list.add(o);
    this.observers = list;
    this.onSubscribe(o);
    // A subscriber that arrives after dispose is still added and passed to onSubscribe, then
    // completes at once.
    if (this.disposed) {
      o.onComplete();
    }
    return new Disposable2() {
      @Override
      public void dispose() {
        BaseSubject.unsubscribe(BaseSubject.this, o);
      }
    };
  }

  public void emit(T t) {
    Preconditions.checkState(!this.disposed);

    for (Observer<T> o : this.observers) {
      o.onNext(t);
    }
  }

  @Override
  public void dispose() {
    if (!this.disposed) {
      this.disposed = true;
      this.observers = new ArrayList<>();
    }
  }

  public abstract void onSubscribe(Observer<T> observer);

  public BaseSubject() {
    this.observers = new ArrayList<>();
  }

  /**
   * Removes only the first equal entry. An absent observer leaves the list as it was, so disposing
   * a subscription twice does no harm.
   */
  public static void unsubscribe(BaseSubject subject, Observer observer) {
    List list = Lists.newArrayList(subject.observers);
    list.remove(observer);
    subject.observers = list;
  }
}
