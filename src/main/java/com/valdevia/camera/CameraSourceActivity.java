/*
 * Builds its layout in code: a full-screen SurfaceView under a bottom bar of buttons, then a
 * CameraController that previews on that surface and hands each captured JPEG to onShot. The
 * camera starts in onResume and stops in onPause. The extras isShowAlbumAccess, frontCamera and
 * needFocus, each false when absent, choose the album button, the lens and continuous focus. Both
 * places that call finish set a result first; a failed save returns RESULT_CANCELED.
 */
package com.valdevia.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.autonavi.gdtaojin.camera.CameraConst;
import com.autonavi.minimap.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.CameraController;
import unnamed.CameraModule;
import unnamed.ErrorLogger;
import unnamed.SurfaceViewPreview;

/**
 * The camera screen that CameraLauncher opens: a preview, a shutter and, when asked, an album
 * entry. The shot is saved as a JPEG under CameraConst.FOLDER_NAME and returned as the result's
 * data; a picture chosen in the album is returned the same way.
 */
public class CameraSourceActivity extends Activity {
    public static final int REQUEST_ALBUM = 1;

    public CameraController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        FrameLayout root = new FrameLayout(this);
        SurfaceView surface = new SurfaceView(this);
        root.addView(surface);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The album button is added before the shutter, so when both show it sits to the shutter's
        // left in the horizontal bar.
        if (intent.getBooleanExtra("isShowAlbumAccess", false)) {
            Button album = new Button(this);
            album.setText(R.string.camera_album);
            album.setOnClickListener(v -> startActivityForResult(
                    new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM));
            bar.addView(album);
        }
        Button shutter = new Button(this);
        shutter.setText(R.string.camera_shoot);
        shutter.setOnClickListener(v -> shoot());
        bar.addView(shutter);
        setContentView(root);

        controller = new CameraController(new CameraController.CaptureListener() {
            @Override
            public void onPictureTaken(CameraController controller, byte[] data) {
                onShot(data);
            }
        }, new SurfaceViewPreview(surface, 0.75f));
        controller.setFacing(intent.getBooleanExtra("frontCamera", false) ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK);
        controller.setContinuousFocus(intent.getBooleanExtra("needFocus", false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.startCamera();
    }

    @Override
    protected void onPause() {
        // The controller stops before super.onPause, and onResume starts it again, so camera work
        // halts whenever the screen leaves the front.
        controller.stop();
        super.onPause();
    }

    /**
     * A shot the controller would ignore (camera closed, or one still in flight) is not announced.
     */
    public void shoot() {
        if (!controller.isCameraOpen() || controller.capturing.get()) {
            return;
        }
        if (CameraModule.captureListener != null) {
            // onCapture is announced only after the guard has passed, and onShot later announces
            // onCaptureEnd, so listeners see a start and an end for each shot that delivers data.
            CameraModule.captureListener.onCapture();
        }
        controller.takePicture();
    }

    private void onShot(byte[] jpeg) {
        File folder = new File(getFilesDir(), CameraConst.FOLDER_NAME);
        // Names the file IMG_<current time in milliseconds>.jpg.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // mkdirs also creates missing parents; a failure becomes an IOException so it takes
            // the same cancel path as a failed write.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(jpeg);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            ErrorLogger.log(e);
            setResult(RESULT_CANCELED);
        }
        // onCaptureEnd fires whether the save succeeded or not, so a listener that started
        // something in onCapture can end it here.
        if (CameraModule.captureListener != null) {
            CameraModule.captureListener.onCaptureEnd();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty album pick leaves the screen open, so the user can still take a
        // shot.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, new Intent().setData(data.getData()));
            finish();
        }
    }
}
