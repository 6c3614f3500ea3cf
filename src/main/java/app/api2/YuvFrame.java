package app.api2;

import java.nio.ByteBuffer;

/**
 * A camera frame in YUV: the image planes as the camera hands them (plane0 is luminance; NV12 puts
 * chroma in plane1 and plane2, YV12 in plane3), and the y, u and v planes the YUV shader uploads.
 */
public class YuvFrame {
    public ByteBuffer plane0;
    public ByteBuffer plane1;
    public ByteBuffer plane2;
    public ByteBuffer plane3;

    public ByteBuffer y;
    public ByteBuffer u;
    public ByteBuffer v;
}
