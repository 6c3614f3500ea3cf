/*
 * Error callback that resets a load-state handler and then reports the exception through the
 * application's ErrorReporter; the variant chooses which handler method runs.
 */
package app.callbacks;

import app.commands.Commands;
import errors.ErrorBuilder;
import errors.ErrorReporter;
import app.configurator.AppContext;

public final class ErrorCallbackAdapter implements Commands.ErrorCallback {
    /**
     * Variant 0 calls applyState; any other value calls setLoading.
     */
    public final int variant;
    public final LoadStateHandler handler;
    public final boolean withInfo;

    @Override
    public final void onError(Exception exc) {
        switch (this.variant) {
            case 0: {
                // No info text: the third argument is null.
                this.handler.applyState(false, this.withInfo, null);
                ErrorReporter errorReporter = AppContext.Companion.errorReporter();
                // ErrorBuilder converts the exception into an error object before it is reported.
                errorReporter.report(ErrorBuilder.Companion.fromException(exc).error);
                return;
            }
            default: {
                this.handler.setLoading(false, this.withInfo);
                ErrorReporter errorReporter = AppContext.Companion.errorReporter();
                errorReporter.report(ErrorBuilder.Companion.fromException(exc).error);
                return;
            }
        }
    }

    /**
     * Arguments arrive as handler, info flag and variant, and are stored under those fields.
     */
    public ErrorCallbackAdapter(LoadStateHandler loadStateHandler, boolean z, int i) {
        this.variant = i;
        this.handler = loadStateHandler;
        this.withInfo = z;
    }
}
