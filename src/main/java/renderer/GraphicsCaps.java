package renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.IntBuffer;

/** What the device's GL offers, read once on the render thread. */
public final class GraphicsCaps {

    private GraphicsCaps() {
    }

    /** The texture units a fragment shader can sample; 8, the GLES 2 minimum, without a GL context. */
    public static final int maxTextureUnits = queryMaxTextureUnits();

    private static int queryMaxTextureUnits() {
        if (Gdx.gl == null) {
            return 8;
        }
        IntBuffer buffer = BufferUtils.newIntBuffer(16);
        Gdx.gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_IMAGE_UNITS, buffer);
        return buffer.get(0);
    }
}
