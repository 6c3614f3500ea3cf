/*
 * A node whose model is an accessory selection, and which builds a world matrix from its rotation
 * and position. When transform is non-zero, the matrix is also mirrored through a plane set by
 * transform; the zero starting value skips the mirror.
 */
package app.scene4;

import vectors.Vector32;
import jd.AccessorySelection;
import nodes.BaseNode;
import matrices.Matrix42;

public class SceneNode extends BaseNode {

    public final Vector32 transform = new Vector32(0.0F);
    public final AccessorySelection model;

    public SceneNode(String id, String name, AccessorySelection model) {
        super(id, name);
        this.model = model;
    }

    public Matrix42 computeWorldMatrix() {
        if (!transform.isZero()) {
            float dr = this.transform.x;
            float dth = this.transform.y;
            float dval = this.transform.z;
            float t0 = this.position.x;
            float t1 = this.position.y;
            float t2 = this.position.z;
            Matrix42 res = new Matrix42();
            res.setIdentity();
            res.translate(t0, t1, t2);

            Matrix42 mirror = new Matrix42();
            float[] values = mirror.values;

            // The 3x3 block equals |v|² times identity minus 2·v·vᵀ, which is a reflection across
            // the plane normal to v, scaled by |v|². For v = (1, 0, 0) the diagonal is -1, 1, 1
            // and every off-diagonal term is 0, so only x flips.
            float s00 = dr * dr;
            float s11 = dth * dth;
            float s22 = dval * dval;

            values[0] = -s00 + s11 + s22;
            values[1] = -2.0F * dth * dr;
            values[2] = -2.0F * dval * dr;
            values[3] = 0.0F;

            values[4] = -2.0F * dr * dth;
            values[5] = s00 - s11 + s22;
            values[6] = -2.0F * dval * dth;
            values[7] = 0.0F;

            values[8] = -2.0F * dr * dval;
            values[9] = -2.0F * dth * dval;
            values[10] = -s22 + s00 + s11;
            values[11] = 0.0F;

            // The fourth row and column are zero apart from the final 1, and the 3x3 block is
            // symmetric, so the array reads the same in row- or column-major order.
            values[12] = 0.0F;
            values[13] = 0.0F;
            values[14] = 0.0F;
            values[15] = 1.0F;
            res.multiply(mirror);
            // The mirror sits between a translation by position and one by its negation, so the
            // reflection plane passes through the node's position instead of the origin.
            res.translate(-t0, -t1, -t2);
            res.multiply(new Matrix42(this.rotation, this.position));
            return res;
        }
        return new Matrix42(this.rotation, this.position);
    }

    @Override
    public String toString() {
        return this.model.types.toString();
    }

}
