/*
 * Carries one deferred call as a Runnable. It holds the receiver and arguments in generic fields,
 * and run casts them back to their real types. The first constructor queues a progress or log
 * delivery for a ServiceCallbackStub, as posted to the main handler. The second constructor queues
 * an Uploader.upload call.
 */
package app.service;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;

/**
 * Shared runnable; switching_field selects which call run() makes.
 */
public final class DispatchRunnable implements Runnable {
    public final int switching_field;
    public final Object target;
    public final Object first;
    public final int value;
    public final Object second;

    /**
     * i2 must be 0 for progress or 1 for log; any other value reaches the Uploader branch and
     * fails its cast.
     */
    public DispatchRunnable(ServiceCallbackStub stub, String title, String text, int i, int i2) {
        this.switching_field = i2;
        this.target = stub;
        this.first = title;
        this.second = text;
        this.value = i;
    }

    public DispatchRunnable(Uploader uploader, TransportContext transportContext, int value, Runnable runnable) {
        // Code 2 has no case of its own and falls to default, which performs the upload.
        this.switching_field = 2;
        this.target = uploader;
        this.first = transportContext;
        this.value = value;
        this.second = runnable;
    }

    @Override
    public final void run() {
        switch (this.switching_field) {
            case 0:
                ServiceCallbackStub.dispatchProgress((ServiceCallbackStub) this.target, (String) this.first, (String) this.second, this.value);
                return;
            case 1:
                ServiceCallbackStub.dispatchLog((ServiceCallbackStub) this.target, (String) this.first, (String) this.second, this.value);
                return;
            default:
                ((Uploader) this.target).upload((TransportContext) this.first, this.value, (Runnable) this.second);
                return;
        }
    }
}
