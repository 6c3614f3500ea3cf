/*
 * Registers a scene system that owns the camera and render options; the render options load their
 * assets through the component registry's environment loader.
 */
package settings;

import assets.Assets;
import components.ComponentRegistry;
import display.Options;
import ecs.Screen;
import ecs.ServiceLocator;
import resources.Asset;

/** The system holding the scene's camera and render options. */
public class OptionsModule extends Screen {

    public static final int KEY = ServiceLocator.register(parent -> new OptionsModule());

    public final Options.CameraOptions cameraOptions = new Options.CameraOptions();
    public final Options.RenderOptions renderOptions;

    public OptionsModule() {
        // The component registry must be resolvable when this module is built, because its loader
        // is read here.
        Assets.AssetLoader loader = ((ComponentRegistry) ServiceLocator.resolve(ComponentRegistry.REGISTRY_KEY)).environmentLoaderKey;
        renderOptions = new Options.RenderOptions(key -> loader.load((Asset) key));
    }

    @Override
    public int getComponentId() {
        return KEY;
    }
}
