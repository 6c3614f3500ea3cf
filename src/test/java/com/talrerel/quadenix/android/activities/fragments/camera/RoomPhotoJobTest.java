package com.talrerel.quadenix.android.activities.fragments.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.configurator.AppContext;
import app.configurator.controller.ArController;
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d;
import com.talrerel.quadenix.core.model.enums.project.EnvironmentType;
import com.talrerel.quadenix.core.model.objects.runtime.environments.Environment;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import app.editor.EditorScene;
import app.editor.WhitePageScene;
import app.scene.SceneManager;
import app.modules.ModuleRegistry;
import app.modules.whitepage.WhitePageModule;
import com.badlogic.gdx.math.Vector2;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

/**
 * The room photo: the home's white page shortcut opens the configurator on the white page's
 * camera; the device's part is a back camera registered with ShadowCamera and the camera view's
 * surface becoming available. The outline validated, the photo is the room of a project whose photo tools act on it.
 */
@Config(shadows = RoomPhotoJobTest.PictureCamera.class)
public class RoomPhotoJobTest extends tour.Tour {

    /** The back camera's picture: a 64x48 JPEG (ShadowCamera's own is empty). */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        @RealObject private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            try {
                ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            jpeg.onPictureTaken(picture.toByteArray(), camera);
        }
    }

    @After
    public void closeTheCamera() {
        System.clearProperty("robolectric.createActivityContexts");
        ShadowCamera.clearCameraInfo();
    }

    /** The home's "Ma pièce en photo", its camera's preview started: the configurator's screen. */
    private Fragment openCamera() throws Exception {
        // The camera reads the activity's display, which only activity contexts have.
        System.setProperty("robolectric.createActivityContexts", "true");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("focal-length", "4.0");
        parameters.set("horizontal-view-angle", "60");
        parameters.set("vertical-view-angle", "45");
        parameters.set("focus-mode-values", "auto");
        camera.release();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        logIn("demo", "demo1234");
        tap("Ma pièce en photo");
        follow(3);
        previewStarts();
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
    }

    /** The camera view's surface becomes available: the camera's preview starts. */
    private void previewStarts() {
        for (TextureView view : all(activity.getWindow().getDecorView(), TextureView.class)) {
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
        }
    }

    /** The end actions' "project edit": the project menu. */
    private void openProjectMenu() throws Exception {
        tap("menu end actions");
        tap("project edit");
        idle(1500);
    }

    @Test
    public void thePhotoTakenBecomesTheWhitePagesPhotoInTheEditorThenAProjectsRoomWhosePictureChanges() throws Exception {
        Fragment screen = openCamera();
        assertTrue(screen.getChildFragmentManager().findFragmentByTag("camera_fragment_tag") instanceof CameraFragment);
        assertEquals(Mode3d.WHITEPAGE_CAMERA, AppContext.Companion.mainController().data().getMode3d());

        tap("whitepage take photo");
        idle(500);
        Environment environment = AppContext.Companion.mainController().data().getProjectState().project.environment();
        assertEquals(EnvironmentType.WHITEPAGE_DRAFT, environment.type());
        File photo = new File(environment.currentBaseCapture().photoToDisplay());
        assertEquals("temporary_picture.jpg", photo.getName());
        assertTrue(photo.exists());
        assertEquals(Mode3d.WHITEPAGE_EDITOR, AppContext.Companion.mainController().data().getMode3d());
        // The camera leaves with its mode.
        assertNull(screen.getChildFragmentManager().findFragmentByTag("camera_fragment_tag"));
        assertNotNull(findText("0 products"));
        // The 3D view shows the white page scene, the photo its picture.
        assertTrue(waitFor(() -> SceneManager.currentInstance() instanceof WhitePageScene
                && ((WhitePageScene) SceneManager.currentInstance()).editor.image != null, 5));
        WhitePageScene scene = (WhitePageScene) SceneManager.currentInstance();
        assertEquals(photo.getAbsolutePath(), scene.editor.texturePath);
        assertEquals(64, scene.editor.image.getWidth());
        // The editor's screen: the camera's button left with its mode; the 3D, set up again for the
        // editor, hands it the clicks on the photo (the engine's part): its first step begins.
        assertTrue(waitFor(() -> findText("whitepage take photo") == null, 5));
        ((WhitePageModule) ModuleRegistry.INSTANCE.get(WhitePageModule.KEY)).getOutputs().getWhitePageClickResults().tryEmit(new Vector2(10, 10));
        assertTrue(waitFor(() -> AppContext.Companion.mainController().getCaptureController().getTextEditor().getSession().getState().getCurrentIndex() == 0, 5));

        // Its three steps validated, the photo is the room of a new project of the user's, whose menu offers the photo
        // tools: "Draw mask" paints on the photo in the mask editor's scene (the engine hands the mask, played here);
        // "Change picture" opens the camera again, and the picture taken replaces the room's photo.
        // The first step validated, the user's state is the editor's second step.
        tap("whitepage validate");
        assertEquals(ArController.ArState.WHITE_PAGE_EDITION_STEP2, AppContext.Companion.mainController().data().getUserContextState());
        for (int step = 1; step < 3; step++) tap("whitepage validate");
        assertTrue(waitFor(() -> project().environment().type() == EnvironmentType.WHITEPAGE_CAPTURE && project().isSavedForUser(), 10));
        assertTrue(waitFor(() -> AppContext.Companion.mainController().data().getMode3d() == Mode3d.FREEZE_WHITE_PAGE, 5));
        Object room = project().environment().currentBaseCapture();
        openProjectMenu();
        tap("Draw mask");
        assertTrue(waitFor(() -> SceneManager.currentInstance() instanceof EditorScene && ((EditorScene) SceneManager.currentInstance()).editor.image != null, 5));
        AppContext.Companion.mainController().getCaptureController().getMaskEditor().getResults().tryEmit("mask");
        assertTrue(waitFor(() -> "mask".equals(project().environment().currentBaseCapture().mask().maskAsString), 5));
        openProjectMenu();
        tap("Change picture");
        idle(1000);
        tap("whitepage open camera");
        idle(1000);
        previewStarts();
        tap("whitepage take photo");
        assertTrue(waitFor(() -> project().environment().currentBaseCapture() != room, 5));
        assertEquals(EnvironmentType.WHITEPAGE_DRAFT, project().environment().type());
    }

    /** The home's AR shortcut on a device without AR (the AR stand-in answers "not supported"): the configurator in its viewer. */
    @Test
    public void theArShortcutOpensTheConfiguratorsViewerWithoutAr() throws Exception {
        logIn("demo", "demo1234");
        tap("Chez moi en AR");
        follow(3);
        assertTrue(activity instanceof com.talrerel.quadenix.android.activities.VisualizationActivityPortrait);
        assertTrue(AppContext.Companion.mainController().getStarted());
        assertEquals(Mode3d.VIEWER, AppContext.Companion.mainController().data().getMode3d());
    }

    private static com.talrerel.quadenix.core.model.objects.runtime.Project project() {
        return AppContext.Companion.mainController().data().getProjectState().project;
    }
}
