package com.talrerel.quadenix.visualization.gdxengine.basics3d.model;

import com.badlogic.gdx.math.Matrix4;
import matrices.Matrix42;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import app.scene6.PhysicsType;
import bounds.ObjectModel;
import collection.ItemList;
import ecs.Entity;
import ecs.Screen;
import ecs.ScreenEvent;
import ecs.ServiceLocator;
import motion.MotionComponent;
import motion.MotionComponentType;
import rotation.RotationQuat;
import selection.SelectionGroups;
import shades.TextureHandle;
import updates.UpdateContext;
import vectors.Vector32;

/**
 * An object of the 3D scene: a named entity with a local transform under an optional parent, a
 * bounding box and, when it collides, a physics mode.
 */
public abstract class BasicObj extends Entity implements PhysicBody, Pickable {

    private String name = "";
    protected ComposedObj parent;
    public boolean hidden;
    /** Whether picking can select the object. */
    public boolean selectable = true;
    /** Whether the user can move the object. */
    public boolean movable = true;
    public boolean crop;
    /** What the user may do with the object, as three bits; the selection keeps those all share. */
    public int flags = 7;
    protected boolean room;
    public float shadowHeight;
    public PhysicsType physicMode = PhysicsType.NO_PHYSIC;
    /** Whether objects moving with physics collide with this one. */
    public boolean physicalSupport = true;
    public Model3D.Orientation orientation = Model3D.Orientation.floor;
    /** Where the base of the object sits relative to its position. */
    public final Vector32 offsetBasePos = new Vector32(0.0f);
    private final Matrix42 worldMatrix = new Matrix42();

