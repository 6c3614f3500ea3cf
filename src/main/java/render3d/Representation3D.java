/*
 * Wraps one entity's Pickable2 model and tracks which asset is bound under each name, so replaced
 * assets can be unbound and unloaded. The constructor builds the Pickable2 through the entity's
 * ComponentManager. applyAsset registers a new asset with the Pickable2's strategy, then frees
 * through removeAsset any asset that no name refers to any more. Most other members forward to
 * that strategy. The active flag, toggled by enable and disable, decides whether Renderer3D draws
 * the representation, and accept moves it to a transform sent through a signal.
 */
package render3d;

import java.util.HashMap;
import java.util.Map;

import assets.Assets.AssetException;
import collection.ItemList;
import components.ComponentManager;
import components.ComponentRegistry;
import graph.ModelGraph;
import ecs.Entity;
import ecs.ScreenEvent;
import events.Signal;
import com.badlogic.gdx.math.Matrix4;
import models.ModelData;
import options.EntryOptions;
import app.scene3.RenderPass.RenderState;
import requests.AssetRequest;
import resources.Asset;
import scene.AssetEntry;
import scene.Pickable2;
import scene.Summary;
import shader.ScenePass.SceneShaderOption;

public final class Representation3D implements Summary, ScreenEvent, Signal.Receiver
{

    public final Pickable2 representation;
    /**
     * Maps each name to the asset last applied to it. removeAsset checks this map before unbinding
     * anything.
     */
    public final HashMap<String, Asset> assetsByName;
    public final Entity entity;
    /** The nodes of the model. */
    public final ModelGraph graph;
    /**
     * Read by Renderer3D.render, whose passes both skip the representation while it is false.
     */
    public boolean active;
    private final LayoutSettings layoutSettings = new LayoutSettings ();

    /** How the 2D layer lays out what the representation shows. */
    public static class LayoutSettings
    {
        public float layoutMode;
    }

    public LayoutSettings getLayoutSettings ()
    {
        return this.layoutSettings;
    }

    /**
     * Assets whose assetClass is not exactly ModelData.class are rejected with
     * NotModelAssetException before the entity is touched; a subclass's Class object fails this
     * identity check. The ComponentManager is read from the entity under REGISTRY_KEY.
     */
    public Representation3D (final Entity entity, final Asset asset)
    {
        this.active = true;
        this.assetsByName = new HashMap ();
        if (asset.assetClass != ModelData.class)
        {
            throw new RepresentationException.NotModelAssetException (asset);
        }

        final ComponentManager componentManager = (ComponentManager) entity
                .requireComponent (ComponentRegistry.REGISTRY_KEY);
        this.representation = componentManager.create (Pickable2.class, asset);
        this.graph = this.representation.graph;
        this.entity = entity;
    }

    /**
     * Returns true when the strategy registers the new entry for the names, false otherwise.
     * Example: with a and b both bound to X, applying Y to a leaves X in use through b, so
     * removeAsset keeps it. Applying Y to both a and b frees X.
     */
    public boolean applyAsset (final Asset asset, final ItemList <String> names)
    {
        try
        {
            final ComponentManager componentManager = (ComponentManager) this.entity
                    .requireComponent (ComponentRegistry.REGISTRY_KEY);
            final AssetRequest entry = componentManager.create (AssetRequest.class, asset);

            if (this.representation.getStrategy ().register (entry, names))
            {
                // Keyed by the old asset's name, so an asset bound to several of the given names
                // is collected once.
                final HashMap <String, Asset> freeAssets = new HashMap ();

                for (final String name: names)
                {
                    final Asset oldAsset = this.assetsByName.get (name);
                    if (oldAsset != null)
                        freeAssets.put (oldAsset.name, oldAsset);
                    this.assetsByName.put (name, asset);
                }

                // An old asset with the same name as the new one is skipped, since the new asset
                // now fills those slots under that name.
                for (final Map.Entry <String, Asset> pair: freeAssets.entrySet ())
                    if ( ! pair.getKey ().equals (asset.name))
                        this.removeAsset (componentManager, pair.getValue ());

                return true;
            }

            // The add operation failed so we Remove the asset previously added
            // to the component Manager.
            this.removeAsset (componentManager, asset);
            return false;
        }

        catch (final AssetException exception)
        {
            throw new RepresentationException.AssetApplyException (asset, this, exception);
        }
    }

