package materials;

/** What a texture applied to a furniture's material is used for. */
public enum Usage {
    BLENDING_USAGE,
    TEXTURE_ROTATION_USAGE,
}