    protected BasicObj(BasicObj parent) {
        ServiceLocator.attach(this, new Screen.ComponentType(MotionComponentType.ID));
        if (parent instanceof ComposedObj) {
            ((ComposedObj) parent).addChild(this);
        }
        Referencer.getInstance().add(this);
        // Subclass fields are not set yet, so only this object's own world matrix is computed.
        updateWorldMatrix();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ComposedObj getParent() {
        return parent;
    }

    public BasicObj getRootParent() {
        BasicObj root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root;
    }

    /** Whether the object lies under the other one, at any depth. */
    public boolean isDescendantOf(BasicObj ancestor) {
        for (BasicObj node = parent; node != null; node = node.parent) {
            if (node == ancestor) {
                return true;
            }
        }
        return false;
    }

    public boolean isAncestorOf(BasicObj other) {
        return other.isDescendantOf(this);
    }

    public final MotionComponent getMotion() {
        return getComponent(MotionComponentType.ID);
    }

    /** The local transform. */
    public Matrix4 getTransform() {
        return getMotion().transform;
    }

    /** The world transform. */
    public Matrix4 getMatrix() {
        return worldMatrix;
    }

    public Vector32 getPosition() {
        return (Vector32) getTransform().getTranslation(new Vector32());
    }

    public Vector32 getWorldPosition() {
        return (Vector32) worldMatrix.getTranslation(new Vector32());
    }

    public RotationQuat getRotation() {
        RotationQuat rotation = new RotationQuat();
        getTransform().getRotation(rotation, true);
        return rotation;
    }

    /** Up axis of the object in the world. */
    public Vector32 getUpAxis() {
        Quaternion rotation = new Quaternion();
        worldMatrix.getRotation(rotation, true);
        return new Vector32(Vector32.UP).mul(rotation);
    }

    /** Moves the object by the vector when relative, else puts it there. */
    public void setPosition(float x, float y, float z, boolean relative) {
        Matrix4 transform = new Matrix4(getTransform());
        if (relative) {
            transform.trn(x, y, z);
        } else {
            transform.setTranslation(x, y, z);
        }
        getMotion().setTransform(transform);
    }

    public void setPosition(Vector3 position, boolean relative) {
        setPosition(position.x, position.y, position.z, relative);
    }

    /** Turns the object by the rotation when relative, else gives it that rotation; its position and scale stay. */
    public void setRotation(Quaternion rotation, boolean relative) {
        Matrix4 transform = new Matrix4(getTransform());
        Vector3 position = transform.getTranslation(new Vector3());
        Vector3 scale = transform.getScale(new Vector3());
        Quaternion current = transform.getRotation(new Quaternion(), true);
        Quaternion next = relative ? current.mul(rotation) : new Quaternion(rotation);
        getMotion().setTransform(transform.set(position, next, scale));
    }

    /** Turns the object by the rotation taking the unit direction from onto the unit direction to. */
    public void setRotation(Vector3 from, Vector3 to, boolean relative) {
        setRotation(new Quaternion().setFromCross(from, to), relative);
    }

    /** Turns the object by the rotation around the center. */
    public void rotateAround(Quaternion rotation, Vector3 center) {
        Matrix4 turn = new Matrix4().translate(center).rotate(rotation).translate(-center.x, -center.y, -center.z);
        getMotion().setTransform(turn.mul(getTransform()));
    }

    /** Turns the object by the angle in degrees around the axis through the center. */
    public void rotateAround(Vector3 axis, float angle, Vector3 center) {
        rotateAround(new Quaternion(axis, angle), center);
    }

    public void onLocalTransformChanged() {
        onWorldTransformChanged();
    }

    /** Recomputes the world matrix from the parent's, and tells the transform listeners. */
    public void onWorldTransformChanged() {
        updateWorldMatrix();
        getMotion().notifyListeners(worldMatrix);
    }

    private void updateWorldMatrix() {
        worldMatrix.set(getTransform());
        if (parent != null) {
            worldMatrix.mulLeft(parent.getMatrix());
        }
    }

    public boolean isARoom() {
        return room;
    }

    public void setAsRoom(boolean room) {
        this.room = room;
    }

    public boolean isCrop() {
        return crop;
    }

    public void addCropMask(boolean crop) {
        this.crop = crop;
    }

    public void setShadowHeight(float height) {
        this.shadowHeight = height;
    }

    public void hide() {
        hidden = true;
    }

    public void show() {
        hidden = false;
    }

    /**
     * Takes the object out of its parent and of the scene. It still knows its parent, which the
     * listeners of its removal read (its root's offsets, its parent's points of interest).
     */
    public void remove() {
        if (parent != null) {
            parent.children.remove(this);
        }
        Referencer.getInstance().remove(this);
        ServiceLocator.unregister(this);
    }

    /** Stores a component made for this object. */
    public void addNewComponent(ScreenEvent component) {
        components.put(component.getComponentId(), component);
    }

    public void clearAll() {
    }

    public void update(UpdateContext context) {
    }

    public abstract void select(SelectionGroups.SelectionGroup group, String... names);

    public abstract void deselect(SelectionGroups.SelectionGroup group);

    /** Bounds in the object's own frame. */
    public abstract ObjectModel getObjectBoundingBox();

    /** Bounds in the world. */
    public ObjectModel getWorldBoundingBox() {
        ObjectModel bounds = getObjectBoundingBox().copy();
        bounds.applyTransform(worldMatrix);
        return bounds;
    }

    /** World bounds of what the object shows. */
    public ObjectModel getExternalModelBB() {
        return getWorldBoundingBox();
    }

    public abstract void centerInstanceToPos(Model3D.Orientation orientation);

    /** Puts the shade on the named parts; false when it could not be applied. */
    public abstract boolean applyShade(TextureHandle texture, ItemList<String> targets);

    public void setPhysicMode(PhysicsType physicMode) {
        this.physicMode = physicMode;
    }

    public void setOrientation(Model3D.Orientation orientation) {
        this.orientation = orientation;
    }

    public void setOffsetBasePos(Vector3 offset) {
        offsetBasePos.set(offset);
    }

    /** Hides a shown object, shows a hidden one. */
    public void switchVisiblity() {
        if (getVisibility()) {
            hide();
        } else {
            show();
        }
    }

    /** Whether the object is shown. */
    public boolean getVisibility() {
        return !hidden;
    }

    public void setPhysicalSupport(boolean physicalSupport) {
        this.physicalSupport = physicalSupport;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Brings the world transform and what follows it up to date. */
    public void refresh() {
        onWorldTransformChanged();
    }

    public PhysicsType getPhysicMode() {
        return physicMode;
    }

    public Model3D.Orientation getOrientation() {
        return orientation;
    }

    /** Where the base of the object is in the world. */
    @Override
    public Vector32 getBasePos() {
        return getWorldPosition().add(offsetBasePos);
    }

    public Vector32 getOffsetBasePos() {
        return offsetBasePos;
    }

    private boolean collides(Iterable<? extends PhysicBody> bodies) {
        ObjectModel bounds = getWorldBoundingBox();
        for (PhysicBody body : bodies) {
            boolean support = !(body instanceof BasicObj) || ((BasicObj) body).physicalSupport;
            if (body != this && support && bounds.intersects(body.getWorldBoundingBox())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the object by the vector, axis by axis, leaving out each axis whose move would make it
     * collide with one of the bodies.
     */
    public void translateBodyPosition(Vector32 movement, Iterable<? extends PhysicBody> bodies) {
        float[] parts = {movement.x, movement.y, movement.z};
        for (int axis = 0; axis < 3; axis++) {
            if (parts[axis] == 0.0f) {
                continue;
            }
            float x = axis == 0 ? parts[0] : 0.0f;
            float y = axis == 1 ? parts[1] : 0.0f;
            float z = axis == 2 ? parts[2] : 0.0f;
            setPosition(x, y, z, true);
            if (collides(bodies)) {
                setPosition(-x, -y, -z, true);
            }
        }
    }

    /**
     * Turns the object by the angle around the axis through the center unless it would then collide
     * with one of the items; returns the angle turned.
     */
    public float applyBodyRotation(Vector32 axis, float angle, Vector32 center, Iterable<? extends PhysicBody> bodies) {
        rotateAround(axis, angle, center);
        if (collides(bodies)) {
            rotateAround(axis, -angle, center);
            return 0.0f;
        }
        return angle;
    }

    /**
     * The body the object rests against after a move along the vector: the closest body whose
     * bounds touch the object's bounds grown by the move, or null.
     */
    public PhysicBody applyMagnetism(Iterable<? extends PhysicBody> bodies, Vector32 movement) {
        ObjectModel reach = getWorldBoundingBox().copy();
        reach.extend(reach.getMin().add(movement));
        reach.extend(reach.getMax().add(movement));
        Vector32 center = getWorldBoundingBox().center();
        PhysicBody closest = null;
        float best = Float.MAX_VALUE;
        for (PhysicBody body : bodies) {
            if (body == this) {
                continue;
            }
            ObjectModel other = body.getWorldBoundingBox();
            if (reach.intersects(other)) {
                float distance = other.center().dst2(center);
                if (distance < best) {
                    best = distance;
                    closest = body;
                }
            }
        }
        return closest;
    }

    /**
     * Pushes the object out of the surface body along the axis of least overlap, so it rests
     * against it. Nothing moves without a surface body.
     */
    public void alignBehind(PhysicBody surface, Iterable<? extends PhysicBody> bodies) {
        if (surface == null) {
            return;
        }
        ObjectModel bounds = getWorldBoundingBox();
        ObjectModel other = surface.getWorldBoundingBox();
        if (!bounds.intersects(other)) {
            return;
        }
        Vector32 min = bounds.getMin();
        Vector32 max = bounds.getMax();
        Vector32 otherMin = other.getMin();
        Vector32 otherMax = other.getMax();
        float[] push = {
            otherMax.x - min.x, otherMin.x - max.x,
            otherMax.y - min.y, otherMin.y - max.y,
            otherMax.z - min.z, otherMin.z - max.z};
        int best = 0;
        for (int i = 1; i < push.length; i++) {
            if (Math.abs(push[i]) < Math.abs(push[best])) {
                best = i;
            }
        }
        Vector32 move = new Vector32(0.0f);
        if (best < 2) {
            move.x = push[best];
        } else if (best < 4) {
            move.y = push[best];
        } else {
            move.z = push[best];
        }
        translateBodyPosition(move, bodies);
    }
}
