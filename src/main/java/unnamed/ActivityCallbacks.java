package unnamed;

import android.widget.RelativeLayout;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

/**
 * What the page engine and its script modules call on the map screen.
 */
public interface ActivityCallbacks {
    RelativeLayout getSctxView();

    void setJsCallback(JsFunctionCallback callback);

    void onAjxContextShown(IAjxContext ajxContext);

    void onExitPageStack(String path);

    void exitApp();
}
