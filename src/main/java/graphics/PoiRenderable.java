/*
 * Draws scene models, choosing each one's shader from the type of its SceneShaderOption. Every
 * draw path first applies the option's stencil and colour flags. It then hands the model to
 * drawModel, wrapped in a scene.PoiRenderable.RenderData that holds the option. OptionShaders
 * later reads that option's type from the renderable's userData. applyOption and drawScene lead
 * into drawWithOptions, which retypes the option first, while draw uses the strategy's option
 * unchanged.
 */
package graphics;

import collection.ItemList;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;
import com.badlogic.gdx.math.Matrix4;
import render.shader.HaloShader;
import render.shader.OverlayShader;
import render.shader.SelectionShader;
import scene.Pickable2;
import shader.ScenePass;

/**
 * The scene pass: draws the scene's models, each renderable carrying its option in a
 * scene.PoiRenderable.RenderData, with the shader of the option's type.
 */
public class PoiRenderable extends ModelPass<ScenePass.SceneShaderOption> implements ScenePass {

    public PoiRenderable(com.badlogic.gdx.graphics.g3d.utils.RenderContext context) {
        // Each pass built this way gets its own OptionShaders, so its lazily made shaders are not
        // shared with another pass.
        super(context, new OptionShaders());
    }

    @Override
    public void applyOption(Pickable2 representation, SceneShaderOption option) {
        // The option's own type is passed, so asType returns the same option and no copy is made.
        drawScene(representation, option.type, option);
    }

    @Override
    public void drawScene(Pickable2 representation, SceneShaderType type, SceneShaderOption option) {
        drawWithOptions(representation, type, option, null);
    }

    /** Draws the parts named in groupNames (all of them without names) with the shader of type. */
    @Override
    public void drawWithOptions(Pickable2 representation, SceneShaderType type, SceneShaderOption options, ItemList<String> groupNames) {
        // The flags come from the caller's options, not the retyped copy; asType copies both flag
        // fields, so they match either way.
        applyStencil(options.stencilFlags, options.colorFlags);
        drawModel(representation, representation.transform, new scene.PoiRenderable.RenderData(asType(options, type)), groupNames);
    }

    @Override
    public void draw(Pickable2 representation, Matrix4 transform) {
        // Unlike drawWithOptions, the option is not retyped, so its own type picks the shader.
        final SceneShaderOption option = representation.getStrategy().getOption();
        applyStencil(option.stencilFlags, option.colorFlags);
        drawModel(representation, transform, new scene.PoiRenderable.RenderData(option), null);
    }

    /** The option itself when it has the type, else a copy of it with the type. */
    private static SceneShaderOption asType(SceneShaderOption option, SceneShaderType type) {
        // Identity check on the enum: an OVERLAY_SHADER option asked for OVERLAY_SHADER comes back
        // as the same instance.
        if (option.type == type) {
            return option;
        }
        // A fresh copy keeps the caller's option unchanged; a field not set below is not carried
        // over.
        final SceneShaderOption copy = new SceneShaderOption(type);
        copy.enabled = option.enabled;
        copy.opacity = option.opacity;
        copy.stencilFlags = option.stencilFlags;
        copy.colorFlags = option.colorFlags;
        return copy;
    }

    /** Gives each renderable the shader of its option's type; the scene's own through libGDX's. */
    static final class OptionShaders implements ShaderProvider {
        private final ShaderProvider sceneShaders = new DefaultShaderProvider();
        private Shader selection;
        private Shader overlay;
        private Shader halo;

        @Override
        public Shader getShader(Renderable renderable) {
            // Any userData that is not a RenderData, null included, counts as SCENE_SHADER.
            final SceneShaderType type = renderable.userData instanceof scene.PoiRenderable.RenderData
                    ? ((scene.PoiRenderable.RenderData) renderable.userData).option.type
                    : SceneShaderType.SCENE_SHADER;
            switch (type) {
                case SELECTION_SHADER:
                    // Each special shader is created and initialised on its first request, then
                    // reused for every later renderable of that type.
                    if (selection == null) selection = init(new SelectionShader());
                    return selection;
                case OVERLAY_SHADER:
                    if (overlay == null) overlay = init(new OverlayShader());
                    return overlay;
                case GRADIANT_SHADER:
                    if (halo == null) halo = init(new HaloShader());
                    return halo;
                default:
                    // SCENE_SHADER and any type not listed above fall through to libGDX's
                    // DefaultShaderProvider.
                    return sceneShaders.getShader(renderable);
            }
        }

        private static Shader init(Shader shader) {
            shader.init();
            return shader;
        }

        @Override
        public void dispose() {
            sceneShaders.dispose();
            // Shaders never requested are still null and are skipped.
            for (final Shader shader : new Shader[] {selection, overlay, halo}) {
                if (shader != null) shader.dispose();
            }
        }
    }
}
