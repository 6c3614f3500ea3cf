/*
 * Casts a pick ray against triangle meshes in a scene tree. pickMeshPart moves the ray into a
 * node's local space using the inverse of the node transform, and uses the part bounds as an early
 * rejection. It then tests every indexed triangle and converts the nearest hit back to a world
 * distance. pickClosest walks the tree recursively and keeps the smallest distance among the hits.
 * pickFirst returns the first hit met in child order. Meshes using the shadow material are
 * skipped, and positions without exactly 3 components raise an exception. rayTriangleDistance
 * performs the per-triangle test that both pickers rely on.
 */
package app.scene6;

import picking.Hits;
import scene.Pickable2.PickableNode;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.utils.GdxRuntimeException;

import vectors.Vector32;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import geometry.Ray;

import scenegraph.MaterialRef;
import scenegraph.MeshPartNode;

import matrices.Matrix42;

/** Collection of functions to pick / check objects on screen. */
public final class MeshRayPicking {

    /**
     * Returns the nearest positive triangle hit of this mesh part, named after its material id, or
     * NO_HIT.
     */
    public static Hits.HitResult pickMeshPart(
        final Ray ray,
        final MeshPartNode node
    ) {
        final MeshPart meshPart = node.part.meshPart;
        final java.nio.FloatBuffer vertices = meshPart.mesh.getVerticesBuffer();
        final java.nio.ShortBuffer indices = meshPart.mesh.getIndicesBuffer();

        Hits.HitResult result = Hits.NO_HIT;
        final VertexAttribute positionAttr = meshPart.mesh.getVertexAttribute(VertexAttributes.Usage.Position);
        // Attribute offset and vertex size are in bytes, and dividing by 4 turns them into float
        // indices. For example, a 32-byte vertex with position at offset 0 gives a stride of 8, so
        // vertex 5 starts at float 40.
        final int vertexOffset = positionAttr.offset / 4;
        final int vertexSize = meshPart.mesh.getVertexSize() / 4;
        // meshPart.offset is the first index to read, and meshPart.size is the number of indices
        // walked, three per triangle.
        final int indexOffset = meshPart.offset;
        final int triangleCount = meshPart.size;

        // check if mesh is the shadow caster.
        final MaterialRef itemMaterial = (MaterialRef)node.material;
        // The cast requires the node material to be a MaterialRef. A shadow-material part returns
        // NO_HIT before any geometry is read.
        if (itemMaterial.material.id.equals("Material__Shadow")) return result;

        // Each corner is read as three consecutive floats, so any other component count cannot be
        // handled.
        if (positionAttr.numComponents != 3) {
            throw new GdxRuntimeException("Need regular triangles");
        }

        final Ray localRay = new Ray(ray.origin, ray.direction);
        final Matrix42 transformMatrix = new Matrix42(node.instance.transform);
        // The inverse maps world space into the node's local space, where the vertex positions are
        // stored.
        transformMatrix.inv();
        localRay.origin.mul(transformMatrix);
        final Vector3 direction = localRay.direction;
        // avoid translation transform
        transformMatrix.setTranslation(0, 0, 0);
        // The direction is mapped without translation, and nor() restores unit length, so
        // distances along it come out in local units.
        direction.mul(transformMatrix);
        direction.nor();

        // The cheap bounds test rejects most misses before the per-triangle loop runs.
        if (node.part.bounds.intersects(localRay)) {
            final Vector32 t0 = new Vector32(0.0f);
            final Vector32 t1 = new Vector32(0.0f);
            final Vector32 t2 = new Vector32(0.0f);
            for (
                int indicesIndex = 0;
                indicesIndex < triangleCount;
                indicesIndex += 3
            ) {
                // Masking with 0xFFFF reads each index as unsigned, so a stored short of -1
                // addresses vertex 65535.
                final int offsetIndex0 = vertexOffset + vertexSize * (indices.get(
                    indexOffset + indicesIndex
                ) & 0xFFFF);
                final int offsetIndex1 = vertexOffset + vertexSize * (indices.get(
                    indexOffset + indicesIndex + 1
                ) & 0xFFFF);
                final int offsetIndex2 = vertexOffset + vertexSize * (indices.get(
                    indexOffset + indicesIndex + 2
                ) & 0xFFFF);

                t0.set(
                    vertices.get(offsetIndex0),
                    vertices.get(offsetIndex0 + 1),
                    vertices.get(offsetIndex0 + 2)
                );
                t1.set(
                    vertices.get(offsetIndex1),
                    vertices.get(offsetIndex1 + 1),
                    vertices.get(offsetIndex1 + 2)
                );
                t2.set(
                    vertices.get(offsetIndex2),
                    vertices.get(offsetIndex2 + 1),
                    vertices.get(offsetIndex2 + 2)
                );

                final float distance = rayTriangleDistance(localRay, t0, t1, t2);
                // The first positive hit is always accepted, and later hits replace it only when
                // strictly closer, which leaves the nearest triangle at the end.
                if (
                    distance > 0.0f
                    && (!result.isHit() || distance < result.distance)
                ) {
                    result = new Hits.HitResult(
                        distance,
                        itemMaterial.material.id
                    );
                }
            }
        }
        if (result.isHit()) {
            // The hit is taken back to world space, so that the distances of nodes under different
            // scales compare (pickClosest) and match the pick ray's.
            result = new Hits.HitResult(
                localRay.pointAt(result.distance).mul(node.instance.transform).dst(ray.origin),
                result.name
            );
        }
        // If no triangle was hit, this is still NO_HIT.
        return result;
    }

