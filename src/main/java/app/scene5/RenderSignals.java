/*
 * Holds shared observer lists for frame start, frame end and view resize, plus one observer list
 * per render stage. Each RenderStage constant owns its own list, so register, trigger and
 * unconnect on a stage affect only that stage's observers. trigger always dispatches null.
 */
package app.scene5;

import com.badlogic.gdx.math.Rectangle;
import observe.Observable;
import observe.ObserverList;

/** Global signaling */
public final class RenderSignals {
    public static final ObserverList<Void> frameStart = ObserverList.obtain();
    public static final ObserverList<Void> frameEnd = ObserverList.obtain();
    public static final ObserverList<Rectangle> viewResized = ObserverList.obtain();

    public enum RenderStage {
        PRE_RENDER,
        BEGIN_RENDER,
        RENDER,
        END_RENDER,
        POST_RENDER,
        BEGIN_UPDATE,
        UPDATE,
        END_UPDATE;

        private final ObserverList<Void> signal = ObserverList.obtain();

        public void register(Observable.Observer<Void> observer) {
            signal.subscribe(observer);
        }

        public void trigger() {
            signal.dispatch(null);
        }

        public void unconnect(Observable.Observer<Void> observer) {
            signal.unsubscribe(observer);
        }
    }
}
