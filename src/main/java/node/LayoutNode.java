package node;

import com.badlogic.gdx.utils.Array;

import java.util.function.Predicate;

import app.iter.Filterable;
import asset.AssetLoader;
import collection.ItemList;
import geom.FrameData;
import render.Canvas;

/**
 * A node of a 2D layout tree (labels, buttons and the groups that place them). A node is placed
 * relative to its parent; its size is what its content, or its children, take. A node made with a
 * parent is added to the parent's children.
 */
public class LayoutNode implements Filterable<LayoutNode> {
    public final LayoutNode parent;
    public final ItemList<LayoutNode> children = new ItemList<>(4);
    public final FrameData position = new FrameData();
    public final FrameData size = new FrameData();
    public float alpha = 1.0f;
    public boolean visible = true;

    public LayoutNode(LayoutNode parent) {
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public LayoutNode setPosition(float x, float y) {
        position.set(x, y);
        return this;
    }

    public float worldX() {
        return parent == null ? position.x : parent.worldX() + position.x;
    }

    public float worldY() {
        return parent == null ? position.y : parent.worldY() + position.y;
    }

    /** Product of this node's alpha and its parents'. */
    public float worldAlpha() {
        return parent == null ? alpha : parent.worldAlpha() * alpha;
    }

    /** Lets the node load what it shows; false when something could not be had. */
    public Boolean evaluate(AssetLoader loader) {
        return Boolean.TRUE;
    }

    /** Visits this node, then its children while the visitor answers true. */
    public void traverse(Predicate<LayoutNode> visitor) {
        if (visitor.test(this)) {
            for (LayoutNode child : children) {
                child.traverse(visitor);
            }
        }
    }

    /** Lays out the children, then takes the size they span. */
    public void layout() {
        for (LayoutNode child : children) {
            child.layout();
        }
        arrange();
        float width = 0.0f;
        float height = 0.0f;
        for (LayoutNode child : children) {
            width = Math.max(width, child.position.x + child.size.x);
            height = Math.max(height, child.position.y + child.size.y);
        }
        size.set(width, height);
    }

    /** Places the children; a plain node keeps the positions they were given. */
    protected void arrange() {
    }

    public boolean hitTest(float x, float y) {
        float left = worldX();
        float bottom = worldY();
        return visible && x >= left && x <= left + size.x && y >= bottom && y <= bottom + size.y;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <Output extends LayoutNode> Array<Output> filter(Filterable.Predicate<LayoutNode> predicate, Array<Output> output) {
        if (predicate.test(this)) {
            output.add((Output) this);
        }
        for (LayoutNode child : children) {
            child.filter(predicate, output);
        }
        return output;
    }

    /** The deepest node matching the predicate: children are searched before their parent. */
    @SuppressWarnings("unchecked")
    @Override
    public <Output extends LayoutNode> Output first(Filterable.Predicate<LayoutNode> predicate) {
        for (LayoutNode child : children) {
            LayoutNode found = child.first(predicate);
            if (found != null) {
                return (Output) found;
            }
        }
        return predicate.test(this) ? (Output) this : null;
    }

    /** The border pass comes first: a root lays its tree out there before it is drawn. */
    public void drawBackground(Canvas canvas) {
        if (!visible) {
            return;
        }
        if (parent == null) {
            layout();
        }
        for (LayoutNode child : children) {
            child.drawBackground(canvas);
        }
    }

    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        for (LayoutNode child : children) {
            child.draw(canvas);
        }
    }
}
