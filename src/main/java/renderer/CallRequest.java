package renderer;

/** The GL state switches a render pass asks for; GlStateHolder makes them on a RenderContext. */
public interface CallRequest {

    void disableDepthMask();

    void enableDepthMask();

    void disableCullFace();

    /** Culls back faces. */
    void setCullBackFace();

    void disableDepthTest();

    void enableDepthTest();

    /** Turns the stencil test on; drawing replaces the stencil value with the reference. */
    void enableStencil();

    void disableStencil();

    /** The reference value written under enableStencil, and the mask it is written with. */
    void setStencilFunc(int ref, int mask);

    void setColorMask(boolean red, boolean green, boolean blue, boolean alpha);
}
