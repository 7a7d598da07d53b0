/*
 * Handles a brightness request from JavaScript: it does nothing when params are null, there are no
 * JS methods or the action context is invalid. Type 1 sends the current brightness and the action
 * name to the request callback, type 2 applies the given brightness, and any other type is
 * ignored.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class BrightnessAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionRequest request) throws JSONException {
        if (params == null) return;
        JavaScriptMethods jsObj = getJsMethods();
        if (jsObj == null) {
            return;
        }
        JsActionContext mActionContext = jsObj.getJsActionContext();
        if (mActionContext == null || !mActionContext.isValid()) {
            return;
        }
        // type 1 reports the current brightness back to JS, type 2 applies the given brightness
        int type = params.optInt("type", 0);
        // A missing brightness value reads as 0.
        int brightness = params.optInt("brightness", 0);
        if (type == 1) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("_action", request.action);
            jsonObject.put("brightness", BrightnessUtil.getBrightness());
            jsObj.callJs(request.callback, jsonObject.toString());
        } else if (type == 2) {
            BrightnessUtil.setBrightness(brightness);
        }
    }

}
