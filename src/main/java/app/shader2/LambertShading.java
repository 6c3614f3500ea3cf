/*
 * Builds one shader configuration per quality level at construction and returns it by level. LOW
 * uses the low-tier vertex and fragment sources, MEDIUM and HIGH the standard ones, and every
 * fragment builder call gets two empty strings.
 */
package app.shader2;

import java.util.EnumMap;
import java.util.Map;

import app.scene7.SceneManager.Quality;
import glsl.ShaderSources;
import shader.ShaderConfig;

public class LambertShading implements ShadingSource
{
    public Map<Quality, ShaderConfig> byResolution;

    public LambertShading() {
        this.byResolution = new EnumMap<Quality, ShaderConfig>(Quality.class);
        this.byResolution.put(Quality.LOW, new ShaderConfig(Quality.LOW, ShaderSources.getLowVertexShader(), ShaderSources.buildLowFragmentShader("", "")));
        this.byResolution.put(Quality.MEDIUM, new ShaderConfig(Quality.MEDIUM, ShaderSources.getVertexShader(), ShaderSources.buildFragmentShader("", "")));
        this.byResolution.put(Quality.HIGH, new ShaderConfig(Quality.HIGH, ShaderSources.getVertexShader(), ShaderSources.buildFragmentShader("", "")));
    }

    @Override
    public ShaderConfig getConfig(final Quality quality) {
        // A null level also fails here, since an EnumMap reports a null key as absent.
        if (!this.byResolution.containsKey(quality)) {
            throw new IllegalArgumentException("Unsuported resolution type : " + quality);
        }
        return this.byResolution.get(quality);
    }
}
