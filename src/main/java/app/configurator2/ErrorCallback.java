package app.configurator2;

import application.AppController;
import errors.AppError;
import errors.ErrorHandler;
import tasks.TaskCallbacks;
import tk.i_2;

/**
 * Every path shows an error built from the received object. Only kind 2 in accept uses
 * fromFailure; all others use fromThrowable.
 */
public final class ErrorCallback implements TaskCallbacks.FailureListener, ij.f_2 {
    public final int kind;

    public final AppController controller;

    /**
     * kind is not consulted here; every value takes the same path.
     */
    @Override
    public void onError(Exception e) {
        switch (kind) {
            case 0:
            default: {
                ErrorHandler handler = controller;
                i_2.e(handler, "$controller");
                AppError.Companion errorFactory = AppError.Companion;
                i_2.d(e, "throwable");
                handler.show(errorFactory.fromThrowable(e).value);
                return;
            }

        }
    }

    @Override
    public void accept(Object object) {
        switch (kind) {
            case 0: {
                ErrorHandler handler = controller;
                // kind 0 expects an Exception, and any other Throwable fails this cast.
                Exception e = (Exception) object;
                i_2.e(handler, "$controller");
                AppError.Companion errorFactory = AppError.Companion;
                i_2.d(e, "e");
                handler.show(errorFactory.fromThrowable(e).value);
                return;
            }

            case 1: {
                ErrorHandler handler = controller;
                Throwable throwable = (Throwable) object;
                i_2.e(handler, "$controller");
                AppError.Companion errorFactory = AppError.Companion;
                i_2.d(throwable, "throwable");
                handler.show(errorFactory.fromThrowable(throwable).value);
                return;
            }

            // This is the only branch that builds the error with fromFailure.
            case 2: {
                ErrorHandler handler = controller;
                Throwable throwable = (Throwable) object;
                i_2.e(handler, "$controller");
                AppError.Companion errorFactory = AppError.Companion;
                i_2.d(throwable, "throwable");
                handler.show(errorFactory.fromFailure(throwable).value);
                return;
            }

            default: {
                ErrorHandler handler = controller;
                Throwable throwable = (Throwable) object;
                i_2.e(handler, "$controller");
                AppError.Companion errorFactory = AppError.Companion;
                i_2.d(throwable, "throwable");
                handler.show(errorFactory.fromThrowable(throwable).value);
                return;
            }

        }
    }

    public ErrorCallback(AppController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }
}
