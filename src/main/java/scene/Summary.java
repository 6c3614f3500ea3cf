/*
 * Declares the calls the scene makes on a drawn model, with no behavior of its own. Entries are
 * created, loaded and tested by type with their options, and asset requests are registered under
 * part names. The shader option and render state can be set, and readiness, enabling and release
 * complete it.
 */
package scene;

import app.scene3.RenderPass;
import collection.ItemList;
import options.EntryOptions;
import requests.AssetRequest;
import shader.ScenePass;

/** What the scene asks of a drawn model: its entries, assets, options and state. */
public interface Summary {

    void accept(Object data);

    void clear();

    AssetEntry createEntry(String type, EntryOptions options);

    AssetEntry loadEntry(String type, EntryOptions options);

    boolean hasEntry(String type, EntryOptions options);

    boolean register(AssetRequest request, ItemList<String> names);

    void setCount(String groupName, int count);

    ItemList<String> getNames();

    ScenePass.SceneShaderOption getOption();

    void setSceneOption(ScenePass.SceneShaderOption option);

    void setRenderState(RenderPass.RenderState renderState);

    void reset();

    void refresh();

    boolean isReady();

    void enable();

    void disable();

    int getComponentId();

    void dispose();
}
