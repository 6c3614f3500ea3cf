/*
 * Supplies the shader configuration to use for a given quality level.
 */
package app.shader2;

import app.scene7.SceneManager.Quality;
import shader.ShaderConfig;

public interface ShadingSource
{
    ShaderConfig getConfig(final Quality quality);
}
