/*
 * Shows a row of accessory buttons for the current selection and runs the action bound to the
 * picked button. rebuildButtons copies the offered types, picks a skin from the toolbar mode, and
 * recreates the buttons and their container. onPick turns a hit on a button into select. select
 * updates the checked state and calls that type's handler with the focus point and the selection
 * manager's state. The menu fades through its tween target methods, which drive one alpha value
 * shared by every button.
 */
package jd;

import ac.ActionHandler;
import ac.DeleteHandler;
import ac.ReplaceHandler;
import ac.RotateHandler;
import ac.ShadeHandler;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.ComposedObj;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.SimpleObj;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import layout.ComponentTypes;
import layout.LayoutComponent;
import ui.UiContainer;
import skins.CheckableButton;
import node.LayoutNode;
import skins.SkinHolder;
import skins.CircleSkin;
import skins.HorizontalSkin;
import skins.LabelSkin;
import skins.Skin;
import app.scene5.SceneController;
import asset.AssetLoader;
import asset.ComponentKeys;
import app.norletec.PickHandler;
import app.animation.TweenHost;
import ta.Assets;
import collection.ItemList;
import app.config.NorleTec;
import app.poi.FocusController;
import app.selection2.SelectionManager;
import app.selection2.SelectionState;
import ecs.ServiceLocator;
import app.poi2.PoiShading;

public class AccessoryMenu extends SimpleObj implements PickHandler, TweenHost.FloatArrayTarget {
    /**
     * The constructor puts one handler for each of the five types, so select never looks up a
     * missing entry.
     */
    public final Map<AccessoryType, ActionHandler> handlers = new EnumMap<>(AccessoryType.class);
    public final ItemList<AccessoryButton> buttons = new ItemList<>(AccessoryType.values().length);
    public final SelectionManager sceneRef;
    public final FocusController renderer;
    /**
     * Starts as FREE and falls back to FREE whenever a non-checkable type is chosen.
     */
    public AccessoryType selected = AccessoryType.FREE;
    public final AccessorySelection selection = new AccessorySelection(0);

    @Override
    public void setValues(final float[] values) {
        for (final AccessoryButton button : this.buttons) {
            button.alpha = values[0];
        }
    }

    @Override
    public void getValues(final float[] values) {
        // Reads back the first button's alpha, or 0 when there are no buttons.
        values[0] = this.buttons.isEmpty() ? 0.0f : this.buttons.get(0).alpha;
    }

    @Override
    public void onPick(final LayoutComponent.PickResult event) {
        final AccessoryButton button;
        button = ((AccessoryButton) ((UiContainer.HitResult) event.hit).child);
        // A hit outside any button, or on the type already selected, does nothing; a pick always
        // passes true for notifyRenderer.
        if (button != null && this.selected != button.type) {
            this.select(button.type, true);
        }

    }

    public AccessoryMenu(final ComposedObj owner, final SelectionManager sceneRef, final SceneController navigationController, final FocusController renderer) {
        // The menu starts hidden, and show makes it visible only once the selection holds types.
        super(null);
        this.sceneRef = sceneRef;
        this.renderer = renderer;
        this.handlers.put(this.selected, new FreeModeHandler(renderer));
        this.handlers.put(AccessoryType.REPLACE, new ReplaceHandler(renderer));
        this.handlers.put(AccessoryType.ROTATE, new RotateHandler(renderer, navigationController));
        this.handlers.put(AccessoryType.DELETE, new DeleteHandler(renderer));
        this.handlers.put(AccessoryType.SHADE, new ShadeHandler(renderer));
        this.hide();
    }

    public void fadeOut() {
        TweenHost.startTween(this, 0.3f, 0.0f);
    }

    /**
     * True when DELETE or ROTATE is offered, or when REPLACE and SHADE are both offered: REPLACE
     * alone gives false, while REPLACE with SHADE gives true.
     */
    public boolean canEdit() {
        AccessorySelection obj = this.selection;
        return obj.contains(AccessoryType.DELETE)
                || obj.contains(AccessoryType.ROTATE)
                || (obj.contains(AccessoryType.REPLACE)
                && obj.contains(AccessoryType.SHADE));
    }

