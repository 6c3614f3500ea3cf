/*
 * Renders 3D entity representations in two stencil passes and owns the scene and background shader
 * passes they are drawn through. Each representation is a Representation3D that createComponent
 * builds from an EnvironmentKey's asset and keeps in the inherited components list. render walks
 * that list only when the caller passes hasHandler true. EnvironmentSystem handlers look the
 * renderer up in the ServiceLocator, share its two passes and add themselves to its handlers, so
 * the renderer has to be registered first. Stencil bits for other users come from the static
 * counter behind nextStencilKey.
 */
package render3d;

import app.util2.AppHelpers;
import assets.Assets.AssetException;
import assets.Assets.AssetKey;
import assets.Assets.AssetLoader;
import components.ComponentRegistry;
import ecs.Entity;
import ecs.RenderSystem;
import ecs.Screen.ComponentType;
import ecs.Screen.ScreenException;
import ecs.ScreenEvent;
import ecs.ServiceLocator;
import graphics.RenderContext;
import selection.SelectionGroups;
import app.scene5.ComponentFactory;
import lighting.Environment;
import com.badlogic.gdx.math.Matrix4;
import resources.Asset;
import resources.FileTextureHandle;
import resources.TextureHandle;
import selection.Selection;
import selection.SelectionComponent;
import shader.BackgroundPass;
import shader.ScenePass;
import shader.ScenePass.SceneShaderOption;
import shader.ScenePass.SceneShaderType;
import shader.ValueHolder;

public final class Renderer3D extends RenderSystem
{

    /**
     * Assigned in the static block from ServiceLocator.registerComponent, so the id exists as soon
     * as the class initializes. Representation3D, EnvironmentKey and EnvironmentSystem all reuse
     * it.
     */
    public static final int componentId;
    public static final TextureHandle environmentAssetKey;
    public static final SceneShaderOption selectionOption;
    public static final int [] requiredComponentIds;
    /**
     * Starts at 1, so the first key from nextStencilKey is 2 and bit value 1 is never handed out.
     * SceneShaderOption keeps bit 1 set in its own masks.
     */
    public static byte stencilKeyCount;
    static
    {

        environmentAssetKey = new FileTextureHandle <> (
                "3d/textures/filteredTexture/garage-studio-env.env", null, null, Environment.class, true);
        componentId = ServiceLocator.registerComponent (ComponentFactory.RENDERER_3D);
        selectionOption = new SceneShaderOption (SceneShaderType.SELECTION_SHADER);

        // Returned by getRequiredComponentIds: the selection key and the component registry key.
        requiredComponentIds = new int []{
                Selection.Selectionkey,
                ComponentRegistry.REGISTRY_KEY};

        stencilKeyCount = (byte) 1;
    }

    public final ScenePass sceneShaderPass;
    public final BackgroundPass backgroundPass;
    public final Environment environment;
    public final AssetKey environmentDefaultKey;
    public Environment environmentDefault;

    /**
     * Creates both passes, gives them the registry's scene loader, then loads the environment from
     * the static key. An AssetException is rethrown as EnvironmentLoadException, so construction
     * fails if that file cannot be loaded. The ComponentRegistry must already be registered under
     * REGISTRY_KEY.
     */
    public Renderer3D (final ServiceLocator locator)
    {

        this.sceneShaderPass = AppHelpers.createInstance (ScenePass.class);
        this.backgroundPass = AppHelpers.createInstance (BackgroundPass.class);

        // Load the default environment.
        final ComponentRegistry registry = (ComponentRegistry) ServiceLocator.require (ComponentRegistry.REGISTRY_KEY);
        AssetLoader sceneLoader = registry.sceneLoader;
        this.environmentDefaultKey = registry.environmentLoaderKey;
        this.sceneShaderPass.setLoader (sceneLoader);
        this.backgroundPass.setLoader (sceneLoader);

        try
        {
            this.environment = (Environment) sceneLoader.load (Renderer3D.environmentAssetKey);
            // environmentDefault starts as the loaded environment but is not final. render reads
            // this field, not environment, so replacing it changes what the scene pass is set up
            // with.
            this.environmentDefault = this.environment;
        }

        catch (final AssetException exception)
        {
            throw new RendererException.EnvironmentLoadException (exception);
        }
    }

