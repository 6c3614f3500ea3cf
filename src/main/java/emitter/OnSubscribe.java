package emitter;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Source of an Observable written against the plain Emitter: Observable.create(onSubscribe) runs
 * subscribe with the observable's emitter.
 */
public interface OnSubscribe<T> extends ObservableOnSubscribe<T> {
	void subscribe(Emitter<T> emitter);

	@Override
	default void subscribe(ObservableEmitter<T> emitter) {
		subscribe((Emitter<T>) emitter);
	}
}
