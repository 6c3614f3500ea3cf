package app.callbacks;

import hk.p_2;
import java.util.concurrent.Callable;
import sk.a_2;

/**
 * Runs the wrapped task on each call and returns its result, cast to p_2.
 */
public final class CallableAdapter implements Callable<p_2> {
    public final a_2 task;

    @Override
    public final p_2 call() {
        a_2 function0 = this.task;
        return (p_2) function0.invoke();
    }

    public CallableAdapter(a_2 function0) {
        this.task = function0;
    }
}
