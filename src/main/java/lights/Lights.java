package lights;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

/**
 * The lights a renderable is drawn with by the PBR shader: point and directional lights, and the
 * image based light (diffuse spherical harmonics, three environment maps and the BRDF table).
 */
public class Lights {
    public final Array<PointLight> pointLights = new Array<>();
    public final Array<DirectionalLight> directionalLights = new Array<>();
    /** The diffuse irradiance, one matrix per colour channel: red, green, blue. */
    public final Array<Matrix4> diffuseSH = new Array<>(3);
    /** The environment maps from the least to the most luminous range. */
    public final EnvironmentMap[] environmentMaps = {new EnvironmentMap(), new EnvironmentMap(), new EnvironmentMap()};
    /** The split-sum BRDF table, sampled by NdV and roughness. */
    public final Lut lut = new Lut();

    public Lights() {
        for (int i = 0; i < 3; i++) {
            diffuseSH.add(new Matrix4());
        }
    }

    public EnvironmentMap getEnvironmentMap(int index) {
        return environmentMaps[index];
    }

    public static class PointLight {
        public final Color color = new Color(Color.WHITE);
        public final Vector3 position = new Vector3();
        /** Whether the position is given relative to the camera. */
        public boolean followCamera;
    }

    public static class DirectionalLight {
        public final Color color = new Color(Color.WHITE);
        public final Vector3 direction = new Vector3(0f, -1f, 0f);
        /** Whether the direction is given relative to the camera. */
        public boolean followCamera;
    }

    /** A cube map of one luminance range, stored as exp(coefficients * texel + offsets). */
    public static class EnvironmentMap {
        public final TextureDescriptor<Cubemap> texture = new TextureDescriptor<>();
        public float offsets;
        public float coefficients = 1f;
    }

    public static class Lut {
        public final TextureDescriptor<Texture> descriptor = new TextureDescriptor<>();
    }
}
