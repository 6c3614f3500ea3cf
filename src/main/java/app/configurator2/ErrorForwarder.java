package app.configurator2;

import application.AppController;
import errors.AppError;
import errors.ErrorHandler;
import tasks.TaskCallbacks;
import tk.i_2;

/**
 * target must match kind: an sk.l_2 for kind 0, an AppController otherwise. A mismatch fails the
 * cast.
 */
public final class ErrorForwarder implements TaskCallbacks.FailureListener {
    public final int kind;

    public final Object target;

    @Override
    public final void onError(Exception e) {
        switch (kind) {
            case 0: {
                sk.l_2 function = (sk.l_2) this.target;
                i_2.e(function, "$tmp0");
                // Passes the exception on unchanged.
                function.invoke(e);
                break;
            }

            default: {
                ErrorHandler handler = (AppController) this.target;
                i_2.e(handler, "$controller");
                AppError.Companion errorFactory = AppError.Companion;
                i_2.d(e, "e");
                handler.show(errorFactory.fromThrowable(e).value);
                break;
            }

        }
    }

    public ErrorForwarder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
