package rendering;

import java.util.HashMap;
import java.util.Map;

/**
 * Textures the scene's overlays share, loaded on first use by the loader given, and counted so
 * that each is freed when its last user releases it.
 */
public class RenderSettings {

    private final Map<Object, Object> loaded = new HashMap<>();
    private final Map<Object, Integer> users = new HashMap<>();
    private final java.util.function.Function<Object, Object> loader;

    public RenderSettings(java.util.function.Function<Object, Object> loader) {
        this.loader = loader;
    }

    public Object get(Object key) {
        users.merge(key, 1, Integer::sum);
        return loaded.computeIfAbsent(key, loader);
    }

    public void release(Object key) {
        Integer count = users.get(key);
        if (count == null) {
            return;
        }
        if (count > 1) {
            users.put(key, count - 1);
        } else {
            users.remove(key);
            Object value = loaded.remove(key);
            if (value instanceof com.badlogic.gdx.utils.Disposable) {
                ((com.badlogic.gdx.utils.Disposable) value).dispose();
            }
        }
    }
}
