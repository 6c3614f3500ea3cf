package app.api2;

import java.nio.ByteBuffer;

/** A camera frame in RGBA, 4 bytes a pixel, width * height pixels. */
public class RgbaFrame {
    public int width;
    public int height;
    public ByteBuffer rgba;
}