    public void setSelected(final AccessoryType type) {
        // Non-checkable types collapse to FREE: selecting DELETE leaves every button unchecked,
        // while selecting REPLACE checks only the REPLACE button.
        this.selected = type.isCheckable() ? type : AccessoryType.FREE;
        for (final AccessoryButton button : this.buttons) {
            button.checked = (this.selected == AccessoryButton.typeOf(button) && this.selected.isCheckable());
        }
    }

    public void rebuildButtons(final AccessorySelection data) {
        this.selection.types.clear();
        this.selection.types.addAll(data.types);
        final Skin skin;
        final SkinHolder holderProvider = new SkinHolder(null);
		switch (PoiShading.currentMode.toolbarMode) {
            case HORIZONTAL:
                skin = new HorizontalSkin(holderProvider);
                break;
            case CIRCLE_ARC:
                skin = new CircleSkin(holderProvider);
                break;
            case VERTICAL:
            case ONLY_DELETE:
                skin = new LabelSkin(holderProvider);
                break;
            // Toolbar modes other than the four listed leave skin null, so the menu is rebuilt
            // with no buttons.
            default:
                skin = null;
                break;
        }
        this.buttons.clear();
        if (skin != null) {
            for (final AccessoryType type : this.selection.types) {
                final AccessoryButton button = new AccessoryButton(skin, type);
                button.checked = (this.selected == AccessoryButton.typeOf(button) && this.selected.isCheckable());
                this.buttons.add(button);
            }
        }
        // A missing container gets a new state attached. An existing one has the new state's
        // content evaluated against its entity's asset loader, then takes that content over.
        final UiContainer container = (UiContainer) this.getComponent(ComponentTypes.CONTAINER);
        {
			if (container == null) {
				ServiceLocator.attachComponent(this, new UiContainer.UiContainerState(holderProvider));
			} else {
				final UiContainer.UiContainerState state = new UiContainer.UiContainerState(holderProvider);
				final AssetLoader behaviour = container.entity.getComponent(ComponentKeys.ASSET_LOADER);
				final LayoutNode content = UiContainer.UiContainerState.getContent(state);
				Objects.requireNonNull(content);
				content.traverse(n -> UiContainer.evaluateContent(behaviour, n));
				container.content = UiContainer.UiContainerState.getContent(state);
			}
        }
    }

    public void select(final AccessoryType type, final boolean notifyRenderer) {
        final NorleTec point = this.renderer.targetTracker.point;
        this.setSelected(type);
        // The handler comes from the requested type, not from selected, so DELETE still runs its
        // own handler even though selected becomes FREE.
        this.handlers.get(type).apply(point, this.sceneRef.selection, notifyRenderer);
    }

    @Override
    public void show() {
        // An empty selection hides the menu; otherwise the menu is made visible if needed, and the
        // tween starts with 1.0f where fadeOut uses 0.0f.
        if (!this.selection.types.isEmpty()) {
            if (!this.getVisibility()) {
                super.show();
            }
            TweenHost.startTween(this, 0.3f, 1.0f);
        } else {
            this.hide();
        }
    }

    public static final class AccessoryButton extends CheckableButton {
        public final AccessoryType type;

        public AccessoryButton(final LayoutNode skinHolderProvider, final AccessoryType type) {
            super(skinHolderProvider, type.getUnchekedAsset(), type.getCheckedAsset(), Assets.DEFAULT);
            this.type = type;
        }

        public static AccessoryType typeOf(final AccessoryButton button) {
            return button.type;
        }
    }

    public static final class FreeModeHandler extends ActionHandler {

        public FreeModeHandler(final FocusController renderer) {
            super(renderer);
        }

        /**
         * FREE has nothing to apply, so choosing it leaves the scene as it is.
         */
        @Override
        public void apply(final NorleTec point, final SelectionState state, final boolean notifyRenderer) {

        }
    }
}
