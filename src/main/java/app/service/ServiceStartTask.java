/*
 * Cancels the current download of a CacheService, then clears its logout-in-progress flag no
 * earlier than 700 ms after sentAt. It blocks the thread that runs it for any remaining wait.
 */
package app.service;

import com.talrerel.quadenix.android.services.CacheService;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceStartTask implements Runnable {
    public final CacheService service;
    public final long sentAt;

    public ServiceStartTask(CacheService cacheService, long j) {
        this.service = cacheService;
        this.sentAt = j;
    }

    @Override
    public final void run() {
        CacheService cacheService = this.service;
        long sentAt = this.sentAt;
        Intrinsics.checkNotNullParameter(cacheService, "this$0");
        CacheService.cancelDownloadFrom(cacheService, true);
        // Waits until at least 700 ms have passed since sentAt.
        long currentTimeMillis = System.currentTimeMillis() - sentAt;
        // sentAt is a System.currentTimeMillis value. If 200 ms have passed, the thread sleeps 500
        // ms; past 700 ms it does not sleep at all.
        if (currentTimeMillis < 700) {
            try {
                Thread.sleep(700 - currentTimeMillis);
            } catch (InterruptedException unused) {
            }
        }
        // This runs even after an interrupted sleep, so the flag is cleared on every run.
        CacheService.setLogoutInProgress(cacheService, false);
    }
}
