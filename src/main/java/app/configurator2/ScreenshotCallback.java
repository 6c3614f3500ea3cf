/*
 * Reacts to RxJava values for a ScreenshotPipeline, with kind choosing between a boolean trigger
 * and a throwable. Kind 0, when the value is true, moves the pipeline to WAITING_RESULT and then,
 * unless internal screenshots are enabled, runs a capture operation on it; a false value does
 * nothing. Any other kind hands the throwable to the pipeline as a report operation.
 */
package app.configurator2;

import com.talrerel.quadenix.core.model.configuration.ModelConfiguration;

import app.command.EditorCommand;
import kotlin.jvm.internal.Intrinsics;

public final class ScreenshotCallback implements io.reactivex.rxjava3.functions.Consumer {
    public final int kind;

    public final ScreenshotPipeline controller;

    @Override
    public final void accept(Object object) {
        switch (kind) {
            case 0: {
                ScreenshotPipeline pipeline = controller;
                Boolean screenshotToDo = (Boolean) object;
                Intrinsics.checkNotNullParameter(pipeline, "this$0");
                Intrinsics.checkNotNullExpressionValue(screenshotToDo, "screenshotToDo");
                if (screenshotToDo) {
                    // The state is set before any operation starts, so an operation begins with
                    // the pipeline already waiting.
                    pipeline.setState(ScreenshotPipeline.State.WAITING_RESULT);
                    if (ModelConfiguration.areInternalScreenshotsEnabled) new EditorCommand(7);
                    else pipeline.runOperation(new ScreenshotCaptureOp(pipeline));
                }
                return;
            }

            default: {
                ScreenshotPipeline pipeline = controller;
                Throwable throwable = (Throwable) object;
                Intrinsics.checkNotNullParameter(pipeline, "this$0");
                pipeline.runOperation(new ThrowableReportOp(pipeline, throwable));
                return;
            }

        }
    }

    public ScreenshotCallback(ScreenshotPipeline controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }
}
