package com.talrerel.quadenix.core.model.objects.runtime.environments.captures;

import com.badlogic.gdx.math.Vector3;
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d;

import java.io.Serializable;
import java.util.Date;

/**
 * A photo of a room the user works on: taken by the user ({@link UserCapture}) or a white page
 * he drew walls on ({@link WhitePageCapture}), with the camera pose and the mask hiding parts of
 * the photo.
 */
public abstract class BaseCapture implements Serializable {

    public enum CaptureType {
        USER(Mode3d.FREEZE),
        WHITEPAGE(Mode3d.FREEZE_WHITE_PAGE);

        private final Mode3d associated3dMode;

        CaptureType(Mode3d associated3dMode) {
            this.associated3dMode = associated3dMode;
        }
    }

    /**
     * The zones of the photo drawn over the furniture (a serialized path), valid when not empty.
     */
    public static class Mask implements Serializable {
        public String maskAsString;
        /** The path of the mask's image file, once the mask is drawn into one. */
        public String maskAsImage;

        public boolean isValid() {
            return maskAsString != null && !maskAsString.isEmpty();
        }
    }

    private long id;
    private final Date date;
    private final CaptureType type;
    private String photo;
    private String lines;
    private final Mask mask = new Mask();
    private Vector3 cameraPosition;
    private Vector3 cameraDirection;
    private Vector3 cameraUp;

    protected BaseCapture(long id, Date date, CaptureType type) {
        this.id = id;
        this.date = date;
        this.type = type;
    }

    public long id() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date date() {
        return date;
    }

    public CaptureType type() {
        return type;
    }

    /** The 3D mode the capture is shown in. */
    public Mode3d associated3dMode() {
        return type.associated3dMode;
    }

    /** Path of the photo to show, or null while there is none. */
    public String photoToDisplay() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /** The lines drawn on the capture (serialized points), or null. */
    public String lines() {
        return lines;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    public Mask mask() {
        return mask;
    }

    public Vector3 cameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(Vector3 cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public Vector3 cameraDirection() {
        return cameraDirection;
    }

    public void setCameraDirection(Vector3 cameraDirection) {
        this.cameraDirection = cameraDirection;
    }

    public Vector3 cameraUp() {
        return cameraUp;
    }

    public void setCameraUp(Vector3 cameraUp) {
        this.cameraUp = cameraUp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || o.getClass() != getClass()) return false;
        return id == ((BaseCapture) o).id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + type.hashCode();
    }
}