    public static BackgroundPass getBackgroundPass (final Renderer3D renderer)
    {
        return renderer.backgroundPass;
    }

    public static ScenePass getSceneShaderPass (Renderer3D sceneShaderPass)
    {
        return sceneShaderPass.sceneShaderPass;
    }

    public static int nextStencilKey ()
    {
        // The check runs before the increment, so counts 1 to 7 give keys 2, 4, ..., 128, and the
        // eighth call throws. A failed call does not advance the counter, so the byte never grows
        // past 8.
        if (stencilKeyCount > 7) throw new RendererException.StencilKeyException ();
        int key = 1 << stencilKeyCount++;
        return key;
    }

    @Override
    public void render (final RenderContext renderContext, final boolean hasHandler)
    {

        // Setup the new environment.
        if (hasHandler)
        {
            // Render the stencil of entities.
            this.sceneShaderPass.setupEnvironment (renderContext, this.environmentDefault);
            // First pass: each active representation is drawn with its own option while the
            // stencil is written. Representations switched off by disable are skipped.
            this.sceneShaderPass.beginPass ();
            this.sceneShaderPass.enableStencil ();
            this.sceneShaderPass.writeStencil ();

            for (final Representation3D representation : this.components)
                if (representation.active)
                    this.sceneShaderPass.applyOption (representation.representation, representation.getOption ());

            this.sceneShaderPass.endFrame ();
            this.sceneShaderPass.setupBlend ();
            this.sceneShaderPass.disableStencil ();
            this.sceneShaderPass.finishPass ();

            // The selection pass runs only once AppHelpers.initialized is set.
            if (AppHelpers.initialized)
            {
                this.sceneShaderPass.beginFrame (renderContext);
                // Color writes are masked down to the fourth channel for the selection draw, and
                // all four are restored once it ends.
                this.sceneShaderPass.setColorMask (false, false, false, true);
                this.sceneShaderPass.enableStencil ();
                this.sceneShaderPass.writeStencil ();

                ((ValueHolder.MutableValue <Boolean>) SelectionGroups.fillEnabled).value = Boolean.valueOf (false);
                ((ValueHolder.MutableValue <Boolean>) SelectionGroups.outlineEnabled).value = Boolean.valueOf (false);

                // Only active representations whose own option is SCENE_SHADER are redrawn, and
                // all of them share the single static selectionOption.
                for (final Representation3D representation : this.components)
                    if ( (representation.active) && (representation.getOption ().type == SceneShaderType.SCENE_SHADER))
                        this.sceneShaderPass.applyOption (representation.representation, Renderer3D.selectionOption);

                this.sceneShaderPass.endFrame ();
                ((ValueHolder.MutableValue <Boolean>) SelectionGroups.outlineEnabled).value = Boolean.valueOf (true);
                this.sceneShaderPass.setColorMask (true, true, true, true);
                this.sceneShaderPass.finishPass ();
            }
        }
    }

    @Override
    public void dispose ()
    {
        // Inherited state is disposed first, then the background pass and the scene pass.
        super.dispose ();
        this.backgroundPass.dispose ();
        this.sceneShaderPass.dispose ();
    }

    /**
     * True only for an EnvironmentKey on an entity that does not yet have this renderer's
     * component, so a second EnvironmentKey on the same entity is refused.
     */
    @Override
    public boolean accepts (Entity entity, ComponentType component)
    {
        return (! entity.hasComponent (Renderer3D.componentId) && (component instanceof EnvironmentKey));
    }

    @Override
    public int[] getRequiredComponentIds ()
    {
        return Renderer3D.requiredComponentIds;
    }

