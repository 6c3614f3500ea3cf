package app.callbacks;

import kotlin.Unit;
import java.util.concurrent.Callable;
import kotlin.jvm.functions.Function0;

/**
 * Runs the wrapped task on each call and returns its result, cast to Unit.
 */
public final class CallableAdapter implements Callable<Unit> {
    public final Function0 task;

    @Override
    public final Unit call() {
        Function0 function0 = this.task;
        return (Unit) function0.invoke();
    }

    public CallableAdapter(Function0 function0) {
        this.task = function0;
    }
}
