/*
 * Drives the legacy android.hardware.Camera API. It picks a camera by facing, opens it, fits
 * preview and picture sizes to the preview surface's ratio, and streams preview frames to a
 * CaptureListener. startCamera runs findCameraId, openCamera (which reads the parameters and calls
 * applyParameters), attaches the surface if it is ready, then startPreview; stop quits the frame
 * thread and releases the camera. Flash, focus, facing and aspect ratio are only stored while the
 * camera is closed. Once it is open, they are written into the shared cameraParameters and
 * committed through setCameraParameters. Preview frames reuse one buffer passed between the camera
 * callback and a HandlerThread, and the capturing flag allows one still capture at a time.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.collection.SparseArrayCompat;

import com.autonavi.minimap.common.R;
import com.valdevia.ajx3.ocr.cameraview.AspectRatio;
import com.valdevia.global.AMapAppGlobal;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraController {


    // 闪光灯模式编号与 Camera.Parameters 取值的对应
    public static final SparseArrayCompat<String> flashModes = new SparseArrayCompat<>();

    static {
        // Keys are the int codes kept in flashMode. A code outside 0–4 maps to null, which no
        // supported list contains, so applyFlashMode treats it as unsupported.
        flashModes.put(0, "off");
        flashModes.put(1, "on");
        flashModes.put(2, "torch");
        flashModes.put(3, "auto");
        flashModes.put(4, "red-eye");
    }

    /**
     * Requested ratio; openCamera fills in CameraDefaults.DEFAULT_ASPECT_RATIO if it is still
     * null. applyParameters fits sizes to preview.getTargetRatio, not to this field.
     */
    public AspectRatio aspectRatio;
    public Camera camera;
    public boolean continuousFocus;
    /**
     * Read once in openCamera and mutated in place by applyParameters, applyFlashMode and
     * applyContinuousFocus; changes reach the device only through setCameraParameters.
     */
    public Camera.Parameters cameraParameters;
    /**
     * Set to -1 when findCameraId finds no camera with the requested facing, which makes
     * openCamera do nothing.
     */
    public int cameraId;
    /**
     * Whether preview should be running; applyParameters and setPreviewDisplay use it to decide
     * whether to stop and restart preview around a change.
     */
    public boolean previewing;
    /**
     * Degrees; compared with 90 in applyParameters and with 90 and 270 in isSideways.
     */
    public int displayRotation;
    /**
     * Handler on the frame thread built by startPreview; its looper is quit before a replacement
     * thread is made, and in stop.
     */
    public Handler processHandler;
    public int flashMode;
    /**
     * The single callback buffer, sized for one NV21 frame and reallocated on every startPreview.
     */
    public byte[] previewBuffer;
    public final AtomicBoolean capturing = new AtomicBoolean(false);
    public final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    public final AspectRatioRegistry aspectRatios = new AspectRatioRegistry();
    /**
     * -1 matches no CameraInfo.facing value, so no camera is found until setFacing is called.
     */
    public int facing = -1;
    /**
     * Outcome of the last startPreview; startCamera returns its negation.
     */
    public boolean previewFailed = false;
    public CaptureListener listener;
    public PreviewSurface preview;

    /**
     * If the surface becomes ready after the camera was opened, the listener attaches the display
     * and reapplies parameters, which covers startCamera running before the surface existed.
     */
    public CameraController(CameraController.CaptureListener listener, PreviewSurface preview) {
        this.listener = listener;
        this.preview = preview;
        preview.setSurfaceListener(new PreviewSurface.SurfaceListener() {
            @Override
            public void onSurfaceReady() {
                if (CameraController.this.camera != null) {
                    CameraController.this.setPreviewDisplay();
                    CameraController.this.applyParameters();
                }
            }
        });
    }

    /**
     * Synchronized on this so the camera cannot be released while the frame thread is handing the
     * buffer back. With no camera open it does nothing and onCameraReleased is not called.
     */
    public final synchronized void releaseCamera() {
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
            this.listener.onCameraReleased(this);
        }
    }

    public int getFacing() {
        return this.facing;
    }

    /**
     * Null until openCamera has read parameters; reports the cached size that applyParameters
     * chose.
     */
    public PreviewSize getPreviewSize() {
        if (this.cameraParameters == null) {
            return null;
        } else {
            Camera.Size size = this.cameraParameters.getPreviewSize();
            return size != null ? new PreviewSize(size.width, size.height) : null;
        }
    }

    public PreviewSize getPictureSize() {
        if (this.cameraParameters == null) {
            return null;
        } else {
            Camera.Size size = this.cameraParameters.getPictureSize();
            return size != null ? new PreviewSize(size.width, size.height) : null;
        }
    }

    /**
     * Takes the first camera index whose facing equals this.facing. It falls through to -1 when no
     * camera matches, when there are no cameras, or when a query throws, which is logged.
     */
    public final void findCameraId() {
        try {
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; ++i) {
                Camera.getCameraInfo(i, this.cameraInfo);
                if (this.cameraInfo.facing == this.facing) {
                    this.cameraId = i;
                    return;
                }
            }
        } catch (Exception e) {
            EventLogger eventLogger = ServiceLocator.get(EventLogger.class);
            eventLogger.logMessage("exception", e.getMessage());
        }

        this.cameraId = -1;
    }

    public int getFlashMode() {
        return this.flashMode;
    }

    /**
     * 设置闪光灯模式，不支持时回退到 off
     *
     * @return 参数是否有改动需要提交
     */
    public final boolean applyFlashMode(int flashMode) {
        if (this.isCameraOpen()) {
            List<String> supportedFlash = this.cameraParameters.getSupportedFlashModes();
            String mode = flashModes.get(flashMode);
            if (supportedFlash != null && supportedFlash.contains(mode)) {
                this.cameraParameters.setFlashMode(mode);
                this.flashMode = flashMode;
                return true;
            } else {
                // The requested mode is unsupported, so the current mode is kept if the device
                // lists it, else off is forced. E.g. with flashMode 0 and a request for 2 on a
                // camera without torch that lists off, nothing changes and false is returned.
                mode = flashModes.get(this.flashMode);
                if (supportedFlash == null || !supportedFlash.contains(mode)) {
                    this.cameraParameters.setFlashMode("off");
                    this.flashMode = 0;
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            // Camera closed: the code is kept so applyParameters applies it on open, and there is
            // nothing to commit.
            this.flashMode = flashMode;
            return false;
        }
    }

    /**
     * With the camera closed or no ratio set yet, the value is only stored and true is returned.
     * With the camera open, an equal ratio returns false, a ratio missing from aspectRatios throws
     * UnsupportedOperationException, and any other ratio triggers applyParameters.
     */
    public boolean setAspectRatio(AspectRatio aspectRatio) {
        if (this.aspectRatio != null && this.isCameraOpen()) {
            if (!this.aspectRatio.equals(aspectRatio)) {
                if (this.aspectRatios.get(aspectRatio) == null) {
                    throw new UnsupportedOperationException(aspectRatio + " is not supported");
                } else {
                    this.aspectRatio = aspectRatio;
                    this.applyParameters();
                    return true;
                }
            } else {
                return false;
            }
        } else {
            this.aspectRatio = aspectRatio;
            return true;
        }
    }

    public AspectRatio getAspectRatio() {
        return this.aspectRatio;
    }

    public int getJpegOrientation() {
        return this.computeJpegRotation(this.displayRotation);
    }

    /**
     * Front camera: (orientation + displayRotation) % 360; a back camera adds 180 more when the
     * display is sideways. E.g. a back sensor at 90 with displayRotation 90 gives (90+90+180)%360
     * = 0. An orientation of -1 is treated as 0.
     */
    public final int computeJpegRotation(int displayRotation) {
        int orientation = this.cameraInfo.orientation;
        if (orientation == -1) {
            orientation = 0;
        }
        return this.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (orientation + displayRotation) % 360 : (orientation + displayRotation + (this.isSideways(displayRotation) ? 180 : 0)) % 360;
    }

    /**
     * Needs cameraParameters from openCamera. Preview and picture sizes are chosen separately:
     * each takes the size whose ratio is closest to preview.getTargetRatio, a tie within 1e-6 goes
     * to the wider size, and the widest size is kept as a fallback. Flash and focus are re-applied
     * to the same parameters so one setCameraParameters call commits everything.
     */
    public final void applyParameters() {
        float targetRatio = this.preview.getTargetRatio();
        List<Camera.Size> supportedPreviews = this.cameraParameters.getSupportedPreviewSizes();
        Camera.Size maxPreviewWidth = supportedPreviews.get(0);
        // 旋转 90 度时按宽/高比较比例，否则按高/宽比较
        int rotated = this.displayRotation == 90 ? 1 : 0;
        Camera.Size optimalPreviewSize = null;
        float diff = -1.0F;
        int optimalPreviewWidth = 0;

        for (Camera.Size capturableSize : supportedPreviews) {
            // E.g. with rotated 0 and target 0.75, 1280x960 scores |960/1280 - 0.75| = 0 and
            // 1920x1080 scores |0.5625 - 0.75| = 0.1875, so 1280x960 wins.
            float ratioDiff = rotated != 0 ? (float) capturableSize.width * 1.0F / (float) capturableSize.height : (float) capturableSize.height * 1.0F / (float) capturableSize.width;
            ratioDiff = Math.abs(ratioDiff - targetRatio);
            // A negative diff marks that nothing is chosen yet, so the first size is always taken
            // before any comparison.
            if (diff < 0.0F || ratioDiff < diff || Math.abs(ratioDiff - diff) < 1.0E-6F && capturableSize.width > optimalPreviewWidth) {
                optimalPreviewSize = capturableSize;
                diff = ratioDiff;
                optimalPreviewWidth = capturableSize.width;
            }

            if (capturableSize.width > maxPreviewWidth.width) {
                maxPreviewWidth = capturableSize;
            }
        }

        List<Camera.Size> supportedPictures = this.cameraParameters.getSupportedPictureSizes();
        Camera.Size maxPictureWidth = supportedPictures.get(0);
        Camera.Size optimalPictureSize = null;
        float optimalDif = -1.0F;
        int optimalPictureWidth = 0;
        Iterator<Camera.Size> pictures = supportedPictures.iterator();

        while (pictures.hasNext()) {
            Camera.Size size = pictures.next();
            float ratioDiff = rotated != 0 ? (float) size.width * 1.0F / (float) size.height : (float) size.height * 1.0F / (float) size.width;
            ratioDiff = Math.abs(ratioDiff - targetRatio);
            if (optimalDif < 0.0F || ratioDiff < optimalDif || Math.abs(ratioDiff - optimalDif) < 1.0E-6F && size.width > optimalPictureWidth) {
                optimalPictureWidth = size.width;
                optimalPictureSize = size;
                optimalDif = ratioDiff;
            }

            if (size.width > maxPictureWidth.width) {
                maxPictureWidth = size;
            }
        }

        // Preview is stopped before the new sizes are set and restarted afterwards if it was
        // running, so the new preview size takes effect.
        if (this.previewing) {
            this.camera.stopPreview();
        }

        if (optimalPreviewSize != null) {
            maxPreviewWidth = optimalPreviewSize;
        }

        this.cameraParameters.setPreviewSize(maxPreviewWidth.width, maxPreviewWidth.height);
        if (optimalPictureSize != null) {
            maxPictureWidth = optimalPictureSize;
        }

        this.cameraParameters.setPictureSize(maxPictureWidth.width, maxPictureWidth.height);
        // Stores the JPEG rotation so later captures are tagged for the current display rotation.
        this.cameraParameters.setRotation(this.computeJpegRotation(this.displayRotation));
        this.applyContinuousFocus(this.continuousFocus);
        this.applyFlashMode(this.flashMode);
        this.setCameraParameters(this.cameraParameters);
        if (this.previewing) {
            this.startPreview();
        }

    }

    /**
     * Only a real change with a camera present reapplies sizes and display orientation; otherwise
     * the value waits for openCamera.
     */
    public void setDisplayRotation(int rotation) {
        if (this.displayRotation != rotation) {
            this.displayRotation = rotation;
            if (this.camera != null) {
                this.applyParameters();
                this.updateDisplayOrientation();
            }
        }
    }

    /**
     * Front: (360 - (orientation + rotation) % 360) % 360, mirroring for the front lens; back:
     * (orientation - rotation + 360) % 360. E.g. back sensor 90 at rotation 0 gives 90, and front
     * sensor 270 at rotation 0 gives 90.
     */
    public final int computeDisplayRotation(int rotation) {
        return this.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - (this.cameraInfo.orientation + rotation) % 360) % 360 : (this.cameraInfo.orientation - rotation + 360) % 360;
    }

    public final boolean isSideways(int displayRotation) {
        return displayRotation == 90 || displayRotation == 270;
    }

    /**
     * Commits only when applyFlashMode changed the parameters; with the camera closed the code is
     * just stored.
     */
    public void setFlashMode(int flashMode) {
        if (flashMode != this.flashMode) {
            if (this.applyFlashMode(flashMode)) {
                this.setCameraParameters(this.cameraParameters);
            }

        }
    }

    /**
     * Commits only when applyContinuousFocus set a mode; a closed camera or an empty mode list
     * leaves just the stored flag.
     */
    public void setContinuousFocus(boolean continuousFocus) {
        if (this.continuousFocus != continuousFocus) {
            if (this.applyContinuousFocus(continuousFocus)) {
                this.setCameraParameters(this.cameraParameters);
            }

        }
    }

    /**
     * With the camera open this reads the mode actually set, which is false if continuous-picture
     * was requested but unsupported.
     */
    public boolean isContinuousFocus() {
        if (!this.isCameraOpen()) {
            return this.continuousFocus;
        } else {
            String mode = this.cameraParameters.getFocusMode();
            return mode != null && mode.contains("continuous-picture");
        }
    }

    /**
     * The request is stored before the open check so a later open honours it. When continuous is
     * off or unsupported the fallback order is fixed, then auto, then the first listed mode.
     */
    public final boolean applyContinuousFocus(boolean focus) {
        this.continuousFocus = focus;
        if (!this.isCameraOpen()) {
            return false;
        } else {
            List<String> supportedMode = this.cameraParameters.getSupportedFocusModes();
            if (supportedMode != null && !supportedMode.isEmpty()) {
                if (focus && supportedMode.contains("continuous-picture")) {
                    this.cameraParameters.setFocusMode("continuous-picture");
                } else if (supportedMode.contains("fixed")) {
                    this.cameraParameters.setFocusMode("fixed");
                } else if (supportedMode.contains("auto")) {
                    this.cameraParameters.setFocusMode("auto");
                } else {
                    this.cameraParameters.setFocusMode(supportedMode.get(0));
                }

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Changing facing on an open camera restarts it, so findCameraId picks the new device.
     */
    public void setFacing(int facing) {
        if (this.facing != facing) {
            this.facing = facing;
            if (this.isCameraOpen()) {
                this.stop();
                this.startCamera();
            }
        }
    }

    public boolean isCameraOpen() {
        return this.camera != null;
    }

    /**
     * Any open camera is released first, and a negative cameraId leaves the camera closed with no
     * callback. If the open fails, the error is logged, a permission toast is shown and camera
     * stays null. On success the parameters are read, the default ratio filled in, sizes and
     * orientation applied, and then onCameraOpened fires.
     */
    public final void openCamera() {
        if (this.camera != null) {
            this.releaseCamera();
        }

        if (this.cameraId >= 0) {
            try {
                this.camera = Camera.open(this.cameraId);
            } catch (Exception e) {
                EventLogger eventLogger = ServiceLocator.get(EventLogger.class);
                eventLogger.logMessage("exception", e.getMessage());
                ToastNotifier toastNotifier = ServiceLocator.get(ToastNotifier.class);
                toastNotifier.showToast("请检查" + AMapAppGlobal.getApplication().getResources().getString(R.string.app_name) + "是否有摄像头权限");
                return;
            }
            this.cameraParameters = this.camera.getParameters();
            if (this.aspectRatio == null) {
                this.aspectRatio = CameraDefaults.DEFAULT_ASPECT_RATIO;
            }
            this.applyParameters();
            this.updateDisplayOrientation();
            this.listener.onCameraOpened(this);
        }
    }

    /**
     * Device errors are logged and swallowed, so callers get no signal, and cameraParameters keeps
     * the values that were sent.
     */
    public final void setCameraParameters(Camera.Parameters parameters) {
        if (parameters != null && this.camera != null) {
            try {
                this.camera.setParameters(parameters);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * previewing is set and startPreview is tried even if no camera opened; startPreview then
     * flags failure and false is returned. A surface that is not ready yet is attached later by
     * the constructor's listener.
     */
    public boolean startCamera() {
        this.findCameraId();
        this.openCamera();
        if (this.preview.isReady()) {
            this.setPreviewDisplay();
        }
        this.previewing = true;
        startPreview();
        return !previewFailed;
    }

    /**
     * Quits the frame thread before stopping preview and releasing. Clearing previewing keeps
     * later parameter changes from restarting preview.
     */
    public void stop() {
        if (processHandler != null) {
            processHandler.getLooper().quit();
        }
        if (this.camera != null) {
            this.camera.stopPreview();
        }
        this.previewing = false;
        this.releaseCamera();
    }

    /**
     * Fails fast, setting previewFailed, without a camera or parameters. Each call replaces the
     * frame thread and buffer: the old looper is quit, a new HandlerThread starts, and one buffer
     * sized from the current preview size is queued. Each camera callback only posts message 1,
     * and the thread reads previewBuffer rather than the callback's array.
     */
    public final void startPreview() {
        this.previewFailed = false;
        if ((this.cameraParameters == null) || camera == null) {
            this.previewFailed = true;
            return;
        }
        if (processHandler != null) {
            processHandler.getLooper().quit();
        }
        // 预览帧在独立线程中交给监听者处理，处理完再归还缓冲区
        HandlerThread processThread = new HandlerThread("processThread");
        processThread.start();
        processHandler = new Handler(processThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only one buffer is queued, so the camera has nowhere to write another frame
                // until this handler requeues it; frames are processed one at a time.
                if (previewBuffer != null) {
                    if (listener != null) {
                        listener.onPreviewFrame(CameraController.this, previewBuffer);
                        // The buffer goes back to the camera only after the listener returns. The
                        // lock keeps releaseCamera from releasing the camera in between.
                        synchronized (CameraController.this) {
                            if (camera != null) {
                                camera.addCallbackBuffer(previewBuffer);
                            }
                        }
                    }
                }
            }
        };

        Camera.Size previewSize = this.cameraParameters.getPreviewSize();
        this.previewBuffer = this.allocatePreviewBuffer(previewSize);
        camera.addCallbackBuffer(previewBuffer);
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                processHandler.sendEmptyMessage(1);
            }
        });

        // A start failure is only recorded in previewFailed, not thrown.
        try {
            camera.startPreview();
        } catch (Exception ex) {
            this.previewFailed = true;
        }

    }

    /**
     * Only SurfaceHolder-backed previews are attached here. A running preview is stopped first and
     * restarted afterwards, which also rebuilds the frame thread and buffer.
     */
    @SuppressLint("NewApi")
    public final void setPreviewDisplay() {
        try {
            if (this.preview.getSurfaceClass() == SurfaceHolder.class && this.camera != null) {
                boolean wasPreviewing = this.previewing;
                if (wasPreviewing) {
                    this.camera.stopPreview();
                }

                this.camera.setPreviewDisplay(this.preview.getSurfaceHolder());
                if (wasPreviewing) {
                    this.startPreview();
                }
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * NV21 uses 12 bits per pixel, so the size is ceil(w*h*12/8)+1 bytes; e.g. 640x480 gives
     * 460800+1 = 460801. The wrap check throws unless the array itself backs the ByteBuffer.
     */
    public final byte[] allocatePreviewBuffer(Camera.Size size) {
        int previewBufSize = size.height * size.width * ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        previewBufSize = (int) Math.ceil(previewBufSize / 8.0D) + 1;
        byte[] buf = new byte[previewBufSize];
        ByteBuffer bb = ByteBuffer.wrap(buf);
        if (!bb.hasArray() || bb.array() != buf) {
            throw new IllegalStateException("Failed to create valid buffer for camera.");
        }

        return buf;
    }

    /**
     * Needs an open camera; any Throwable from setDisplayOrientation is logged with the degrees
     * instead of propagating.
     */
    public final void updateDisplayOrientation() {
        int degrees = this.computeDisplayRotation(this.displayRotation);

        try {
            this.camera.setDisplayOrientation(degrees);
        } catch (Throwable e) {
            Map params = new HashMap();
            params.put("degrees", degrees + "");
            params.put("msg", e.getMessage());
            EventLogger eventLogger = ServiceLocator.get(EventLogger.class);
            eventLogger.logEvent("exception", params);
        }

    }

    /**
     * Does nothing with the camera closed. With continuous focus it cancels focus and runs one
     * autofocus, shooting in the callback whatever the result. If that throws, it shoots at once,
     * and a second failure is logged as an event.
     */
    public void takePicture() {
        if (isCameraOpen()) {
            try {
                if (this.isContinuousFocus()) {
                    this.camera.cancelAutoFocus();
                    this.camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            takePictureNow();
                        }
                    });
                } else {
                    takePictureNow();
                }
                return;
            } catch (RuntimeException ex) {
                try {
                    this.takePictureNow();
                } catch (RuntimeException e) {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "takePicture");
                    params.put("msg", Log.getStackTraceString(e));
                    EventLogger eventLogger = ServiceLocator.get(EventLogger.class);
                    eventLogger.logEvent("exception", params);
                }
            }
            return;
        }
    }

    /**
     * getAndSet lets one capture run at a time and ignores calls made while capturing. Only the
     * JPEG callback is supplied. When it fires, the flag clears, the listener gets the bytes,
     * focus is cancelled, and startPreview restarts preview with a fresh thread and buffer.
     */
    public final void takePictureNow() {
        if (!this.capturing.getAndSet(true)) {
            try {
                camera.takePicture(null, null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        CameraController.this.capturing.set(false);
                        CameraController.this.listener.onPictureTaken(CameraController.this, data);

                        try {
                            camera.cancelAutoFocus();
                        } catch (RuntimeException ex) {
                            ErrorLogger.log(ex);
                        }

                        startPreview();
                    }
                });
            } catch (RuntimeException e) {
                // No JPEG will arrive, so the next request may shoot.
                this.capturing.set(false);
                throw e;
            }
        }
    }

    /**
     * All callbacks are no-ops by default. onPreviewFrame runs on the worker thread, and its
     * array is requeued for the next frame after it returns, so a listener must copy the data to
     * keep it.
     */
    public static abstract class CaptureListener {
        public void onCameraOpened(CameraController controller) {
        }

        public void onPreviewFrame(CameraController controller, byte[] data) {
        }

        /**
         * Receives the JPEG bytes before preview is restarted.
         */
        public void onPictureTaken(CameraController controller, byte[] data) {
        }

        public void onCameraReleased(CameraController controller) {
        }
    }
}
