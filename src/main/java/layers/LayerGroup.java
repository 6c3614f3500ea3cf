package layers;

import com.badlogic.gdx.utils.Array;

/** The drawing layers of one surface, in the order they were made. */
public class LayerGroup {
    public final Array<DrawingLayer> layers = new Array<>();
}
