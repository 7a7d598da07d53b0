package unnamed;

import android.widget.Toast;

import com.valdevia.global.AMapAppGlobal;

/**
 * Shows each message as a short Toast, replacing the one still showing.
 */
public class ToastNotifierImpl implements ToastNotifier {
    public Toast toast;

    @Override
    public void show(String message) {
        cancel();
        toast = Toast.makeText(AMapAppGlobal.getApplication(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
