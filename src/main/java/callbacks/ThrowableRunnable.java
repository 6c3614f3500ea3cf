package callbacks;

import app.service.ServiceCallbackStub;

/**
 * Hands an error of the cache service, with its fatal flag, to the listener of a callback stub.
 */
public final class ThrowableRunnable implements Runnable {
    public final ServiceCallbackStub stub;
    public final Throwable throwable;
    public final boolean fatal;
    public final int kind;

    public ThrowableRunnable(ServiceCallbackStub stub, Throwable throwable, boolean fatal, int kind) {
        this.stub = stub;
        this.throwable = throwable;
        this.fatal = fatal;
        this.kind = kind;
    }

    @Override
    public void run() {
        ServiceCallbackStub.dispatchError(stub, throwable, fatal);
    }
}
