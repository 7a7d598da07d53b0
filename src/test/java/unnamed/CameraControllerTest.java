/*
 * Tests CameraController against Robolectric's camera, extended by a shadow that records JPEG
 * callbacks, injects open and shot failures and lets a test act inside release. Each test
 * registers a back-facing camera 0 at orientation 90 and builds a controller whose listener logs
 * opened, frame, picture and released events, and the assertions compare that log. The tests cover
 * opening by facing with preview and picture sizes, frames handed to a processing thread, release
 * while a frame is in flight, and one picture at a time. They also cover flash, focus and rotation
 * settings, facing changes while open, the open-failure toast, and the launcher and camera screen
 * that save a shot.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;

import com.autonavi.gdtaojin.camera.CameraConst;
import com.valdevia.ajx3.ocr.cameraview.AspectRatio;
import com.valdevia.camera.CameraSourceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraControllerTest.ShadowShootingCamera.class)
public class CameraControllerTest {

    /** Robolectric's camera, which does not shadow the four-argument takePicture. */
    @Implements(Camera.class)
    public static class ShadowShootingCamera extends ShadowCamera {
        /**
         * JPEG callbacks in call order; the tests invoke them to make a picture arrive. Static, so
         * setUp clears it.
         */
        static final List<Camera.PictureCallback> shots = new ArrayList<>();
        /**
         * When set, open or takePicture throws it instead of proceeding.
         */
        static RuntimeException openFailure;
        static RuntimeException shotFailure;
        /**
         * Runs right after the real release, so a test can act while the controller is still
         * inside its release call.
         */
        Runnable onRelease;
        /**
         * Set once a callback buffer reaches an already released camera; volatile because the
         * frame thread writes it while the test thread reads it.
         */
        volatile boolean usedAfterRelease;

        @Implementation
        protected static Camera open(int id) {
            if (openFailure != null) {
                throw openFailure;
            }
            return ShadowCamera.open(id);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            if (shotFailure != null) {
                throw shotFailure;
            }
            // Only the JPEG callback is kept; the shutter, raw and postview callbacks are never
            // called.
            shots.add(jpeg);
        }

        @Implementation
        protected void release() {
            super.release();
            if (onRelease != null) {
                onRelease.run();
            }
        }

        @Implementation
        protected void addCallbackBuffer(byte[] buffer) {
            // |= keeps the flag true once any late buffer has been seen.
            usedAfterRelease |= isReleased();
            super.addCallbackBuffer(buffer);
        }
    }

    private final List<String> events = new ArrayList<>();
    private CameraController controller;
    private SurfaceView view;

    @Before
    public void setUp() {
        // These statics survive between tests, so each test starts with no shots and no injected
        // failures.
        ShadowShootingCamera.shots.clear();
        ShadowShootingCamera.openFailure = null;
        ShadowShootingCamera.shotFailure = null;
        view = new SurfaceView(RuntimeEnvironment.getApplication());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera 0 faces back; the tests ask for facing 0 to open it and facing 1 to find nothing.
        ShadowCamera.addCameraInfo(0, back);
        controller = new CameraController(new CameraController.CaptureListener() {
            @Override
            public void onCameraOpened(CameraController c) {
                events.add("opened");
            }

            @Override
            public void onPreviewFrame(CameraController c, byte[] data) {
                events.add("frame " + data.length);
            }

            @Override
            public void onPictureTaken(CameraController c, byte[] data) {
                events.add("picture " + data.length);
            }

            @Override
            public void onCameraReleased(CameraController c) {
                events.add("released");
            }
        }, new SurfaceViewPreview(view, 0.75f));
    }

    @After
    public void tearDown() {
        // Camera infos are static in Robolectric's camera, so they are cleared for the next test.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void opensByFacingWithSizesForTheRatioAndHandsOnFrames() {
        assertNull(controller.getPreviewSize());
        controller.setFacing(0);
        assertTrue(controller.startCamera());
        // Both chosen sizes have the 4:3 shape: 640/480 and 800/600.
        assertEquals(new PreviewSize(640, 480), controller.getPreviewSize());
        assertEquals(new PreviewSize(800, 600), controller.getPictureSize());
        // The display orientation follows the back camera's 90 degrees at display rotation 0.
        assertEquals(90, shadowOf(controller.camera).getDisplayOrientation());
        // One byte more than a 640x480 frame at 12 bits per pixel: 640 × 480 × 3 / 2 = 460800,
        // plus 1.
        assertEquals(460801, controller.previewBuffer.length);
        assertEquals(List.of("opened"), events);

        shadowOf(controller.camera).invokePreviewCallback(controller.previewBuffer);
        // The frame is handed to the processing handler, so its looper has to run before the
        // listener sees the frame.
        shadowOf(controller.processHandler.getLooper()).idle();
        assertEquals("frame 460801", events.get(1));

        Camera camera = controller.camera;
        controller.stop();
        // The second stop has nothing to release, so released is logged once and the log ends at
        // three events.
        controller.stop();
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(controller.isCameraOpen());
        assertEquals("released", events.get(2));
        assertEquals(3, events.size());
    }

    @Test
    public void aFrameInFlightLeavesTheCameraBeingReleasedAlone() throws Exception {
        controller.setFacing(0);
        controller.startCamera();
        Thread worker = controller.processHandler.getLooper().getThread();
        ShadowShootingCamera shadow = Shadow.extract(controller.camera);
        // Runs inside release, where a frame arrives. The wait ends if a buffer went back to the
        // released camera, or once the listener has the frame and the frame thread is blocked on a
        // monitor.
        shadow.onRelease = () -> {
            shadow.invokePreviewCallback(controller.previewBuffer);
            try {
                SecurityManagerTest.waitFor(() -> shadow.usedAfterRelease
                        || events.size() > 1 && worker.getState() == Thread.State.BLOCKED);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        };
        controller.releaseCamera(); // as stop does while the frame thread still holds a frame
        shadowOf(controller.processHandler.getLooper()).idle();
        assertEquals("frame 460801", events.get(1));
        // The frame thread must not have returned its buffer to the released camera.
        assertFalse(shadow.usedAfterRelease);
    }

    @Test
    public void noCameraOfThatFacingOpensNothing() {
        controller.setFacing(1);
        assertFalse(controller.startCamera());
        // No camera of facing 1 is registered, so the id stays -1 and the listener hears nothing.
        assertEquals(-1, controller.cameraId);
        assertTrue(events.isEmpty());
    }

    @Test
    public void takesOnePictureAtATime() {
        controller.setFacing(0);
        controller.startCamera();
        ShadowShootingCamera.shotFailure = new RuntimeException("preview not running");
        controller.takePicture(); // fails twice, only logged
        ShadowShootingCamera.shotFailure = null;
        // The first successful call marks a capture in progress, so the second call is dropped
        // until the picture callback clears the flag.
        controller.takePicture();
        controller.takePicture();
        assertEquals(1, ShadowShootingCamera.shots.size());
        // Delivering the JPEG reports its length of 3, and the next takePicture shoots again.
        ShadowShootingCamera.shots.get(0).onPictureTaken(new byte[] {1, 2, 3}, controller.camera);
        assertFalse(controller.capturing.get());
        assertTrue(events.contains("picture 3"));
        controller.takePicture();
        assertEquals(2, ShadowShootingCamera.shots.size());
    }

    @Test
    public void settingsAndOrientation() {
        // Set before opening; the stored mode is applied when the camera starts.
        controller.setFlashMode(2);
        controller.setFacing(0);
        controller.startCamera();
        // torch is unsupported by the default camera: the stored mode falls back to off
        assertEquals("off", controller.camera.getParameters().getFlashMode());
        controller.setFlashMode(1);
        // While the camera is open, a new mode reaches its parameters at once.
        assertEquals("on", controller.camera.getParameters().getFlashMode());

        ShadowCamera.ShadowParameters parameters = Shadow.extract(controller.cameraParameters);
        // continuous-picture is made a supported focus mode before it is requested.
        parameters.setSupportedFocusModes("continuous-picture", "auto");
        controller.setContinuousFocus(true);
        assertTrue(controller.isContinuousFocus());

        controller.setDisplayRotation(90);
        // With the back camera at 90 and display rotation 90, the preview orientation and the JPEG
        // orientation both come out as 0.
        assertEquals(0, shadowOf(controller.camera).getDisplayOrientation());
        assertEquals(0, controller.getJpegOrientation());

        // cameraInfo is changed in place to get front-camera results without opening another
        // camera. At orientation 270 and rotation 0, the display rotation is mirrored to 90 while
        // the JPEG rotation stays 270.
        controller.cameraInfo.facing = 1;
        controller.cameraInfo.orientation = 270;
        assertEquals(90, controller.computeDisplayRotation(0));
        assertEquals(270, controller.computeJpegRotation(0));
        controller.cameraInfo.orientation = -1; // unknown counts as 0
        // Orientation 0 plus rotation 90 gives 90.
        assertEquals(90, controller.computeJpegRotation(90));
    }

    @Test
    public void ratioSurfaceFocusAndFacingWhileOpen() {
        controller.setFacing(0);
        controller.startCamera();
        Camera camera = controller.camera;
        assertEquals(CameraDefaults.DEFAULT_ASPECT_RATIO, controller.getAspectRatio());
        // Asking for the current ratio reports no change; a different ratio throws while the
        // camera is open.
        assertFalse(controller.setAspectRatio(AspectRatio.of(4, 3)));
        assertThrows(UnsupportedOperationException.class, () -> controller.setAspectRatio(AspectRatio.of(16, 9)));

        // A surface change makes the view's holder the camera's preview display.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 640);
        assertSame(view.getHolder(), shadowOf(camera).getPreviewDisplay());

        ((ShadowCamera.ShadowParameters) Shadow.extract(controller.cameraParameters))
                .setSupportedFocusModes("continuous-picture", "auto");
        controller.setContinuousFocus(true);
        controller.takePicture(); // focuses first, shoots when focusing ends
        assertTrue(ShadowShootingCamera.shots.isEmpty());
        // Focusing ends unsuccessfully, and the picture is still taken.
        shadowOf(camera).invokeAutoFocusCallback(false, camera);
        assertEquals(1, ShadowShootingCamera.shots.size());

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // Changing facing while open releases the back camera and opens the front one, as the log
        // shows.
        controller.setFacing(1);
        assertEquals(1, controller.cameraId);
        assertEquals(List.of("opened", "released", "opened"), events);
    }

    @Test
    public void openFailureShowsThePermissionToast() {
        // Opening fails, so nothing is open, no event is logged and the permission toast is shown.
        ShadowShootingCamera.openFailure = new RuntimeException("Fail to connect to camera service");
        controller.setFacing(0);
        assertFalse(controller.startCamera());
        assertFalse(controller.isCameraOpen());
        assertTrue(events.isEmpty());
        assertEquals("请检查Valdevia Map是否有摄像头权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launcherOpensTheCameraScreenWhichSavesTheShot() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent goes out for a result to CameraSourceActivity, with album access on, the
        // front camera off and focusing required.
        CameraLauncher.launchCameraForResult(true, host, 7, false, true);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CameraSourceActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isShowAlbumAccess", false));
        assertFalse(started.getBooleanExtra("frontCamera", true));
        assertTrue(started.getBooleanExtra("needFocus", false));

        List<String> capture = new ArrayList<>();
        CameraLauncher.setCaptureListener(new CameraLauncher.CaptureListener() {
            @Override
            public void onCapture() {
                capture.add("capture");
            }

            @Override
            public void onCaptureEnd() {
                capture.add("end");
            }
        });
        CameraLauncher.setFolderName("Pics");
        // setFolderName writes the shared FOLDER_NAME, which names the directory the shot is saved
        // in.
        assertEquals("Pics", CameraConst.FOLDER_NAME);

        ActivityController<CameraSourceActivity> screen = Robolectric.buildActivity(CameraSourceActivity.class,
                started.putExtra("needFocus", false)).setup();
        CameraSourceActivity activity = screen.get();
        assertTrue(activity.controller.isCameraOpen());
        activity.shoot();
        activity.shoot(); // still in flight: not announced again
        // Delivering the JPEG announces the capture once and finishes the screen with RESULT_OK
        // and a file URI under Pics that holds exactly these bytes.
        ShadowShootingCamera.shots.get(0).onPictureTaken(new byte[] {9, 8}, activity.controller.camera);

        assertEquals(List.of("capture", "end"), capture);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(Uri.parse(shadowOf(activity).getResultIntent().getDataString()).getPath());
        assertEquals("Pics", saved.getParentFile().getName());
        assertArrayEquals(new byte[] {9, 8}, Files.readAllBytes(saved.toPath()));
        // The capture listener is static, so it is cleared to keep it out of other tests.
        CameraModule.captureListener = null;
    }
}
