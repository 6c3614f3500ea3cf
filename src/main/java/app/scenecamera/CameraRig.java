/*
 * Sets up the scene's two cameras: an orthographic one whose origin is shifted by half the screen
 * size, and a perspective one placed at (2000, 2000, 2000) and looking at the origin. Both are
 * refreshed on every view resize and on every UPDATE render stage. The perspective camera is
 * wrapped in a RenderPipeline, and the rig registers itself as the camera provider. onAttach and
 * onDetach copy the perspective camera's pose to and from a Transform, acting as a save and
 * restore pair.
 */
package app.scenecamera;

import cameras.SceneCamera;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.Referencer;

import app.DeviceInfo2;

import com.badlogic.gdx.math.Vector3;

import app.geometry.Transform;

import camera.RenderPipeline;

import render.Listener;

import app.scene5.RenderSignals;

import app.util2.AppHelpers;

public class CameraRig implements Listener {
  public final SceneCamera.PerspectiveCamera camera;
  public final Vector3 center = new Vector3( 0.0F, 0.0F, 0.0F );
  public final SceneCamera.OrthoCamera cameraSetup;
  public final RenderPipeline controller;

  // ---------------------------------------------------------------------------------------------------------- //
  // ------------------------------------------------- CONSTRUCTOR -------------------------------------------- //

  /**
   * Building class allowing to initialize the camera and build the event associated with rendering.
   */
  public CameraRig() {
    final Vector3 position = new Vector3( 2000F, 2000F, 2000F );
    // The settings object must be a DeviceInfo2 for these casts to succeed.
    float width = ( (DeviceInfo2) AppHelpers.getSettings() ).screenWidth();
    float height = ( (DeviceInfo2) AppHelpers.getSettings() ).screenHeight();

    // Creating camera
    cameraSetup = (SceneCamera.OrthoCamera) AppHelpers.createInstance( SceneCamera.OrthoCamera.class );
    cameraSetup.setFlipped( false );
    // Negating half the size centres the origin, so for a 1080 by 1920 screen it becomes (-540,
    // -960, 0).
    cameraSetup.setOrigin( -width / 2, -height / 2, 0 );
    cameraSetup.update();

    // The distance is derived from the screen size alone.
    final float distance = (float) RenderPipeline.computeDistance( width, height );
    camera = (SceneCamera.PerspectiveCamera) AppHelpers.createInstance( SceneCamera.PerspectiveCamera.class );
    camera.setEye( position );
    camera.setDistance( distance );
    camera.setViewportWidth( width );
    camera.setViewportHeight( height );
    camera.lookAt( 0,0,0 );
    camera.setNear( 200.0f );
    camera.setFar( 500000.0f );
    camera.update();

    // The lambda ignores its argument and recomputes both cameras for the resized view.
    RenderSignals.viewResized.subscribe( camera -> {
      this.cameraSetup.update();
      this.camera.update();
    } );

    // Instantiating controller
    RenderSignals.RenderStage.UPDATE.register( this::update );
    // The pipeline is built only after the perspective camera is fully configured.
    controller = new RenderPipeline( camera );

    // We put the components in the services to exploit them from different places
    Referencer.getInstance().setCameraProvider( this );
  }

  /**
   * Refreshes both cameras.
   */
  private void update( Void delta ) {
    cameraSetup.update();
    camera.update();
  }

  /**
   * Static bridge letting the dispatchers refresh the cameras.
   */
  public static void resetCameraFrom( final CameraRig rig, final Void delta ) {
    rig.update( delta );
  }

  /**
   * transfers the camera properties to the transform.
   */
  @Override
  public void onAttach( Transform transform ) {
    if ( camera != null ) {
      Vector3 pos = camera.getPosition();
      Vector3 target = camera.getTarget();
      Vector3 up = camera.getUp();
      // set copies the components, so the transform never shares vector instances with the camera.
      transform.firstVector.set( pos.x, pos.y, pos.z );
      transform.secondVector.set( target.x, target.y, target.z );
      transform.thirdVector.set( up.x, up.y, up.z );
      transform.weight = camera.getDistance();
    }
  }

  @Override
  public void onDetach( Transform transform ) {
    if ( camera != null ) {
      // Restores the pose saved by onAttach, with weight carrying the camera distance.
      camera.setPosition( transform.firstVector.x, transform.firstVector.y, transform.firstVector.z );
      camera.setTarget( transform.secondVector.x, transform.secondVector.y, transform.secondVector.z );
      camera.setUp( transform.thirdVector.x, transform.thirdVector.y, transform.thirdVector.z );
      camera.setDistance( transform.weight );
    }
  }
}