    /** Recursively loops over the scene tree to find the closest hit. */
    public static Hits.HitResult pickClosest(final Ray ray, final PickableNode root) {
        Hits.HitResult result;
        // No hit base case.
        Hits.HitResult closest = new Hits.HitResult(Float.POSITIVE_INFINITY, "");

        // Mesh part nodes are tested directly, and every other node is searched through its own
        // children.
        for (final PickableNode child : root.children()) {
            if (child instanceof MeshPartNode) {
                result = pickMeshPart(ray, (MeshPartNode)child);
            } else {
                // Recursive case.
                result = pickClosest(ray, child);
            }
            // Should return the closest mesh
            if (result.isHit() && result.distance < closest.distance) {
                // Because the comparison is strict, the earlier child wins when two distances are
                // equal. The infinite sentinel only serves as the starting bound.
                closest = result;
            }
        }
        // If no child produced a hit, NO_HIT is returned in place of the sentinel.
        return !closest.isHit() ? Hits.NO_HIT : closest;
    }

    /** Recursively loops over the scene tree to find the first hit. */
    public static Hits.HitResult pickFirst(final Ray ray, final PickableNode root) {
        Hits.HitResult result;
        // Stops at the first child, in order, whose subtree or mesh yields any hit; that hit need
        // not be the nearest.
        for (final PickableNode child : root.children()) {
            if (child instanceof MeshPartNode) {
                final MeshPartNode node = (MeshPartNode)child;
                final MeshPart meshPart = node.part.meshPart;
                final java.nio.FloatBuffer vertices = meshPart.mesh.getVerticesBuffer();
                final java.nio.ShortBuffer indices = meshPart.mesh.getIndicesBuffer();

                // Reset for each mesh child, so a miss here does not carry over a previous child's
                // result.
                result = Hits.NO_HIT;
                final VertexAttribute positionAttr = meshPart.mesh.getVertexAttribute(VertexAttributes.Usage.Position);
                final int vertexOffset = positionAttr.offset / 4;
                final int vertexSize = meshPart.mesh.getVertexSize() / 4;
                final int indexOffset = meshPart.offset;
                final int triangleCount = meshPart.size;

                // check if mesh is the shadow caster.
                final MaterialRef itemMaterial = (MaterialRef)node.material;
                // Skips only this child; the search goes on with its siblings.
                if (itemMaterial.material.id.equals("Material__Shadow")) continue;

                if (positionAttr.numComponents != 3) {
                    throw new GdxRuntimeException("Need regular triangles");
                }

                final Matrix42 transformMatrix
                    = new Matrix42(node.instance.transform);
                transformMatrix.inv();
                final Ray localRay = new Ray(ray.origin, ray.direction);
                localRay.origin.mul(transformMatrix);
                final Vector3 direction = localRay.direction;

                // avoid translation transform
                transformMatrix.setTranslation(0, 0, 0);
                direction.mul(transformMatrix);
                direction.nor();

                // Leaving the labelled block ends the triangle loop at the first positive hit,
                // which is then returned below.
                breakBlock:
                if (node.part.bounds.intersects(localRay)) {
                    final Vector32 t0 = new Vector32(0.0f);
                    final Vector32 t1 = new Vector32(0.0f);
                    final Vector32 t2 = new Vector32(0.0f);
                    for (
                        int indicesIndex = 0;
                        indicesIndex < triangleCount;
                        indicesIndex += 3
                    ) {
                        final int offsetIndex0 = vertexOffset + vertexSize * indices.get(
                            indexOffset + indicesIndex
                        );
                        final int offsetIndex1 = vertexOffset + vertexSize * indices.get(
                            indexOffset + indicesIndex + 1
                        );
                        final int offsetIndex2 = vertexOffset + vertexSize * indices.get(
                            indexOffset + indicesIndex + 2
                        );

                        t0.set(
                            vertices.get(offsetIndex0),
                            vertices.get(offsetIndex0 + 1),
                            vertices.get(offsetIndex0 + 2)
                        );
                        // The second index's corner goes into t2 and the third into t1. The call
                        // passes (t0, t2, t1), so the test still receives the corners in index
                        // order.
                        t2.set(
                            vertices.get(offsetIndex1),
                            vertices.get(offsetIndex1 + 1),
                            vertices.get(offsetIndex1 + 2)
                        );
                        t1.set(
                            vertices.get(offsetIndex2),
                            vertices.get(offsetIndex2 + 1),
                            vertices.get(offsetIndex2 + 2)
                        );

                        final float distance = rayTriangleDistance(localRay, t0, t2, t1);
                        if (distance > 0.0f) {
                            result = new Hits.HitResult(
                                distance,
                                itemMaterial.material.id
                            );
                            break breakBlock;
                        }
                    }
                }
            } else {
                // Recursive case.
                result = pickFirst(ray, child);
            }
            // Should return first mesh
            if (result.isHit()) {
                return result;
            }
        }
        // No child, at any depth, produced a hit.
        return Hits.NO_HIT;
    }


