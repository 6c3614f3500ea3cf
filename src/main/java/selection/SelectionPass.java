/*
 * Renders selection highlights group by group using the stencil buffer. An entity with a
 * Representation3D and no membership yet gets a SelectionMembership, which registers the node's
 * entries in the per-group fillEntries and outlineEntries sets held here. For each group that has
 * fill entries, render draws the fills once with colour writes off, optionally draws the overlay
 * quad, draws the fills again with colour on, and then draws the outline entries. It then clears
 * the group's stencil flags from every entry. The static holders in SelectionGroups tell the
 * selection shaders which group is current and whether fill drawing is on.
 */
package selection;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;

import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;
import graphics.RenderContext;
import render3d.Renderer3D;
import render3d.Representation3D;
import app.scene5.ComponentFactory;
import shader.ScenePass;
import shader.ValueHolder;
import app.util2.AppHelpers;

public class SelectionPass extends Renderer3D.EnvironmentSystem {
    public static final int typeId = ServiceLocator.registerComponentType(ComponentFactory.SELECTION);
    public final EnumMap<SelectionGroups.SelectionGroup, Collection<SelectionMembership.SelectionEntry>> fillEntries = new EnumMap<>(SelectionGroups.SelectionGroup.class);
    public final EnumMap<SelectionGroups.SelectionGroup, Collection<SelectionMembership.SelectionEntry>> outlineEntries = new EnumMap<>(SelectionGroups.SelectionGroup.class);
    public boolean enabled = true;
    public SelectionOverlay overlay;

    public SelectionPass(ServiceLocator locator) {
        super(locator);
        SelectionGroups.SelectionGroup[] groups = SelectionGroups.SelectionGroup.values();
        int count = groups.length;
        // The overlay entity is created together with the pass and destroyed in dispose.
        this.overlay = new SelectionOverlay();
        for (int i = 0; i < count; i++) {
            SelectionGroups.SelectionGroup group = SelectionGroups.SelectionGroup.values()[i];
            // Every group gets its own empty sets up front, so get never returns null for a group
            // and SelectionMembership can add to them from its constructor.
            this.fillEntries.put(group, new HashSet());
            this.outlineEntries.put(group, new HashSet());
        }
    }

    @Override
    public boolean accepts(Entity node, Screen.Query query) {
        // The typeId check stops a second membership from being created for an entity that already
        // has one.
        return !node.hasComponent(typeId) && node.hasComponent(Renderer3D.componentId);
    }

    @Override
    public ScreenEvent createComponent(Entity node, Screen.Query query) {
        return new SelectionMembership(this, (Representation3D) node.getComponent(Renderer3D.componentId));
    }

    @Override
    public int getTypeId() {
        return typeId;
    }

