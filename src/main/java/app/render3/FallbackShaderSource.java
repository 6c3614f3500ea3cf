package app.render3;

import shaders.Shader2;

public class FallbackShaderSource extends Shader2 {
  /** Shader source without custom code, so the default shaders are used. */
  protected FallbackShaderSource() {
    // Null sources make ModelShader use the DefaultShader vertex and fragment code.
    super(null, null, null);
  }
}
