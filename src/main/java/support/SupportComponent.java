package support;

import java.util.ArrayList;

import ecs.ScreenEvent;
import matrices.Matrix42;
import observe.Observable;

/** Tells its listeners the world matrix of the object it is on each time the object moves. */
public class SupportComponent implements ScreenEvent {

    public final ArrayList<Observable.Observer<Matrix42>> listeners = new ArrayList<>();

    public static void onTransformChanged(SupportComponent component, Matrix42 world) {
        for (Observable.Observer<Matrix42> listener : new ArrayList<>(component.listeners)) {
            listener.accept(world);
        }
    }

    @Override
    public int getComponentId() {
        return SupportKeys.SUPPORT;
    }

    @Override
    public void dispose() {
        listeners.clear();
    }
}