    @Override
    public int getComponentId ()
    {
        return Renderer3D.componentId;
    }

    /**
     * The cast relies on accepts having admitted only EnvironmentKey instances. If the entity has
     * a selection component, the new representation joins its entities and takes its current
     * transform. Without one, the transform stays as Pickable2 created it. Asset failures become a
     * ComponentException naming this class and Representation3D.
     */
    @Override
    public ScreenEvent createComponent (Entity entity, ComponentType component)
    {
        try
        {
            final Representation3D representation =
                    new Representation3D (entity, ((Renderer3D.EnvironmentKey) component).createAsset (entity));

            final SelectionComponent selection = (SelectionComponent) entity.getComponent (Selection.Selectionkey);

            if (selection != null)
            {
                selection.entities.add (representation);
                final Matrix4 matrix = selection.transform;
                representation.representation.setTransform (matrix);
            }

            return representation;
        }

        catch (final AssetException exception)
        {
            throw new ScreenException.ComponentException (Renderer3D.class, Representation3D.class, exception);
        }
    }

    /**
     * Base of this renderer's errors, tagged with Renderer3D.class through ScreenException.
     */
    public static class RendererException extends ScreenException
    {

        public RendererException (String message, Throwable cause)
        {
            super (Renderer3D.class, message, cause);

        }

        /**
         * Thrown by nextStencilKey once the counter is past 7.
         */
        public static class StencilKeyException extends RendererException
        {

            public StencilKeyException () {
                super ("[Renderer3D]: This program need to many stencil key", null);
            }
        }

        public static class EnvironmentLoadException extends RendererException
        {

            public EnvironmentLoadException (final AssetException AssetException)
            {
                super ("An error occured during the default environment loading:", AssetException);
            }
        }
    }

    /**
     * Base for handlers that draw through the renderer's shared passes. Subclasses supply
     * getComponentId, which accepts compares against.
     */
    public static abstract class EnvironmentSystem<Key extends ComponentType, Value extends RenderSystem.Data>
            extends RenderSystem.Handler<Key, Value>
    {

        public static final int [] requiredComponentIds;
        static
        {
            // Reading Renderer3D.componentId here runs Renderer3D's static block first, so the id
            // is set before this array is built.
            requiredComponentIds = new int []{Renderer3D.componentId};
        }

        public final BackgroundPass backgroundPass;
        public final ScenePass scenePass;

        /**
         * Looks up the Renderer3D under its component id, takes its two passes and adds this
         * handler to its handlers list. A renderer therefore has to be registered before any
         * subclass is constructed.
         */
        public EnvironmentSystem (final ServiceLocator locator)
        {
            // Add the sub pass to the general renderer pass.
            Renderer3D screen = (Renderer3D) ServiceLocator.require (Renderer3D.componentId);
            this.backgroundPass = Renderer3D.getBackgroundPass (screen);
            this.scenePass = Renderer3D.getSceneShaderPass (screen);
            screen.handlers.add (this);
        }

        @Override
        public boolean accepts (Entity entity, ComponentType component)
        {
            // Takes a component of this handler's own id only on an entity that lacks it and
            // already has the renderer's component, so the renderer's component must be created
            // first.
            return (component.id == this.getComponentId () && ! entity.hasComponent (this.getComponentId ())
                    && entity.hasComponent (Renderer3D.componentId));
        }

        @Override
        public int [] getRequiredComponentIds ()
        {
            return EnvironmentSystem.requiredComponentIds;
        }
    }

    /**
     * Component type carrying the renderer's id. createComponent calls createAsset to get the
     * asset the Representation3D is built from, and that asset must be a ModelData asset.
     */
    public static abstract class EnvironmentKey extends ComponentType
    {

        public EnvironmentKey ()
        {
            super (Renderer3D.componentId);
        }

        public abstract Asset createAsset (Entity entity);
    }

}
