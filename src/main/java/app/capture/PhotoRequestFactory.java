/*
 * Builds a photo capture request for one fixed camera pose: label, position, direction and up are
 * set once here, and the rest is read from the owner's draft on each create call. Each request
 * therefore reflects the draft as it is when create runs, not as it was when this factory was
 * built.
 */
package app.capture;

import com.talrerel.quadenix.core.model.application.Model;
import com.talrerel.quadenix.core.model.enums.application.DirectoryType;

import java.io.File;

import app.files.DirectoryNames;
import camera.CameraVector;
import camera.CaptureRequest;
import camera.PhotoRequest;

public final class PhotoRequestFactory implements PhotoRequest.Factory {
  public final String label;
  public final WhitePageCapture owner;
  public final CameraVector position;
  public final CameraVector direction;
  public final CameraVector up;

  public PhotoRequestFactory(
    final String label,
    final WhitePageCapture owner,
    final CameraVector position,
    final CameraVector direction,
    final CameraVector up
  ) {
    this.label = label;
    this.owner = owner;
    this.position = position;
    this.direction = direction;
    this.up = up;
  }

  @Override
  public final CaptureRequest create(final String fileName) {
    final PhotoRequest request = new PhotoRequest();
    request.label = label;
    request.gravity = owner.draft.getGravity();
    request.gyroscope = owner.draft.getGyroscope();
    request.position = position;
    request.direction = direction;
    request.up = up;
    // Taken from a method on the owner rather than the draft, unlike the sensor and camera fields
    // around it.
    request.upcomingRoomDraft = owner.upcomingRoomDraft();
    request.maxResolution = owner.draft.getMaxCameraResolution();
    request.focalLength = owner.draft.getFocalLength();
    request.sensorSize = owner.draft.getSensorSize();
    // The target path joins the user-capture directory with fileName and is made absolute. That
    // path goes to updateUniqueFile together with the draft's main photo, and the path it returns
    // is the one stored.
    request.filePath =
      Model
        .files()
        .updateUniqueFile(
          null,
          owner.draft.getMainPhoto(),
          new File(DirectoryNames.pathOf(DirectoryType.USER_CAPTURE), fileName).getAbsolutePath()
        );
    return request;
  }
}
