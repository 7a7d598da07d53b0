package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action a JS page can call. The dispatcher calls handle, which runs execute unless a subclass
 * handles the call itself.
 */
public abstract class JsAction {
    private JavaScriptMethods jsMethods;

    public JavaScriptMethods getJsMethods() {
        return jsMethods;
    }

    public void setJsMethods(JavaScriptMethods jsMethods) {
        this.jsMethods = jsMethods;
    }

    public void handle(JSONObject params, JsActionRequest request) throws JSONException {
        execute(params, request);
    }

    public void execute(JSONObject params, JsActionRequest request) throws JSONException {
    }
}
