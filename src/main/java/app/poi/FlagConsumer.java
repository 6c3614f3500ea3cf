/*
 * Forwards each value it receives, cast to Boolean, to the subject it was built with; the kind is
 * stored but every kind takes the same branch.
 */
package app.poi;

import app.rx.subject.BehaviorSubject;

import observe.Observable;

public final class FlagConsumer implements Observable.Observer {
   public final int kind;

   public final BehaviorSubject target;

   public FlagConsumer(BehaviorSubject target, int kindParam) {
      this.kind = kindParam;
      this.target = target;
   }

   @Override
   public final void accept(Object value) {
      switch (this.kind) {
         default:
             this.target.emit((Boolean) value);
      }

   }
}
