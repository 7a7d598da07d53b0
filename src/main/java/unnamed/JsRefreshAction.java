/*
 * Triggers a RefreshService refresh from a script call and ignores both params and request.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

public class JsRefreshAction extends JsAction {

    @Override
    public void handle(JSONObject params, JsActionRequest request) {
        JavaScriptMethods methods = getJsMethods();
        if (methods == null) {
            return;
        }
        JsActionContext jsActionContext = methods.getJsActionContext();
        // A refresh happens only when the JavaScript methods and their action context both exist
        // and the context reports itself active.
        if (jsActionContext == null || !jsActionContext.isActive()) {
            return;
        }
        ServiceLocator.getService(RefreshService.class).refresh();
    }
}
