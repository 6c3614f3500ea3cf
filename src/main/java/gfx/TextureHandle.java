package gfx;

import com.badlogic.gdx.utils.Disposable;

/** A texture on the GPU: its size, and how it is filtered and wrapped. */
public interface TextureHandle extends Disposable {

    /** How texels are filtered when the texture is drawn smaller or larger. */
    enum Filter {
        NEAREST,
        LINEAR,
        NEAREST_MIPMAP_NEAREST,
        LINEAR_MIPMAP_NEAREST,
        NEAREST_MIPMAP_LINEAR,
        LINEAR_MIPMAP_LINEAR
    }

    /** How coordinates outside 0..1 are wrapped. */
    enum Wrap {
        CLAMP_TO_EDGE,
        MIRRORED_REPEAT,
        REPEAT
    }

    /** A cube map texture. */
    interface Cube extends TextureHandle {
    }

    int getWidth();

    int getHeight();

    void setFilter(Filter minFilter, Filter magFilter);

    void setWrap(Wrap u, Wrap v);
}
