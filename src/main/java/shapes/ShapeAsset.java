package shapes;

import collection.ItemList;
import core.DataAsset;
import frames.FrameData;
import loading.LoadRequest;

/** A flat shape read from a file: the material it is drawn with and its outline points. */
public class ShapeAsset extends DataAsset {
    public final String materialId;
    public final ItemList<FrameData> outline;

    public ShapeAsset(LoadRequest<?> request, String materialId, ItemList<FrameData> outline) {
        super(request);
        this.materialId = materialId;
        this.outline = outline;
    }

    /** Holds nothing on the GPU: the outline is plain data. */
    @Override
    public void dispose() {
        outline.clear();
    }
}
