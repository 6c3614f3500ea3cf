package graphics;

import com.badlogic.gdx.Gdx;
import scene.Pickable2;
import shader.BackgroundPass;

/**
 * The background pass: draws the background's model (photo, camera frame, point cloud) with its
 * BackgroundOption as the renderables' user data, where the shaders read its type and data.
 */
public class BackgroundRenderer extends ModelPass<BackgroundPass.BackgroundOption> implements BackgroundPass {

    public BackgroundRenderer(com.badlogic.gdx.graphics.g3d.utils.RenderContext context) {
        super(context, null);
    }

    @Override
    public void applyOption(Pickable2 representation, BackgroundOption option) {
        drawModel(representation, representation.transform, option, null);
    }

    /** Turns the GL capability flags on when enableValue is not 0, off otherwise. */
    @Override
    public void setFlags(int flags, int enableValue) {
        if (enableValue != 0) {
            Gdx.gl.glEnable(flags);
        } else {
            Gdx.gl.glDisable(flags);
        }
    }
}
