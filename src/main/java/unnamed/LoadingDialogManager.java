/*
 * Keeps one app-wide loading dialog tied to an Activity. show creates it, or replaces it when the
 * activity changes. The update calls and dismiss do nothing once it is gone.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public class LoadingDialogManager {
  /**
   * The instance is created when this holder class is first used, which the JVM makes thread-safe.
   */
  public static class SingletonHolder {
    public static final LoadingDialogManager INSTANCE = new LoadingDialogManager();

    public static LoadingDialogManager getInstance() {
      return INSTANCE;
    }
  }

  public LoadingDialog dialog;

  public static LoadingDialogManager getInstance() {
    return SingletonHolder.getInstance();
  }


  public LoadingDialogManager() {
  }


  /**
   * Non-Activity contexts are ignored. An existing dialog is reused for the same activity, so
   * message only applies when a new one is created.
   */
  public void show(Context context, String message) {
    if (!(context instanceof Activity)) {
      return;
    }
    // A dialog owned by another activity is replaced, not closed; the old reference is simply
    // dropped.
    if (dialog == null || dialog.getOwnerActivity() != context) {
      dialog = new LoadingDialog(context, message);
      dialog.setOwnerActivity((Activity) context);
    }
    if (!dialog.isShowing()) {
      dialog.show();
    }
  }

  public void updateMessage(String message) {
    if (dialog != null) {
      dialog.setMessage(message);
    }
  }

  public void updateProgress(int progress, int max) {
    if (dialog != null) {
      dialog.setProgress(progress, max);
    }
  }

  public void dismiss() {
    if (dialog != null) {
      dialog.dismiss();
      // Clearing the field makes the next show build a new dialog with its message.
      dialog = null;
    }
  }

  public boolean isShowing() {
    if (dialog != null) {
      return dialog.isShowing();
    }
    return false;
  }

}
