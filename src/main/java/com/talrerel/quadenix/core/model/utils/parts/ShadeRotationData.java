package com.talrerel.quadenix.core.model.utils.parts;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * A rotation of the textures of shades: the materials turned, and the rotation they end at.
 */
public class ShadeRotationData implements Serializable {

    /**
     * A material of a part whose texture turns.
     */
    public static class Rotation implements Serializable {
        private final String material;
        private final long parentId;

        /**
         * @param material The material's id in the part's 3D model
         * @param parentId The instance id of the part (-1 for the structure)
         */
        public Rotation(String material, long parentId) {
            this.material = material;
            this.parentId = parentId;
        }

        public String getMaterial() {
            return material;
        }

        public long getParentId() {
            return parentId;
        }
    }

    private final List<Rotation> rotations;
    private final float newRotationOffset;

    /**
     * @param newRotationOffset The rotation, in degrees, the textures end at
     */
    public ShadeRotationData(List<Rotation> rotations, float newRotationOffset) {
        this.rotations = rotations == null ? Collections.<Rotation>emptyList() : rotations;
        this.newRotationOffset = newRotationOffset;
    }

    public List<Rotation> getRotations() {
        return rotations;
    }

    public float getNewRotationOffset() {
        return newRotationOffset;
    }
}
