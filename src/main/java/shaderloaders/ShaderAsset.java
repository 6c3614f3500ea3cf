package shaderloaders;

import core.DataAsset;
import loading.LoadRequest;

/** The GLSL source of a shader file. */
public class ShaderAsset extends DataAsset {
    public final String source;

    public ShaderAsset(LoadRequest<?> request, String source) {
        super(request);
        this.source = source;
    }

    @Override
    public void dispose() {
    }
}
