package core;

import com.badlogic.gdx.utils.Disposable;

import loading.LoadRequest;

/** An asset built by the data loaders, with the request it was loaded for. */
public abstract class DataAsset implements Disposable {
    public final LoadRequest<?> request;

    protected DataAsset(LoadRequest<?> request) {
        this.request = request;
    }

    /** The asset name the request was made for. */
    public String getName() {
        return request.name;
    }
}
