/*
 * Common contract that BackgroundPass and ScenePass extend, typed by the option each
 * representation is drawn with between a frame's begin and end calls.
 */
package shader;

import assets.Assets.AssetLoader;
import graphics.RenderContext;
import graphics.RenderPass;
import lighting.Environment;
import scene.Pickable2;

public interface ShaderPass <Option> extends RenderPass {

    void beginFrame (RenderContext renderContext);

    void applyOption (Pickable2 representation, Option option);

    void setupEnvironment (RenderContext renderContext, Environment environment);

    void dispose ();

    void endFrame ();

    public void setLoader (AssetLoader loader);
}
