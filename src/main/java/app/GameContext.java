/*
 * Registers a factory object for each service type in the inherited factories map, from an
 * instance initializer. ServiceFactory and ManagerFactory hold this context and reach its private
 * builders through the static ...Of bridges. Scene, background and overlay passes are built new on
 * each create() and all share the single renderContext. Tracker and FontProvider requests get back
 * objects already held in this context's fields.
 */
package app;

import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import caching.Cache;
import effects.Effects;
import fonts.FontProvider;
import graphics.BackgroundRenderer;
import graphics.FontRenderer;
import graphics.OverlayRenderer;
import graphics.PoiRenderable;
import graphics.SceneTextureBinder;
import shader.BackgroundPass;
import shader.ScenePass;
import platform.AppConfig;
import platform.AppConfigHolder;
import renderers.OverlayPass;
import renderers.ProgramSource;
import cameras.SceneCamera;
import tracking.Tracker;

/// Dienst-Registry der Applikation.
///
/// Ordnet jedem Diensttyp einen Erzeuger zu; die Passes teilen sich einen gemeinsamen [RenderContext].
public final class GameContext extends AppConfigHolder {
    public final Cache cache = new Cache();
    /**
     * This is a single FontProvider taken from the FontRenderer constructor reference. The
     * FontProvider entry hands back this same object every time instead of making a new one.
     */
    public final FontProvider viewFactory = FontRenderer::new;
    public final AppConfig deviceInfo = new DeviceInfo2();
    /**
     * This one RenderContext, with its SceneTextureBinder, is passed to every pass built below, so
     * they share texture binding state.
     */
    public final RenderContext renderContext = new RenderContext(new SceneTextureBinder());

    {
        factories.put(SceneCamera.Motion.class, RendererFactory.simpleFactory);
        factories.put(SceneCamera.Controls.class, ObjectFactory.secondaryFactory);
        factories.put(ScenePass.class, new ServiceFactory(this, 0));
        factories.put(BackgroundPass.class, new ManagerFactory(this, 0));
        factories.put(OverlayPass.class, new ServiceFactory(this, 1));
        factories.put(Tracker.class, new ManagerFactory(this, 1));
        factories.put(ProgramSource.class, RendererFactory.renderFactory);
        factories.put(FontProvider.class, new ManagerFactory(this, 2));
        factories.put(Effects.Filter.class, RendererFactory.fallbackFactory);
        factories.put(Effects.Blend.class, ObjectFactory.primaryFactory);
    }

    /**
     * The shared Cache serves as the Tracker, so every Tracker request returns the very object
     * held in the cache field.
     */
    private Tracker tracker() {
        return cache;
    }

    private BackgroundPass newSecondProvider() {
        return new BackgroundRenderer(renderContext);
    }

    private FontProvider viewFactoryInstance() {
        return viewFactory;
    }

    /**
     * Each call builds a fresh pass; only the renderContext is shared between instances.
     */
    private ScenePass newFirstProvider() {
        return new PoiRenderable(renderContext);
    }

    private OverlayPass newThirdProvider() {
        return new OverlayRenderer(renderContext);
    }

    /**
     * These static bridges let the factory classes reach the private builders. ServiceFactory
     * index 0 lands here, and index 1 lands in thirdProviderOf.
     */
    public static ScenePass firstProviderOf(GameContext context) {
        return context.newFirstProvider();
    }

    public static Tracker trackerOf(GameContext context) {
        return context.tracker();
    }

    public static BackgroundPass secondProviderOf(GameContext context) {
        return context.newSecondProvider();
    }

    public static OverlayPass thirdProviderOf(GameContext context) {
        return context.newThirdProvider();
    }

    public static FontProvider viewFactoryOf(GameContext context) {
        return context.viewFactoryInstance();
    }
}
