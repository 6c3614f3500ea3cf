/*
 * Handles errors sent to a CacheService as an RxJava Consumer, with the int fixed at construction
 * choosing the handling. Mode 0 forwards the error to the service as fatal. Every other mode lets
 * ErrorPolicy classify the error, passing false for mode 1 and true otherwise. It then hands the
 * throwable from the result to onDownloadError unless the verdict is SILENCE.
 */
package app.service;

import com.talrerel.quadenix.android.services.CacheService;

import app.configurator4.ErrorPolicy;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceErrorHandler implements io.reactivex.rxjava3.functions.Consumer {
    public final int switching_field;
    public final CacheService cacheService;

    public ServiceErrorHandler(CacheService cacheService, int i) {
        this.switching_field = i;
        this.cacheService = cacheService;
    }

    @Override
    public final void accept(Object obj) {
        CacheService cacheService;
        switch (this.switching_field) {
            case 0: {
                cacheService = this.cacheService;
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(cacheService, "this$0");
                // A null error fails this check with a NullPointerException before the service is
                // notified.
                Intrinsics.checkNotNullExpressionValue(th, "it");
                CacheService.notifyError(cacheService, th, true);
                return;
            }
            case 1: {
                cacheService = this.cacheService;
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(cacheService, "this$0");
                ErrorPolicy.Companion policy = ErrorPolicy.Companion;
                Intrinsics.checkNotNullExpressionValue(th, "error");
                // classify returns a pair of verdict and throwable; the throwable reported is the
                // one in second, which may differ from the error received.
                app.common.Pair action = policy.classify(th, false, -1);
                // A SILENCE verdict drops the error without reaching the service.
                if (action.first != ErrorPolicy.ErrorAction.SILENCE) {
                    Object second = action.second;
                    Intrinsics.checkNotNullExpressionValue(second, "action.second");
                    CacheService.onDownloadError(cacheService, (Throwable) second);
                }
                return;
            }
            default: {
                cacheService = this.cacheService;
                Throwable th2 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(cacheService, "this$0");
                ErrorPolicy.Companion policy2 = ErrorPolicy.Companion;
                Intrinsics.checkNotNullExpressionValue(th2, "error");
                app.common.Pair action2 = policy2.classify(th2, true, -1);
                if (action2.first != ErrorPolicy.ErrorAction.SILENCE) {
                    Object second2 = action2.second;
                    Intrinsics.checkNotNullExpressionValue(second2, "action.second");
                    CacheService.onDownloadError(cacheService, (Throwable) second2);
                }
                return;
            }
        }
    }
}
