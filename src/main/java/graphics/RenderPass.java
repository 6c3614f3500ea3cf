package graphics;

/** The GL state steps a render pass goes through while it draws. */
public interface RenderPass {

    void beginPass();

    void finishPass();

    void enableStencil();

    void disableStencil();

    void writeStencil();

    void enableStencilTest();

    void setStencilDefault();

    void setStencilReplace();

    void setupBlend();

    void setColorMask(boolean red, boolean green, boolean blue, boolean alpha);

    void enableDepthTest();

    void disableDepthTest();

    void clearBuffers();

    void flush();

    void pushState();

    void popState();

    void restoreState();

    /** Starts drawing with the pass's shader. */
    void begin();

    void end();

    /** Prepares the pass for the view. */
    void prepare(RenderContext renderContext);

    void startPass();

    /** Sets the blend source and destination factors. */
    void setMode(int source, int destination);

    void prepareShader();

    void bindBuffers();

    void draw();

    void releaseBuffers();
}
