/*
 * Stores a positive step from the script params as gobackStep in the bundle of the JavaScript
 * methods.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class JsGoBackAction extends JsAction {
    @Override
    public void handle(JSONObject params, JsActionRequest request) throws JSONException {
        if (params == null) {
            return;
        }
        int step = params.optInt("step");
        JavaScriptMethods methods = getJsMethods();
        // optInt returns 0 when step is absent or not numeric, so nothing is stored; a step of 2
        // stores 2.
        if (step > 0 && methods != null) {
            methods.getBundle().putInt("gobackStep", step);
        }
    }
}
