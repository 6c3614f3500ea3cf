package app;

import com.badlogic.gdx.Gdx;

import builtin.BuiltinEffects;
import graphics.CameraMotion;
import graphics.Shaders;
import platform.AppConfigHolder;

/// RendererFactory
///
/// Eine Fabrik, die je nach Index ein bestimmtes Rendering-Objekt
/// erzeugt. Bei Index 1 hängt die Variante davon ab, ob GL30 verfügbar ist.
public final class RendererFactory implements AppConfigHolder.Factory {
    public final int type;

    public static final RendererFactory simpleFactory = new RendererFactory(0);
    public static final RendererFactory renderFactory = new RendererFactory(1);
    /**
     * The 2 matters only as a value other than 0 and 1; it builds the default filter.
     */
    public static final RendererFactory fallbackFactory = new RendererFactory(2);

    public RendererFactory(int type) {
        this.type = type;
    }

    @Override
    public Object create() {
        return switch (type) {
            case 0 -> new CameraMotion();
            // The GL version is checked on each create() call, so Gdx.graphics must already be
            // set. Otherwise this throws a NullPointerException.
            case 1 -> Gdx.graphics.isGL30Available() ?
                    new Shaders.Gl30() : new Shaders.Gl20();
            default -> new BuiltinEffects.DefaultFilter();
        };
    }
}
