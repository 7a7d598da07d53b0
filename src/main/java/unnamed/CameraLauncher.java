/*
 * Static entry points for the camera screen. A single capture listener is kept in a CameraModule
 * static field, and the photo folder name is kept in CameraConst. launchCameraForResult opens
 * CameraSourceActivity for a result and passes the album, front-camera and focus flags as intent
 * extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.autonavi.gdtaojin.camera.CameraConst;
import com.valdevia.camera.CameraSourceActivity;

/**
 * 相机启动器
 */
public class CameraLauncher {

    /**
     * 设置拍摄监听器
     */
    public static void setCaptureListener(CaptureListener listener) {
        // Only one listener is kept process-wide, so each call replaces the previous one, and
        // passing null clears it.
        CameraModule.captureListener = listener;
    }

    /**
     * 启动相机拍摄
     *
     * @param showAlbumAccess 是否显示相册入口
     * @param activity       宿主 Activity
     * @param requestCode    请求码
     * @param frontCamera    是否使用前置摄像头
     * @param needFocus      是否需要对焦
     */
    public static void launchCameraForResult(boolean showAlbumAccess, Activity activity,
                                              int requestCode, boolean frontCamera,
                                              boolean needFocus) {
        Intent intent = new Intent(activity, CameraSourceActivity.class);
        intent.putExtra("isShowAlbumAccess", showAlbumAccess);
        intent.putExtra("frontCamera", frontCamera);
        intent.putExtra("needFocus", needFocus);
        // The outcome comes back to the activity's onActivityResult with this same requestCode, so
        // callers must pick a code they can tell apart from their other requests.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 设置相机文件夹名称
     *
     * @param folderName 文件夹名称
     */
    public static void setFolderName(String folderName) {
        // This writes a global static value, so it affects every later camera launch in the
        // process, not just the next one.
        CameraConst.FOLDER_NAME = folderName;
    }

    /**
     * 拍摄监听器接口
     */
    public interface CaptureListener {

        /**
         * 拍摄开始回调
         */
        void onCapture();

        /**
         * 拍摄结束回调
         */
        void onCaptureEnd();
    }
}
