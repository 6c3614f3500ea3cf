package com.talrerel.quadenix.visualization.gdxengine.basics3d.model;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import bounds.ObjectModel;
import furniture.ZoneProvider;
import zones.ZoneComponent;
import zones.ZoneComponentType;
import collection.ItemList;
import layout.LayoutComponent;
import picking.Hits;
import render3d.Renderer3D;
import render3d.Representation3D;
import selection.SelectionGroups;
import selection.SelectionMembership;
import selection.SelectionPass;
import shades.TextureHandle;
import vectors.Vector32;

/** A scene object showing one model, or a marker, with no children of its own. */
public class SimpleObj extends BasicObj implements ZoneProvider {

    /** Bounds of the model in the object's frame; empty until the model is known. */
    public final ObjectModel objectBounds = new ObjectModel();
    /** Values a tween animates, such as the opacity of a marker. */
    public float[] values = new float[0];

    public SimpleObj(BasicObj parent) {
        super(parent);
    }

    @Override
    public ObjectModel getObjectBoundingBox() {
        return objectBounds;
    }

    /** The first point where the ray meets the object's world bounds. */
    public Hits.HitResult intersect(Ray ray) {
        ObjectModel bounds = getWorldBoundingBox();
        if (hidden || !bounds.isValid()) {
            return Hits.HitResult.NONE;
        }
        Vector3 point = new Vector3();
        BoundingBox box = new BoundingBox(bounds.getMin(), bounds.getMax());
        if (Intersector.intersectRayBounds(ray, box, point)) {
            return new Hits.HitResult(this, ray.origin.dst(point), point);
        }
        return Hits.HitResult.NONE;
    }

    /** What a screen point picks on the object's 2D layout; nothing by default. */
    public LayoutComponent.PickResult get2DPick(Vector2 mouse) {
        return LayoutComponent.PickResult.NONE;
    }

    /** The ids of the model's zones; none without a zone component. */
    @Override
    public ItemList<String> getZoneIds() {
        ZoneComponent zones = getComponent(ZoneComponentType.ID);
        return zones != null ? zones.zones.ids() : new ItemList<>(0);
    }

    public void setValues(float[] values) {
        this.values = values.clone();
    }

    public void getValues(float[] ref) {
        System.arraycopy(values, 0, ref, 0, Math.min(values.length, ref.length));
    }

    private SelectionMembership membership() {
        return getComponent(SelectionPass.typeId);
    }

    /** Fills the model in the group's colour, only the named parts when names are given. */
    @Override
    public void select(SelectionGroups.SelectionGroup group, String... names) {
        SelectionMembership membership = membership();
        if (membership == null) {
            return;
        }
        SelectionMembership.SelectionEntry entry = membership.entries.get(group);
        entry.cache.clear();
        for (String name : names) {
            entry.cache.add(name);
        }
        ((SelectionPass) membership.system).fillEntries.get(group).add(entry);
    }

    @Override
    public void deselect(SelectionGroups.SelectionGroup group) {
        SelectionMembership membership = membership();
        if (membership != null) {
            ((SelectionPass) membership.system).fillEntries.get(group).remove(membership.entries.get(group));
        }
    }

    /** Moves the model so that its bounds are centred on the position, resting on the support. */
    @Override
    public void centerInstanceToPos(Model3D.Orientation orientation) {
        ObjectModel bounds = getObjectBoundingBox();
        if (!bounds.isValid()) {
            return;
        }
        Vector32 center = bounds.center();
        Vector32 shift = new Vector32(-center.x, -center.y, -center.z);
        if (orientation == Model3D.Orientation.floor) {
            shift.y = -bounds.getMin().y;
        } else if (orientation == Model3D.Orientation.wall) {
            shift.z = -bounds.getMin().z;
        }
        setPosition(shift, true);
    }

    @Override
    public boolean applyShade(TextureHandle texture, ItemList<String> targets) {
        Representation3D representation = getComponent(Renderer3D.componentId);
        return representation != null && representation.applyAsset(texture.asset, targets);
    }

    @Override
    public void hide() {
        super.hide();
        Representation3D representation = getComponent(Renderer3D.componentId);
        if (representation != null) {
            representation.disable();
        }
    }

    @Override
    public void show() {
        super.show();
        Representation3D representation = getComponent(Renderer3D.componentId);
        if (representation != null) {
            representation.enable();
        }
    }
}
