/*
 * Builds an Observable for the TIME endpoint on each get() call. It asks Api for the calls built
 * from that endpoint's JSON handler, takes the Flowable paired with the first call and wraps it
 * with Observable.fromPublisher.
 */
package app.api;

import android.content.Context;

import com.talrerel.quadenix.core.model.enums.api.APIEndpoint;

import java.util.ArrayList;
import java.util.Objects;

import app.download.JsonsHandler;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Supplier;
import kotlin.Pair;

public final class TimeSupplier implements Supplier {
	public final Context context;

	public TimeSupplier(Context context) {
		this.context = context;
	}

	@Override
	public final Object get() {
		Context context = this.context;
		// Only the first built call is used, and an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		Flowable call = (Flowable) ((Pair) ((ArrayList) Api.INSTANCE
			.buildCalls(context, JsonsHandler.INSTANCE.forEndpoint(APIEndpoint.TIME), false))
			.get(0))
			.getSecond();
		// If the pair holds no Flowable, this throws NullPointerException before anything is
		// wrapped.
		Objects.requireNonNull(call);
		return Observable.fromPublisher(call);
	}
}