    /**
     * Returns false and does nothing while any name still maps to an asset of the same name.
     * Otherwise it drops the binding and returns true, even when no binding existed. Only an
     * existing binding leads to an unload: primary assets through the scene loader, others through
     * environmentLoaderKey.
     */
    public final boolean removeAsset (ComponentManager componentManager, Asset asset)
    {

        for (final Asset representationAsset: this.assetsByName.values ())
            if (representationAsset.name.equals (asset.name))
                return false;

        if (componentManager.bindings.remove (asset) != null)
        {
            final ComponentRegistry registry = componentManager.registry;
            if (asset.primary)
                registry.sceneLoader.unload (asset);
            else
                registry.environmentLoaderKey.unload (asset);
        }

        return true;
    }

    // The receiver is to set the transform of this object.
    @Override
    public void accept (Object data)
    {
        // A data object that is not a Matrix4 makes the cast throw ClassCastException.
        representation.setTransform ((Matrix4) data);

    }

    @Override
    public void dispose ()
    {
        this.representation.dispose ();
    }

    @Override
    public SceneShaderOption getOption ()
    {
        // The option comes from the Pickable2's strategy, so Renderer3D's first pass draws with
        // whatever the strategy currently reports.
        return representation.getStrategy ().getOption ();
    }

    @Override
    public void setRenderState (final RenderState renderState)
    {
        this.representation.getStrategy ().setRenderState (renderState);
    }

    @Override
    public void reset ()
    {
        this.representation.getStrategy ().reset ();
    }

    @Override
    public void refresh ()
    {
        this.representation.getStrategy ().refresh ();
    }

    /** The shader option, as the selection passes read it. */
    public SceneShaderOption getShaderOption ()
    {
        return this.getOption ();
    }

    public Asset getAsset ()
    {
        return this.representation.getAsset ();
    }

    @Override
    public void clear ()
    {
        this.representation.getStrategy ().refresh ();
    }

    @Override
    public boolean isReady ()
    {
        return this.representation.getStrategy ().isReady ();
    }

    @Override
    public AssetEntry createEntry (final String type, final EntryOptions options)
    {
        return this.representation.getStrategy ().createEntry (type, options);
    }

    @Override
    public boolean register (final AssetRequest entry, final ItemList <String> names)
    {
        return this.representation.getStrategy ().register (entry, names);
    }

    @Override
    public AssetEntry loadEntry (final String typeKey, final EntryOptions options)
    {
        return this.representation.getStrategy ().loadEntry (typeKey, options);
    }

    @Override
    public void disable ()
    {
        this.active = false;
    }

    @Override
    public boolean hasEntry (final String typeKey, final EntryOptions options)
    {
        return this.representation.getStrategy ().hasEntry (typeKey, options);
    }

    @Override
    public void setCount (final String groupName, final int count)
    {
        this.representation.getStrategy ().setCount (groupName, count);
    }

    @Override
    public ItemList <String> getNames ()
    {
        return this.representation.getStrategy ().getNames ();
    }

    @Override
    public void setSceneOption (final SceneShaderOption option)
    {
        this.representation.getStrategy ().setSceneOption (option);
    }

    @Override
    public void enable ()
    {
        this.active = true;
    }

    /**
     * Reports Renderer3D's id, which makes the representation the renderer's component on its
     * entity.
     */
    @Override
    public final int getComponentId ()
    {
        return Renderer3D.componentId;
    }

    public static class RepresentationException extends Renderer3D.RendererException
    {

        public RepresentationException (String message, Throwable cause)
        {
            super (message, cause);
        }

        public static class NotModelAssetException extends RepresentationException
        {

            /**
             * The message names the asset and the simple class name of the asset object itself.
             */
            public NotModelAssetException (Asset asset)
            {
                super ("[Representation3D]: The asset " + asset.name + " isn't a model asset: "
                        + asset.getClass ().getSimpleName (), null);
            }
        }

        public static class AssetApplyException extends RepresentationException
        {

            /**
             * The message is built from representation.getAsset(), so the representation must
             * already hold a Pickable2 with an asset.
             */
            public AssetApplyException (Asset asset, Representation3D representation, Throwable cause)
            {
                super ("An error occured when applying \"" + asset.name + "\" to \""
                        + representation.getAsset ().name + "\":", cause);
            }
        }
    }
}
