/*
 * Draws the alpha channel of every active, scene-shaded node bound to this system, using a shared
 * selection shader option, as a separate environment pass of the 3D renderer. Entities get a
 * SceneSelectionBinding from createComponent. Its bind and unbind add and remove the entity's
 * Representation3D in the shared nodes set, which render walks each frame. Around its draw the
 * pass sets the static switches in SelectionGroups, turning outline drawing off for the draw and
 * back on at the end.
 */
package selection;

import java.util.Collection;
import java.util.HashSet;

import app.config.PoiComponentFactory;
import ecs.Components;
import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;
import graphics.RenderContext;
import render3d.Renderer3D;
import render3d.Representation3D;
import shader.ScenePass;
import shader.ValueHolder;
import app.util2.AppHelpers;

public class SceneSelectionPass extends Renderer3D.EnvironmentSystem {
    /**
     * Registered once when the class loads. The binding reports the same id, so the system and its
     * bindings share one component type.
     */
    public static final int typeId = ServiceLocator.registerComponentType(PoiComponentFactory.typeEight);
    public static final ScenePass.SceneShaderOption selectionShader = new ScenePass.SceneShaderOption(ScenePass.SceneShaderType.SELECTION_SHADER);
    /**
     * Live set of bound nodes. Because it is a HashSet, a node appears at most once however often
     * bind runs.
     */
    public final Collection<Representation3D> nodes = new HashSet();
    public boolean enabled = true;

    public SceneSelectionPass(ServiceLocator locator) {
        super(locator);
    }

    /**
     * Returns the live set itself rather than a copy, which is how the bindings edit it.
     */
    public static Collection getNodes(SceneSelectionPass pass) {
        return pass.nodes;
    }

    @Override
    public ScreenEvent createComponent(Entity node, Screen.Query query) {
        return new SceneSelectionBinding(this, (Representation3D) node.getComponent(Renderer3D.componentId));
    }

    @Override
    public int getTypeId() {
        return typeId;
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onPostRender(RenderContext context, boolean one) {
    }

    @Override
    public void render(RenderContext context, boolean one) {
        // Skipped when disabled, when nothing is bound, or when AppHelpers.initialized is true.
        if (this.enabled && !this.nodes.isEmpty() && !AppHelpers.initialized) {
            this.scenePass.beginFrame(context);
            ((ValueHolder.MutableValue) SelectionGroups.outlineEnabled).value = false;
            ((ValueHolder.MutableValue) SelectionGroups.fillEnabled).value = false;
            // Only the alpha channel is written in this pass.
            this.scenePass.setColorMask(false, false, false, true);
            this.scenePass.clearBuffers();
            this.scenePass.disableDepthTest();
            for (Representation3D node : this.nodes) {
                // Inactive nodes, and nodes whose option uses any other shader type, are left out
                // of this pass.
                if (node.active && node.getShaderOption().type == ScenePass.SceneShaderType.SCENE_SHADER) {
                    this.scenePass.applyOption(node.representation, selectionShader);
                }
            }
            this.scenePass.endFrame();
            this.scenePass.restoreState();
            ((ValueHolder.MutableValue) SelectionGroups.outlineEnabled).value = true;
            this.scenePass.setColorMask(true, true, true, true);
        }
    }

    @Override
    public void dispose() {
    }

    public static class SceneSelectionBinding extends Components.SystemBound<Representation3D, SceneSelectionPass> {
        public SceneSelectionBinding(SceneSelectionPass sceneSelectionPass, Representation3D representure) {
            super(sceneSelectionPass, representure);
        }

        @Override
        public void dispose() {
            // Disposal only removes the node from the pass's set; nothing else is released.
            unbind();
        }

        @Override
        public void unbind() {
            SceneSelectionPass.getNodes(this.system).remove(this.component);
        }

        @Override
        public void bind() {
            if (!SceneSelectionPass.getNodes(this.system).contains(this.component)) {
                SceneSelectionPass.getNodes(this.system).add((Representation3D) this.component);
            }
        }

        @Override
        public int getTypeId() {
            return SceneSelectionPass.typeId;
        }

        @Override
        public void refresh() {
        }
    }
}
