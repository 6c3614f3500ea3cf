/*
 * Reports a stream error to the configurator view as an RxJava Consumer of Throwable. The branch
 * fixed at construction picks how the message is built: branches 1, 2 and 3 go through
 * ErrorBuilder.fromFailure, while 0, 4 and every other value go through fromError.
 */
package app.configurator2;

import errors.ErrorBuilder;
import errors.ErrorReporter;
import app.configurator.ConfiguratorView;

public final class ErrorConsumer
implements io.reactivex.rxjava3.functions.Consumer {
    /**
     * Selects the message builder used in accept; values outside 0 to 4 behave like 0 and 4.
     */
    public final int branch;
    /**
     * The view is used as the ErrorReporter in accept, so every report lands on it.
     */
    public final ConfiguratorView controller;

    public ErrorConsumer(ConfiguratorView configuratorView, int branch) {
        this.branch = branch;
        this.controller = configuratorView;
    }

    // Each branch reports the failure on the controller, built either as an error or as a failure
    @Override
    public final void accept(Object object) {
        switch (this.branch) {
            case 0: {
                ErrorReporter reporter = this.controller;
                // The incoming object must be a Throwable; anything else fails here with a
                // ClassCastException before any report is made.
                Throwable throwable = (Throwable)object;
                ErrorBuilder.Companion companion = ErrorBuilder.Companion;
                reporter.report(companion.fromError(throwable).message);
                return;
            }
            // Branches 1 to 3 are identical, and all of them build the message from a failure
            // rather than an error.
            case 1: {
                ErrorReporter reporter = this.controller;
                Throwable throwable = (Throwable)object;
                ErrorBuilder.Companion companion = ErrorBuilder.Companion;
                reporter.report(companion.fromFailure(throwable).message);
                return;
            }
            case 2: {
                ErrorReporter reporter = this.controller;
                Throwable throwable = (Throwable)object;
                ErrorBuilder.Companion companion = ErrorBuilder.Companion;
                reporter.report(companion.fromFailure(throwable).message);
                return;
            }
            case 3: {
                ErrorReporter reporter = this.controller;
                Throwable throwable = (Throwable)object;
                ErrorBuilder.Companion companion = ErrorBuilder.Companion;
                reporter.report(companion.fromFailure(throwable).message);
                return;
            }
            case 4: {
                ErrorReporter reporter = this.controller;
                Throwable throwable = (Throwable)object;
                ErrorBuilder.Companion companion = ErrorBuilder.Companion;
                reporter.report(companion.fromError(throwable).message);
                return;
            }
            // Unlisted branch values, negatives included, land here.
            default: {
                ErrorReporter reporter = this.controller;
                Throwable throwable = (Throwable)object;
                ErrorBuilder.Companion companion = ErrorBuilder.Companion;
                reporter.report(companion.fromError(throwable).message);
                return;
            }
        }
    }
}
