/*
 * Maps a small integer kind to the screen it builds. Each shared constant carries one kind, and
 * create switches on that kind to construct the matching screen, passing the parent locator to
 * every constructor except the standalone one.
 */
package app.scene5;

import selection.SelectionPass;
import render.OverlayRenderer;
import render3d.Renderer3D;
import ecs.ServiceLocator;
import ecs.Screen;
import linked.LinkedScreen;
import linked.LinkedSubScreen;
import standalone.StandaloneScreen;

public final class ComponentFactory implements ServiceLocator.Factory {
    public final int kind;

    public ComponentFactory(int kind) {
        this.kind = kind;
    }

    public static final ComponentFactory LAYER = new ComponentFactory(0);
    public static final ComponentFactory OVERLAY = new ComponentFactory(1);
    public static final ComponentFactory STANDALONE = new ComponentFactory(2);
    public static final ComponentFactory RENDERER_3D = new ComponentFactory(3);
    public static final ComponentFactory LINKED = new ComponentFactory(4);
    public static final ComponentFactory LINKED_SUB = new ComponentFactory(5);
    public static final ComponentFactory SELECTION = new ComponentFactory(6);

    @Override
    public final Screen create(ServiceLocator parent) {
        // Kinds 0 to 5 each pick one screen; kind 6, like any other value, falls to the default
        // branch and yields a selection pass.
        switch (kind) {
            case 0:
                // Kind 0 goes through ObjectLayer's package-level factory method, which does not
                // use the parent.
                return ObjectLayer.createInstance(parent);
            case 1:
                return new OverlayRenderer(parent);
            case 2:
                return new StandaloneScreen();
            case 3:
                return new Renderer3D(parent);
            case 4:
                return new LinkedScreen(parent);
            case 5:
                return new LinkedSubScreen(parent);
            default:
                return new SelectionPass(parent);
        }
    }
}
