/*
 * Runs deferred tasks at render stages. The constructor gives every stage an empty stack and
 * subscribes an EventCallbackAdapter with case 0, which routes that stage's event to dispatch and
 * then to b. Callers push tasks onto pendingStacks, and the single instance is built the first
 * time InstanceHolder is used.
 */
package app.events;

import app.scene5.RenderSignals;

import java.util.EnumMap;
import java.util.Stack;

/**
 * Holds a stack of pending tasks for each {@link RenderSignals.RenderStage}; when a stage
 * fires, its pending tasks are run.
 */
public final class DeferredRunQueues {

    public final EnumMap<RenderSignals.RenderStage, Stack<Runnable>> pendingStacks;

    private void b(final RenderSignals.RenderStage stage, final Void param1) {
        final Stack<Runnable> pendingTasksStack = this.pendingStacks.get(stage);
        // Tasks run last-pushed first, and tasks pushed to this stage while draining also run
        // before the loop ends; if a task throws, the rest stay queued.
        while (!pendingTasksStack.isEmpty()) {
            pendingTasksStack.pop().run();
        }
    }


    private DeferredRunQueues() {
        super();
        this.pendingStacks = new EnumMap<>(RenderSignals.RenderStage.class);
        for (final RenderSignals.RenderStage stage : RenderSignals.RenderStage.values()) {
            final Stack<Runnable> stack = new Stack<>();
            this.pendingStacks.put(stage, stack);
            stage.register(new EventCallbackAdapter(this, stage, 0));
        }
    }


    public static final class InstanceHolder {

        public static final DeferredRunQueues INSTANCE;

        static {
            INSTANCE = new DeferredRunQueues();
        }

    }


    public static void dispatch(final DeferredRunQueues queues,
                                 final RenderSignals.RenderStage token,
                                 final Void param1
    ) {
        queues.b(token, param1);
    }

}
