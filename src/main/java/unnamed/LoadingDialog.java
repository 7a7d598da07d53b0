package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal dialog with a message and a bar that runs until progress out of a maximum is given.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        setIndeterminate(true);
        setMessage(message);
        setCancelable(false);
    }

    public void setProgress(int progress, int max) {
        setIndeterminate(false);
        setMax(max);
        setProgress(progress);
    }
}
