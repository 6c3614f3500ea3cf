/*
 * Runs Universal Tween Engine tweens on float arrays as a screen service. startTween finds the
 * registered TweenHost through the ServiceLocator and starts a one-tween sequence on its manager,
 * so any FloatArrayTarget can be animated. The constructor registers FloatArrayAccessor for the
 * FloatArrayTarget interface, and startTween casts each tween to that interface so the engine uses
 * this accessor whatever the target's concrete class. Tweens advance only when update() is called.
 */
package app.animation;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenManager;

import app.config.PoiComponentFactory;

import com.badlogic.gdx.Gdx;

import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;

public class TweenHost extends Screen<Screen.Params, ScreenEvent> {

    public static final int serviceId = ServiceLocator.idFor(PoiComponentFactory.typeThree);
    public static final int[] emptyIntArray = new int[0];

    public final TweenManager tweenManager = new TweenManager();

    public static class FloatArrayAccessor implements TweenAccessor {

        private FloatArrayAccessor() {
        }

        @Override
        public void setValues(final Object target, final int tweenType, final float[] newValues) {
            final FloatArrayTarget floatTarget = (FloatArrayTarget) target;
            floatTarget.setValues(newValues);
        }

        @Override
        public int getValues(final Object target, final int tweenType, final float[] returnValues) {
            final FloatArrayTarget floatTarget = (FloatArrayTarget) target;
            floatTarget.getValues(returnValues);
            // Reports the full array length as the value count, whatever number of slots the
            // target filled.
            return returnValues.length;
        }

    }

    public interface FloatArrayTarget {

        void setValues(final float[] newValues);

        void getValues(final float[] returnValues);
    }

    public static void startTween(final FloatArrayTarget target, final float durationSeconds, final float... values) {
        // Precondition: a TweenHost must already be registered under serviceId, or this lookup or
        // cast fails before any tween is built.
        final TweenHost tweenHost = (TweenHost) ServiceLocator.get(TweenHost.serviceId);
        final Timeline timeline = Timeline.createSequence();
        final Tween tween = Tween.to(target, 0, durationSeconds);
        // target() throws for more than three values, cast() once the tween is started.
        tween.target(values);
        tween.cast(FloatArrayTarget.class);
        timeline.push(tween);
        timeline.start(tweenHost.tweenManager);
    }

    public static Screen create(final ServiceLocator serviceLocator) {
        return createInstance(serviceLocator);
    }

    public TweenHost() {
        // Accessor registration is static in the engine, so each new TweenHost registers again for
        // the same interface.
        Tween.registerAccessor(TweenHost.FloatArrayTarget.class, new FloatArrayAccessor());
    }

    @Override
    public int getServiceId() {
        return serviceId;
    }

    @Override
    public int[] getDependencies() {
        return TweenHost.emptyIntArray;
    }

    @Override
    public void onStart() {
    }

    @Override
    public boolean handleEvent(final Entity event, final Params params) {
        return false;
    }

    @Override
    public ScreenEvent createEvent(final Entity event, final Params params) {
        return null;
    }

    private static Screen createInstance(final ServiceLocator serviceLocator) {
        return new TweenHost();
    }

    @Override
    public void update() {
        // Durations given to startTween are in seconds, matching the Gdx frame delta time.
        tweenManager.update(Gdx.graphics.getDeltaTime());
    }
}
