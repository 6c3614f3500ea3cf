/*
 * Holds the one shared deque that every new Command is appended to. The constructor subscribes an
 * EventDispatcher to the render frame-end signal. clearQueue is a static way to reach the private
 * clear.
 */
package app.commands;

import app.scene5.RenderSignals;
import furniture.EventDispatcher;
import java.util.concurrent.LinkedBlockingDeque;

public class CommandQueue {
    public final LinkedBlockingDeque<Command> queue = new LinkedBlockingDeque<>();

    public static class SingletonHolder {
        /**
         * Created eagerly when the holder class is initialised, so the frame-end subscription is
         * made once.
         */
        public static final CommandQueue instance = new CommandQueue();

        public static CommandQueue getInstance() {
            return instance;
        }
    }

    public CommandQueue() {
        RenderSignals.frameEnd.subscribe(new EventDispatcher(this, 6));
    }

    private void clear(Void v) {
        this.queue.clear();
    }

    /**
     * The Void argument is only forwarded, and clear ignores it.
     */
    public static void clearQueue(CommandQueue commandQueue, Void v) {
        commandQueue.clear(v);
    }
}
