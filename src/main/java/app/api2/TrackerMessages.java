package app.api2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Commands the AR tracker sends to the renderers that follow it (point cloud...). */
public class TrackerMessages {
    public enum ShadeCommand {
        PT_CLOUD_DISABLE,
    }

    public final List<Consumer<ShadeCommand>> listeners = new CopyOnWriteArrayList<>();
    public ShadeCommand last;

    public void send(ShadeCommand command) {
        last = command;
        for (Consumer<ShadeCommand> listener : listeners) {
            listener.accept(command);
        }
    }
}
