/*
 * Keeps a list of child objects and hands most calls on to them: transform changes, selection,
 * shading, crop masks, visibility, centring and removal. Queries walk the tree. filter gathers
 * matches depth first into one shared list, intersect keeps the nearest hit among its children,
 * and the bounds methods merge child bounds into a new ObjectModel. addChild and removeChild keep
 * each child's parent field in step with the list it sits in. Hulls flatten the corners of the
 * bounds onto the x–z plane.
 */
package com.talrerel.quadenix.visualization.gdxengine.basics3d.model;

import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import app.iter.Filterable.Predicate;

import com.badlogic.gdx.math.collision.Ray;

import bounds.Hull;
import bounds.ObjectModel;
import collection.ItemList;
import matrices.Matrix42;
import picking.Hits;
import selection.SelectionGroups;
import shades.TextureHandle;
import vectors.Vector32;

/** A scene object made of child objects, moved and shown together. */
public class ComposedObj extends BasicObj {

    /**
     * Only addChild and removeChild update a child's parent field, so adding or removing straight
     * on this list leaves that field as it was.
     */
    public final ItemList<BasicObj> children = new ItemList<>(16);

    public ComposedObj(BasicObj parent) {
        super(parent);
    }

    /** The direct children. */
    public ItemList<BasicObj> getComposedChildren() {
        return children;
    }

    /**
     * The child is detached from its old parent first, so it is never in two lists. Re-adding a
     * child of this object removes its entry and appends it again, which leaves one entry at the
     * end.
     */
    void addChild(BasicObj child) {
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        child.parent = this;
        children.add(child);
    }

    /**
     * The parent is cleared even when the child was not in the list.
     */
    void removeChild(BasicObj child) {
        children.remove(child);
        child.parent = null;
    }

    @Override
    public void onWorldTransformChanged() {
        super.onWorldTransformChanged();
        // Each child is notified after this object's own handler runs. A composed child repeats
        // this, so the whole subtree is reached.
        for (BasicObj child : children) {
            child.onWorldTransformChanged();
        }
    }

    /** This object and every object under it that the predicate accepts, depth first. */
    @SuppressWarnings("unchecked")
    public <T extends BasicObj> ItemList<T> filter(Predicate<? super BasicObj> predicate) {
        ItemList<T> result = new ItemList<>(16);
        // The list is filled as BasicObj, so T must fit every accepted object, or reading an
        // element as T fails with a ClassCastException.
        collect(predicate, (ItemList<BasicObj>) result);
        return result;
    }

    private void collect(Predicate<? super BasicObj> predicate, ItemList<BasicObj> result) {
        if (predicate.test(this)) {
            result.add(this);
        }
        // A composed child tests itself inside its own collect, so no object is tested twice. Each
        // parent comes before its descendants.
        for (BasicObj child : children) {
            if (child instanceof ComposedObj) {
                ((ComposedObj) child).collect(predicate, result);
            } else if (predicate.test(child)) {
                result.add(child);
            }
        }
    }

    /** The first object of this subtree the predicate accepts, or null. */
    public BasicObj first(Predicate<? super BasicObj> predicate) {
        // filter walks the whole subtree even when the first match would do.
        return filter(predicate).first();
    }

    public boolean any(Predicate<? super BasicObj> predicate) {
        return first(predicate) != null;
    }

    @Override
    public void select(SelectionGroups.SelectionGroup group, String... names) {
        for (BasicObj child : children) {
            child.select(group, names);
        }
    }

    @Override
    public void deselect(SelectionGroups.SelectionGroup group) {
        for (BasicObj child : children) {
            child.deselect(group);
        }
    }

    /** The nearest point where the ray meets one of the objects under this one. */
    public Hits.HitResult intersect(Ray ray) {
        Hits.HitResult best = Hits.HitResult.NONE;
        // Children that are neither SimpleObj nor ComposedObj keep NONE and are skipped. On equal
        // distances the earlier child wins.
        for (BasicObj child : children) {
            Hits.HitResult hit = Hits.HitResult.NONE;
            if (child instanceof SimpleObj) {
                hit = ((SimpleObj) child).intersect(ray);
            } else if (child instanceof ComposedObj) {
                hit = ((ComposedObj) child).intersect(ray);
            }
            if (hit.isHit() && hit.distance < best.distance) {
                best = hit;
            }
        }
        return best;
    }

