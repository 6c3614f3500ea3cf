package presenter;

import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Map;

import app.text.TextStyle;
import collection.ItemList;
import furniture.ChildObj;
import furniture.Furniture2;
import presenters.DimensionPresenter;

/**
 * The presenter of the text system while nothing is selected: it has no root and shows nothing,
 * so the scene's changes leave it as it is until a furniture's display replaces it.
 */
public class ViewPresenter implements DimensionPresenter, DimensionPresenter.View {
    public final TextStyle style;
    public Viewport viewport;
    public boolean closing;

    public ViewPresenter(TextStyle style, Viewport viewport) {
        this.style = style;
        this.viewport = viewport;
    }

    @Override
    public Furniture2 getRoot() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isClosing() {
        return closing;
    }

    /** With no root, no change of the scene concerns it. */
    @Override
    public void onChange(ChildObj child, boolean added) {
    }

    @Override
    public void onUpdate(Map<Furniture2, ItemList<ChildObj>> map) {
    }

    @Override
    public void onRemoved(Furniture2 furniture) {
    }

    @Override
    public void update(Viewport viewport) {
        this.viewport = viewport;
    }

    @Override
    public void dispose() {
        closing = true;
    }

    @Override
    public void release() {
        dispose();
    }
}
