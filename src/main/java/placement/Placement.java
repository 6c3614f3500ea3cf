package placement;

import app.texture.TextureHandle;
import core.DataAsset;
import links.Link;
import loading.LoadRequest;

/**
 * An item's anchor file: the link its accessories hang on and how the item is placed. Read from the
 * anchor text by the text loader; a placement on a handle naming no file has neither.
 */
public class Placement extends DataAsset {

    /** How a loaded item is put in the scene. */
    public enum Mode {
        /** Where the placer finds room for it. */
        FREE,
        /** On the anchor nodes of its link. */
        LINKED
    }

    /** The anchor nodes the item hangs on; null when the anchor file names none. */
    public Link link;
    public Mode mode = Mode.FREE;

    public Placement(LoadRequest<?> request) {
        super(request);
    }

    /** The placement of the anchor file the handle names. */
    public Placement(TextureHandle handle) {
        this(new LoadRequest<>(handle.name, null, null, Placement.class, false));
    }

    @Override
    public void dispose() {
        link = null;
    }
}