    /** Bounds of the children, in this object's frame. */
    @Override
    public ObjectModel getObjectBoundingBox() {
        ObjectModel bounds = new ObjectModel();
        for (BasicObj child : children) {
            // The transform is applied to a copy. SimpleObj returns its own objectBounds field,
            // which would otherwise be changed in place.
            ObjectModel childBounds = child.getObjectBoundingBox().copy();
            childBounds.applyTransform(child.getTransform());
            bounds.extend(childBounds);
        }
        return bounds;
    }

    /** World bounds of this subtree, leaving out the excluded objects and what is under them. */
    public ObjectModel getWorldBoundingBoxWithout(Iterable<? extends BasicObj> excluded) {
        ObjectModel bounds = new ObjectModel();
        for (BasicObj child : children) {
            // Exclusion is by identity. An excluded composed child drops its whole subtree.
            if (contains(excluded, child)) {
                continue;
            }
            if (child instanceof ComposedObj) {
                bounds.extend(((ComposedObj) child).getWorldBoundingBoxWithout(excluded));
            } else {
                bounds.extend(child.getWorldBoundingBox());
            }
        }
        return bounds;
    }

    private static boolean contains(Iterable<? extends BasicObj> objects, BasicObj object) {
        for (BasicObj candidate : objects) {
            if (candidate == object) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ObjectModel getExternalModelBB() {
        ObjectModel bounds = new ObjectModel();
        for (BasicObj child : children) {
            bounds.extend(child.getExternalModelBB());
        }
        return bounds;
    }

    /** Convex hull of the corners of the object's bounds, seen from above. */
    public Hull getObjectHull() {
        return hullOf(getObjectBoundingBox());
    }

    public Hull getWorldHull() {
        return hullOf(getWorldBoundingBox());
    }

    private static Hull hullOf(ObjectModel bounds) {
        // Invalid bounds, such as with no children, give an empty hull.
        if (!bounds.isValid()) {
            return new Hull();
        }
        Vector32[] corners = bounds.getPoints();
        float[] points = new float[corners.length * 2];
        // Corner i goes to slots 2i and 2i+1 as (x, z), dropping y; 8 corners give 16 floats.
        for (int i = 0; i < corners.length; i++) {
            points[2 * i] = corners[i].x;
            points[2 * i + 1] = corners[i].z;
        }
        return new Hull(points);
    }

    public void getValues(float[] values) {
    }

    @Override
    public void centerInstanceToPos(Model3D.Orientation orientation) {
        for (BasicObj child : children) {
            child.centerInstanceToPos(orientation);
        }
    }

    @Override
    public boolean applyShade(TextureHandle texture, ItemList<String> targets) {
        // Starts true, so no children means true. Because &= does not short-circuit, every child
        // still gets the shade after one fails.
        boolean applied = true;
        for (BasicObj child : children) {
            applied &= child.applyShade(texture, targets);
        }
        return applied;
    }

    @Override
    public void addCropMask(boolean crop) {
        super.addCropMask(crop);
        for (BasicObj child : children) {
            child.addCropMask(crop);
        }
    }

    @Override
    public void hide() {
        super.hide();
        for (BasicObj child : children) {
            child.hide();
        }
    }

    @Override
    public void show() {
        super.show();
        for (BasicObj child : children) {
            child.show();
        }
    }

    /** Removes the children with this object. */
    @Override
    public void remove() {
        // The loop runs over a copy, so it is not disturbed if a child's removal changes this
        // list. Children go before this object's own removal.
        for (BasicObj child : new ItemList<>(children)) {
            child.remove();
        }
        super.remove();
    }

    /**
     * Static bridges let the transform dispatchers reach the handlers: the object's own or its
     * parent's transform changed to the given one, so its world matrix is recomputed.
     */
    public static void onLocalTransformChanged(ComposedObj obj, Matrix42 transform) {
        obj.onLocalTransformChanged();
    }

    public static void onWorldTransformChanged(ComposedObj obj, Matrix42 transform) {
        obj.onWorldTransformChanged();
    }
}
