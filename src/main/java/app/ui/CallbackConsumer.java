/*
 * Adapts one Kotlin callback to an RxJava Consumer and casts the value by kind. Kinds 0 and 2
 * expect a Throwable, kind 1 a List, and any other kind a File, which is then passed unchanged to
 * the callback.
 */
package app.ui;

import java.io.File;
import java.util.List;

import kotlin.jvm.functions.Function1;
import io.reactivex.rxjava3.functions.Consumer;

public final class CallbackConsumer implements Consumer {
	public final int kind;
	public final Function1 callback;

	public CallbackConsumer(Function1 callback, int kind) {
		this.kind = kind;
		this.callback = callback;
	}

	@Override
	public final void accept(Object obj) {
		switch (this.kind) {
			case 0:
				Function1 onError = this.callback;
				Throwable error = (Throwable) obj;
				onError.invoke(error);
				return;
			case 1:
				Function1 onSuccess = this.callback;
				List list = (List) obj;
				onSuccess.invoke(list);
				return;
			case 2:
				Function1 onFailure = this.callback;
				Throwable failure = (Throwable) obj;
				onFailure.invoke(failure);
				return;
			// Any kind outside 0–2 ends up here, so a value that is not a File throws
			// ClassCastException.
			default:
				Function1 onFile = this.callback;
				File file = (File) obj;
				onFile.invoke(file);
				return;
		}
	}
}
