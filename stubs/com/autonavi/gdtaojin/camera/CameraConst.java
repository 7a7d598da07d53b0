/* Stand-in for the photo-collection SDK's CameraConst (com.autonavi.gdtaojin.camera): the name of
 * the folder the camera screen saves its photos into. */
package com.autonavi.gdtaojin.camera;

public final class CameraConst {
    public static String FOLDER_NAME = "camera";

    private CameraConst() {
    }
}
