package camera;

import java.nio.ByteBuffer;

/** Where the camera images the AR background is drawn from arrive. */
public final class FrameSource {

    private FrameSource() {
    }

    /** The latest camera image, as the planes the camera gives. */
    public static class Frame {
        public final Planes buffers = new Planes();

        /** The one frame the camera writes into and the backgrounds read. */
        public static final class Holder {
            public static final Frame INSTANCE = new Frame();

            private Holder() {
            }
        }
    }

    /** The image planes: luminance first, then the chroma planes of the image's layout. */
    public static class Planes {
        public ByteBuffer plane0;
        public ByteBuffer plane1;
        public ByteBuffer plane2;
        public ByteBuffer plane3;
    }
}