    /**
     * Returns the distance t along the ray, measured in multiples of the direction length, or -1
     * for a miss. For example, origin (0,0,-1), direction (0,0,1) and triangle
     * (0,0,0),(1,0,0),(0,1,0) give det -1, u 0, v 0 and t 1.
     */
    public static float rayTriangleDistance(
        final Ray ray,
        final Vector32 vertex1,
        final Vector32 vertex2,
        final Vector32 vertex3
    ) {
        final Vector32 edge1 = new Vector32(vertex2);
        edge1.sub(vertex1);

        final Vector32 edge2 = new Vector32(vertex3);
        edge2.sub(vertex1);

        final Vector32 pvec = new Vector32(ray.direction);
        pvec.crs(edge2);
        // The sign of the determinant is not checked, so triangles are hit from either side; only
        // values near zero are rejected.
        final float det = edge1.dot(pvec);

        // if determinant is approaching zero, then the ray and triangle are
        // parallel and do not intersect
        if (!(det <= -1e-07 || det >= 1e-07)) {
            // No intersection
            return -1;
        }

        final float invDet = 1 / det;

        final Vector32 tvec = new Vector32(ray.origin);
        tvec.sub(vertex1);

        final float u = tvec.dot(pvec) * invDet;
        // u is the barycentric weight along edge1 and must lie in [0, 1].
        if (!(u >= 0 && u <= 1)) {
            // No intersection
            return -1;
        }

        final Vector32 qvec = new Vector32(tvec);
        qvec.crs(edge1);

        final float v = ray.direction.dot(qvec) * invDet;
        // v must be non-negative and u + v must not exceed 1 for the point to lie inside the
        // triangle; edges and corners count as hits.
        if (!(v >= 0 && u + v <= 1)) {
            // No intersection
            return -1;
        }

        // Hits at or behind the origin, with t at or below 1e-07, are reported as -1.
        final float t = edge2.dot(qvec) * invDet;

        // Ray tracing is only done along a half line (ray)
        return t > 1e-07 ? t : -1;
    }
}
