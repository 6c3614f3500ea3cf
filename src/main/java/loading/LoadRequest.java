package loading;

import params.AssetParameters;

/** One asset to load: its name, parameters, the input read for it and the asset type wanted. */
public class LoadRequest<I> {
    public final String name;
    public final AssetParameters<?> params;
    public final I input;
    public final Class<?> type;
    /** Whether the asset may be built off the render thread. */
    public final boolean async;

    public LoadRequest(String name, AssetParameters<?> params, I input, Class<?> type, boolean async) {
        this.name = name;
        this.params = params;
        this.input = input;
        this.type = type;
        this.async = async;
    }
}
