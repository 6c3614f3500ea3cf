package input;

import frames.FrameData;

/** A touch on the 3D view: where the pointer is, how far it moved since the last event, and how many pointers are down. */
public class InputEvent {

    public final FrameData pointer;
    public final FrameData drag;
    public final int pointers;

    public InputEvent(FrameData pointer, FrameData drag, int pointers) {
        this.pointer = pointer;
        this.drag = drag;
        this.pointers = pointers;
    }

    public int pointerCount() {
        return pointers;
    }
}
