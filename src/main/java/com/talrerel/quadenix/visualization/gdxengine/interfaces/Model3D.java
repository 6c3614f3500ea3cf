package com.talrerel.quadenix.visualization.gdxengine.interfaces;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ecs.Screen;
import ui2.UiState;

/**
 * A model of the 3D engine, on a file of type T.
 */
public class Model3D<T> {

    /** What the model is: a furniture, an accessory, a room or a shade. */
    public Type type;
    public String key;
    /** The model's file, and the file of its anchors. */
    public T source;
    public T anchor;
    /** The file the model refers to, as it is copied (a merged shade keeps it as its source). */
    public T reference;
    public String path;
    /** How the file is read (the loader's parameters). */
    public Object parameters;
    public T resource;
    public String name;
    public String label;
    /** The furniture a shade or accessory goes on, and the node and link it goes on there. */
    public long furnitureId = -1L;
    public long nodeId = -1L;
    public String linkName;
    public String variant;
    public Pose pose;
    public float depth;
    public boolean isCompound;
    public boolean isLocked;
    public boolean locked;
    public boolean movable = true;
    public boolean deletable = true;
    public boolean hidden;
    public boolean grouped;
    public boolean isRoom;
    public boolean boundingBoxHits;
    public boolean rotatable = true;
    /** Floorings crop what stands on them. */
    public boolean isFlooring;
    public boolean scalable;
    /** The model is made of several models shown as one. */
    public boolean composite;
    /** The model has zones points of interest can be put on. */
    public boolean hasZones;
    public long parentId = -1L;
    /** For an accessory: the instance id of its part, which the accessory made from it takes as its id. */
    public long instanceId = -1L;
    public app.scene6.PhysicsType physicMode = app.scene6.PhysicsType.NO_PHYSIC;
    public Orientation orientation = Orientation.floor;
    /** The scale the model is shown at; null for its own size. */
    public Vector3 scale;
    public boolean lit = true;
    public boolean visible = true;
    public boolean flipped;
    public boolean enabled = true;
    public MarkerCenter markerCenter;
    public AxisPosition horizontalPosition;
    public AxisPosition verticalPosition;
    public AxisPosition depthPosition;
    public Vector3 offset;
    /** Which points of interest the model shows. */
    public UiState paint;
    /** For a shade: how its material is applied, turned and blended, and its level of detail. */
    public String materialMode;
    public float textureRotation;
    public boolean blending;
    public boolean rotationTexture;
    public String blendTexture;
    public int lod;
    public Collection<String> tags = new ArrayList<>();
    public Object data;
    /** Components the loaded object gets. */
    public final List<Screen.Component> componentRequests = new ArrayList<>();

    public Model3D() {
    }

    public Model3D(String key, T reference, String path, Type type, String linkName, String variant, long nodeId,
                   String materialMode, float textureRotation, boolean blending, boolean rotationTexture,
                   String blendTexture, int lod) {
        this.key = key;
        this.reference = reference;
        this.source = reference;
        this.path = path;
        this.type = type;
        this.linkName = linkName;
        this.variant = variant;
        this.nodeId = nodeId;
        this.materialMode = materialMode;
        this.textureRotation = textureRotation;
        this.blending = blending;
        this.rotationTexture = rotationTexture;
        this.blendTexture = blendTexture;
        this.lod = lod;
    }

    public List<Screen.Component> components() {
        return componentRequests;
    }

    /** Where a model sits on one of its axes, relative to its placement point. */
    public enum AxisPosition {
        BACK(-1.0f),
        CENTER(0.0f),
        FRONT(1.0f);

        /** The side of the placement point the model goes, along the axis. */
        public final float dir;

        AxisPosition(float dir) {
            this.dir = dir;
        }
    }

    /** Which point of a model its placement marker stands on. */
    public enum MarkerCenter {
        CENTER(0.0f, 0.0f),
        NORTH(0.0f, -1.0f);

        /** Where the marker is from the centre, in half footprints across and in depth. */
        public final float wDir;
        public final float hDir;

        MarkerCenter(float wDir, float hDir) {
            this.wDir = wDir;
            this.hDir = hDir;
        }
    }

    /** What a model stands against: the floor, a wall, or both. */
    public enum Orientation {
        floor,
        wall,
        floor_and_wall
    }

    /** What a model file holds. */
    public enum Type {
        furniture,
        accessory,
        room,
        shade
    }

    /** One named part of a furniture's model, with its display flags. */
    public static class ModelEntry {
        public final String id;
        public String name;
        public boolean hidden;
        public boolean configurable;
        public boolean loaded;
        public boolean enabled = true;
        public boolean modular;

        public ModelEntry(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A position and a rotation, as a model is saved or placed. */
    public static class Transformation {
        public final Vector3 position = new Vector3();
        public final Quaternion rotation = new Quaternion();

        public Transformation() {
        }

        public Transformation(Vector3 position, Quaternion rotation) {
            this.position.set(position);
            this.rotation.set(rotation);
        }
    }

    /** Where an accessory is put on its furniture. */
    public static class Placement extends Transformation {
        public Placement(Vector3 position, Quaternion rotation) {
            super(position, rotation);
        }
    }

    /** The saved pose of a furniture, restored when it is loaded again; an accessory's is where it goes on its furniture. */
    public static class Pose extends Placement {
        public Pose(Vector3 position, Quaternion rotation) {
            super(position, rotation);
        }
    }

    /** The pose an object had when the snapshot was taken. */
    public static class Snapshot extends Transformation {
        public final Matrix4 transform;

        public Snapshot(BasicObj object) {
            transform = new Matrix4(object.getTransform());
            transform.getTranslation(position);
            transform.getRotation(rotation, true);
        }
    }

    /** Called when a model was loaded. */
    public interface Callback {
        void onLoaded(BasicObj object);
    }
}
