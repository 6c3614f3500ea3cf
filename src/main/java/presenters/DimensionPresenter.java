package presenters;

import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Map;

import app.scene5.ObjectLayer;
import bounds.ObjectModel;
import collection.ItemList;
import furniture.ChildObj;
import furniture.Furniture2;

/**
 * What the text system holds to show the dimensions of one furniture: it follows the scene's
 * changes, takes a new target under the same root, updates with the viewport and is released when
 * dropped.
 */
public interface DimensionPresenter {

    /** What the presenter shows, as the text system asks after it. */
    interface View {
        boolean isVisible();

        boolean isClosing();
    }

    /** The root furniture whose dimensions are shown. */
    Furniture2 getRoot();

    View getView();

    /** A model was added to (added) or removed from the scene. */
    void onChange(ChildObj child, boolean added);

    /** The scene's map of furnitures and their models changed. */
    void onUpdate(Map<Furniture2, ItemList<ChildObj>> map);

    /** A furniture under the root was picked or changed: its dimensions are shown again. */
    void onRemoved(Furniture2 furniture);

    void update(Viewport viewport);

    /** The measured edges and where the screen shows them; a presenter measuring nothing has none. */
    default ItemList<ObjectModel.Point> getSegments(Viewport viewport) {
        return new ItemList<>(0);
    }

    /** Frees what the presenter shows; release() also takes it out of the scene. */
    void dispose();

    void release();

    default void onChildChanged(ChildObj child, boolean added) {
        onChange(child, added);
    }

    default void onMapChanged(ObjectLayer.ObjectMap map) {
        onUpdate(map);
    }

    default void setTarget(Furniture2 target) {
        onRemoved(target);
    }
}