    @Override
    public void dispose() {
        SelectionOverlay overlay2 = this.overlay;
        Entity overlayNode = overlay2.overlayNode;
        if (overlayNode != null) {
            ServiceLocator.destroyEntity(overlayNode);
            // Clearing the field lets render skip the overlay after disposal, through its null
            // check.
            overlay2.overlayNode = null;
        }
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
        // The whole pass is skipped when disabled or when AppHelpers.initialized is true.
        if (this.enabled && !AppHelpers.initialized) {
            int length = SelectionGroups.SelectionGroup.values().length;
            // Groups are processed in reverse declaration order.
            for (int i = 0; i < length; i++) {
                // With the two declared groups, i = 0 draws SELECTION_GROUP_2 and i = 1 draws
                // SELECTION_GROUP_1, so group 1 is drawn last.
                SelectionGroups.SelectionGroup group = SelectionGroups.SelectionGroup.values()[(length - 1) - i];
                ((ValueHolder.MutableValue) SelectionGroups.currentGroup).value = group;
                Collection<SelectionMembership.SelectionEntry> fills = this.fillEntries.get(group);
                // A group with no fill entries is skipped entirely, including its outline entries.
                if (!fills.isEmpty()) {
                    // First pass: fill entries drawn with colour writes disabled.
                    this.scenePass.beginFrame(context);
                    this.scenePass.disableDepthTest();
                    this.scenePass.setColorMask(false, false, false, false);
                    this.scenePass.enableStencilTest();
                    this.scenePass.setStencilDefault();
                    this.scenePass.clearBuffers();
                    ((ValueHolder.MutableValue) SelectionGroups.fillEnabled).value = false;
                    for (SelectionMembership.SelectionEntry ent : fills) {
                        // The key goes into the first flag slot for this draw. The later fill draw
                        // moves it to the second slot, and the outline draw sets both slots.
                        ent.node.getShaderOption().enableFlags(group.getStencilKey(), 0);
                        ScenePass scenePass2 = this.scenePass;
                        Representation3D representation3D = ent.node;
                        scenePass2.drawWithOptions(representation3D.representation, ScenePass.SceneShaderType.SELECTION_SHADER, representation3D.getShaderOption(), ent.cache);
                    }
                    this.scenePass.endFrame();
                    if (group.useOverlay()) {
                        SelectionOverlay ovl = this.overlay;
                        // The key is removed from the first slot and set in the second, matching
                        // the flags used by the coloured fill draw that follows.
                        ovl.overlayShader.disableFlags(group.getStencilKey(), 0);
                        ovl.overlayShader.enableFlags(0, group.getStencilKey());
                        ScenePass pass = this.scenePass;
                        if (ovl.overlayNode != null) {
                            // Drawn in the shared screen-space context rather than the frame's
                            // context, matching the quad's screen-sized corners. flush runs before
                            // the next beginFrame on the frame context.
                            pass.beginFrame(SelectionOverlay.renderService);
                            pass.setStencilDefault();
                            pass.setColorMask(true, true, true, true);
                            pass.applyOption(((Representation3D) ovl.overlayNode.getComponent(Renderer3D.componentId)).representation, ovl.overlayShader);
                            pass.endFrame();
                            pass.flush();
                        }
                    }
                    this.scenePass.beginFrame(context);
                    this.scenePass.setStencilReplace();
                    this.scenePass.enableStencilTest();
                    this.scenePass.setStencilDefault();
                    this.scenePass.setColorMask(true, true, true, true);
                    this.scenePass.disableDepthTest();
                    ((ValueHolder.MutableValue) SelectionGroups.fillEnabled).value = true;
                    for (SelectionMembership.SelectionEntry ent2 : fills) {
                        ent2.node.getShaderOption().disableFlags(group.getStencilKey(), 0);
                        ent2.node.getShaderOption().enableFlags(0, group.getStencilKey());
                        ScenePass scenePass3 = this.scenePass;
                        Representation3D representation3D2 = ent2.node;
                        scenePass3.drawWithOptions(representation3D2.representation, ScenePass.SceneShaderType.SELECTION_SHADER, representation3D2.getShaderOption(), ent2.cache);
                    }
                    this.scenePass.endFrame();
                    this.scenePass.beginFrame(context);
                    this.scenePass.setStencilReplace();
                    this.scenePass.enableStencilTest();
                    this.scenePass.setStencilDefault();
                    this.scenePass.disableDepthTest();
                    ((ValueHolder.MutableValue) SelectionGroups.fillEnabled).value = true;
                    Collection<SelectionMembership.SelectionEntry> outlines = this.outlineEntries.get(group);
                    for (SelectionMembership.SelectionEntry ent3 : outlines) {
                        ent3.node.getShaderOption().enableFlags(group.getStencilKey(), group.getStencilKey());
                        Representation3D representation3D3 = ent3.node;
                        // Flags are set on every outline entry, but only active nodes are drawn.
                        if (representation3D3.active) {
                            this.scenePass.drawScene(representation3D3.representation, ScenePass.SceneShaderType.SELECTION_SHADER, representation3D3.getShaderOption());
                        }
                    }
                    this.scenePass.endFrame();
                    // Clear the group's stencil flags again on all entries.
                    for (SelectionMembership.SelectionEntry ent4 : fills) {
                        // Removing both slots undoes whichever of the three flag settings the
                        // entry last received. Later draws that read the same option then no
                        // longer carry this group's key.
                        ent4.node.getShaderOption().disableFlags(group.getStencilKey(), group.getStencilKey());
                    }
                    for (SelectionMembership.SelectionEntry ent5 : outlines) {
                        ent5.node.getShaderOption().disableFlags(group.getStencilKey(), group.getStencilKey());
                    }
                    // restoreState runs once per drawn group, after that group's last endFrame.
                    this.scenePass.restoreState();
                }
            }
        }
    }
}
