package ui2;

import furniture.ChildObj;

/** What the focus controller publishes when its selection changes. */
public final class FocusEvents {
    private FocusEvents() {
    }

    /** The focused accessory, or none. */
    public static final class Target {
        public final ChildObj target;

        public Target() {
            this.target = null;
        }

        public Target(ChildObj target) {
            this.target = target;
        }
    }
}
