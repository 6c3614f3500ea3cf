/*
 * Holds the shared, mutable selection settings that the selection passes read. These cover which
 * group is being drawn, whether fill and outline drawing are on, the selection mode, and each
 * group's colour, scale, overlay use and stencil key. The holders are static MutableValue
 * instances that SelectionPass and SceneSelectionPass overwrite while rendering, so their values
 * describe the current pass step rather than a lasting configuration.
 */
package selection;

import color.RgbaColor;
import render3d.Renderer3D;
import shader.ValueHolder;

public final class SelectionGroups {
    // The colours come first: the groups' constructors copy them when currentGroup below first
    // touches SelectionGroup.
    public static final RgbaColor selectionColor = new RgbaColor(Float.valueOf(0.388f), Float.valueOf(0.925f), Float.valueOf(0.329f), Float.valueOf(1.0f));
    public static final RgbaColor overlayColor = new RgbaColor(Float.valueOf(1.0f), Float.valueOf(1.0f), Float.valueOf(1.0f), Float.valueOf(0.5f));
    public static final ValueHolder<SelectionGroup> currentGroup = new ValueHolder.MutableValue(SelectionGroup.SELECTION_GROUP_1);
    /** The group being drawn, as the selection shaders read it. */
    public static final ValueHolder<SelectionGroup> group = currentGroup;
    public static final ValueHolder<Boolean> fillEnabled = new ValueHolder.MutableValue(false);
    public static final ValueHolder<Boolean> outlineEnabled = new ValueHolder.MutableValue(true);
    public static final ValueHolder<SelectionMode> currentMode = new ValueHolder.MutableValue(SelectionMode.MESH_MODE);

    public enum SelectionMode {
        BOX_MODE,
        FRAMEBUFFER_MODE,
        MESH_MODE
    }

    public static RgbaColor defaultColor() {
        return selectionColor;
    }

    public static RgbaColor defaultOverlayColor() {
        return overlayColor;
    }

    public enum SelectionGroup {
        SELECTION_GROUP_1(defaultColor(), 2.0f, defaultOverlayColor()),
        SELECTION_GROUP_2(defaultColor(), 2.0f, defaultOverlayColor());

        private final RgbaColor color;
        private RgbaColor overlayColor;
        private float scale;
        /**
         * Assigned once per constant when the enum initialises, so each group keeps its own fixed
         * key for its stencil draws.
         */
        private final int stencilKey = Renderer3D.nextStencilKey();
        private boolean useOverlay;

        private SelectionGroup(RgbaColor defaultColor, float scale2, RgbaColor defaultOverlayColor) {
            // The default colour is copied into a private object. Editing one group's colour
            // through setColor or getColor therefore changes neither the other group nor
            // selectionColor.
            this.color = new RgbaColor();
            this.color.set(defaultColor);
            this.scale = scale2;
            this.overlayColor = defaultOverlayColor;
        }

        public void setUseOverlay(boolean value) {
            this.useOverlay = value;
        }

        public boolean useOverlay() {
            return this.useOverlay;
        }

        public int getStencilKey() {
            return this.stencilKey;
        }

        public void setColor(RgbaColor color2) {
            this.color.set(color2);
        }

        public void setOverlayColor(RgbaColor color) {
            // Unlike setColor, this stores the caller's object. Both groups start out sharing the
            // static overlayColor itself.
            this.overlayColor = color;
        }

        public void setScale(float scale2) {
            this.scale = scale2;
        }

        public RgbaColor getColor() {
            return this.color;
        }

        public RgbaColor getOverlayColor() {
            return this.overlayColor;
        }

        public float getScale() {
            return this.scale;
        }
    }
}
