package app.placement;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.assets.TextAssetLoader;
import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;
import placement.Placement;

/**
 * The system giving entities the placement component their anchor files resolve through. Anchor
 * files are read from their path, or from the text a loader handed in under the anchor's name.
 */
public class PlacementComponents extends Screen {

    public static final int ID = ServiceLocator.register(parent -> new PlacementComponents());

    /** Anchor texts handed in by name, read in place of a file of that name. */
    final Map<String, String> contents = new HashMap<>();
    private AssetManager manager;

    @Override
    public int getComponentId() {
        return ID;
    }

    /** One asset manager for all the entities, made on first use, reading anchors as placements. */
    synchronized AssetManager manager() {
        if (manager == null) {
            final FileHandleResolver resolver = this::resolve;
            manager = new AssetManager(resolver);
            manager.setLoader(Placement.class, new TextAssetLoader(resolver, false));
        }
        return manager;
    }

    private FileHandle resolve(final String name) {
        final String content;
        synchronized (contents) {
            content = contents.get(name);
        }
        if (content == null) {
            return new FileHandle(new File(name));
        }
        return new FileHandle(new File(name)) {
            @Override
            public String readString(String charset) {
                return content;
            }

            @Override
            public boolean exists() {
                return true;
            }
        };
    }

    @Override
    public ScreenEvent createComponent(Entity entity, Query query) {
        return new PlacementComponent(this);
    }
}
