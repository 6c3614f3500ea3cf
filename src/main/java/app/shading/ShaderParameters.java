package app.shading;

import app.texture.GlTexture;
import ecs.Screen;
import ecs.ServiceLocator;

/** The values the scene's shaders share, kept as a system of the locator: the mask texture. */
public class ShaderParameters extends Screen<Object, Object> {
    public static final int KEY = ServiceLocator.register(parent -> new ShaderParameters());

    /** The mask laid over the photo; null until one is loaded. */
    public GlTexture maskTexture;
}
