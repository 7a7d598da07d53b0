/*
 * Checks that the init function wrapping a CameraX returns that same instance, by identity, from
 * apply even when its input is null.
 */
package unnamed;

import static org.junit.Assert.assertSame;

import androidx.camera.core.CameraX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraXInitFunctionTest {
    @Test
    public void initCompletionHandsOnTheCameraX() {
        CameraX cameraX = new CameraX();
        assertSame(cameraX, new CameraXInitFunction(cameraX).apply(null));
    }
}
