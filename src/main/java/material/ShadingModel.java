package material;

/** How a material is lit. */
public final class ShadingModel {

    private ShadingModel() {
    }

    /** The lighting models the shading registry has sources for. */
    public enum ShadingModelType {
        DEFAULT,
        LAMBERT,
        PHONG,
        PBR,
        VELVET
    }
}
