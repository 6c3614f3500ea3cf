package camera;

import app.geometry2.Vector32;

/**
 * This class stores the camera metadata: focal length, sensor size and image resolution.
 */
public class CameraModel {
    /**
    * Focal length fx, fy
    * */
    public Vector32 focal;
    /**
    * Sensor size width, height
    * */
    public Vector32 sensorSize;
    /**
    * ImageResolutionSize width, height (integer image width/height)
    * */
    public Vector32 imageResolution;
    /**
     * Image size width, height (integer image width/height)
      */
    public Vector32 imageSize;

    /**
     * Defaults are a focal length of 5 and a sensor size of 7 on both axes. Resolution and image
     * size stay at zero until set.
     */
    public CameraModel(){
        focal = new Vector32(5.0f, 5.0f);
        sensorSize = new Vector32(7.0f, 7.0f);

        imageResolution = new Vector32(0, 0, 0);
        imageSize = new Vector32(0, 0, 0);
    }

    @Override
    public String toString(){
        // %d needs integers, so the float components are cast; uncast, String.format would throw
        // IllegalFormatConversionException.
        return String.format("[ focal=(%f,%f), sensorSize=(%f,%f), imageResolutionSize=(%d,%d), imageSize=(%d,%d) ]",
                focal.x, focal.y, sensorSize.x, sensorSize.y, (int)imageResolution.x, (int)imageResolution.y, (int)imageSize.x, (int)imageSize.y);
    }
}
