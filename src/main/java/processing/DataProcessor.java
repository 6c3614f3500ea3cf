package processing;

import loading.LoadRequest;

/**
 * Turns a request's input into an asset in two steps: parse reads the input into intermediate data
 * (any thread), and the builder makes the asset from it, finding the assets it depends on through
 * a lookup (render thread).
 */
public abstract class DataProcessor<In, Inner, Data, P> {
    public final Builder<Inner, Data> builder;

    protected DataProcessor(Builder<Inner, Data> builder) {
        this.builder = builder;
    }

    /** The intermediate data, or null when the input holds nothing to build. */
    public abstract Inner parse(LoadRequest<?> request);

    /** Both steps at once; null when parse gives nothing. */
    public Data process(LoadRequest<?> request, AssetLookup lookup) {
        Inner inner = parse(request);
        return inner == null ? null : builder.build(inner, lookup);
    }

    public interface Builder<Inner, Data> {
        Data build(Inner inner, AssetLookup lookup);
    }

    /** Finds an asset already loaded, or null. */
    public interface AssetLookup {
        <T> T get(String name, Class<T> type);
    }
}
