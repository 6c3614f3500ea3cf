package com.talrerel.quadenix.visualization.gdxengine.basics3d.model;

import com.badlogic.gdx.math.collision.Ray;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

import app.scene6.MeshRayPicking;
import app.scene6.PhysicsType;
import app.scenecamera.CameraRig;
import collection.ItemList;
import furniture.Furniture2;
import picking.Hits;
import render3d.Renderer3D;
import render3d.Representation3D;
import updates.UpdateContext;

/**
 * Every object of the scene, for picking through the camera and for the per-frame update of the
 * objects that asked for one.
 */
public final class Referencer {

    private static final Referencer INSTANCE = new Referencer();

    private final ItemList<BasicObj> objects = new ItemList<>(64);
    private final Set<BasicObj> pending = new LinkedHashSet<>();
    private CameraRig cameraProvider;

    private Referencer() {
    }

    public static Referencer getInstance() {
        return INSTANCE;
    }

    void add(BasicObj object) {
        objects.add(object);
    }

    void remove(BasicObj object) {
        objects.remove(object);
        pending.remove(object);
    }

    /** The rig whose camera the scene is seen through; null until one is built. */
    public CameraRig getCameraProvider() {
        return cameraProvider;
    }

    public void setCameraProvider(CameraRig provider) {
        this.cameraProvider = provider;
    }

    /** The objects other objects collide with. */
    public ItemList<PhysicBody> getBodyList() {
        ItemList<PhysicBody> bodies = new ItemList<>(16);
        for (BasicObj object : objects) {
            if (object.getPhysicMode() != PhysicsType.NO_PHYSIC) {
                bodies.add(object);
            }
        }
        return bodies;
    }

    /** Asks for the object to be updated on the next frame. */
    public static void set(BasicObj object) {
        INSTANCE.pending.add(object);
    }

    /** Updates the objects that asked for it, through the current camera. */
    public static void updateAllObjects() {
        if (INSTANCE.cameraProvider == null || INSTANCE.pending.isEmpty()) {
            return;
        }
        UpdateContext context = new UpdateContext(INSTANCE.cameraProvider.camera, 0.0f);
        for (BasicObj object : new ItemList<>(INSTANCE.pending)) {
            INSTANCE.pending.remove(object);
            object.update(context);
        }
    }

    /** Forgets every object of the scene. */
    public static void removeAll() {
        INSTANCE.objects.clear();
        INSTANCE.pending.clear();
    }

    /**
     * The visible simple objects under the screen point, nearest first, or in scene order when
     * sorted is false; a furniture's model is tested as its precision says.
     */
    public Ticket pickObj(float screenX, boolean sorted, float screenY) {
        Ticket ticket = new Ticket();
        if (cameraProvider == null) {
            return ticket;
        }
        Ray ray = cameraProvider.camera.getPickRay(screenX, screenY);
        for (BasicObj object : objects) {
            if (object instanceof SimpleObj && !object.hidden) {
                Representation3D representation = object.getComponent(Renderer3D.componentId);
                // A furniture's model is met on its meshes' triangles, unless the furniture asks for its box.
                Hits.HitResult hit = object.getParent() instanceof Furniture2 && representation != null
                        && ((Furniture2) object.getParent()).precision == collision.Hits.Precision.MESH_INTERSECTION
                        ? MeshRayPicking.pickClosest(new geometry.Ray(ray.origin, ray.direction), representation.representation.meshes(object.getMatrix()))
                        : ((SimpleObj) object).intersect(ray);
                if (hit.isHit()) {
                    ticket.entries.add(new Ticket.TicketEntry((SimpleObj) object, hit));
                }
            }
        }
        if (sorted) {
            ticket.entries.sort(Comparator.comparingDouble(entry -> entry.hit.distance));
        }
        return ticket;
    }

    /** What one pick met. */
    public static final class Ticket {
        public final ItemList<TicketEntry> entries = new ItemList<>(16);
        /** Whether the pick came from a long press rather than a tap. */
        public boolean longClick;

        public boolean isLongClick() {
            return longClick;
        }

        public boolean isEmpty() {
            return entries.isEmpty();
        }

        /** The first object met, or null when none was. */
        public TicketEntry object() {
            return entries.isEmpty() ? null : entries.first();
        }

        public ItemList<SimpleObj> intersectedSimpleObj() {
            ItemList<SimpleObj> result = new ItemList<>(entries.size);
            for (TicketEntry entry : entries) {
                result.add(entry.object);
            }
            return result;
        }

        public static final class TicketEntry {
            public final SimpleObj object;
            public final Hits.HitResult hit;

            public TicketEntry(SimpleObj object, Hits.HitResult hit) {
                this.object = object;
                this.hit = hit;
            }

            public SimpleObj getIntersectedObj() {
                return object;
            }

            /** Where the ray met the object. */
            public Hits.HitResult getIntersection() {
                return hit;
            }
        }
    }
}
