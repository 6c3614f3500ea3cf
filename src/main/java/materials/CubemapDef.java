package materials;

import java.util.EnumMap;

/** The six face files of a cube map. */
public class CubemapDef {
    public enum Face {
        X_POSITIF, X_NEGATIF, Y_POSITIF, Y_NEGATIF, Z_POSITIF, Z_NEGATIF
    }

    public final EnumMap<Face, String> paths = new EnumMap<>(Face.class);

    public String facePath(Face face) {
        return paths.get(face);
    }
}
