package unnamed;

/**
 * An incoming JS call: the action's name and the JS function that receives the answer.
 */
public class JsActionRequest {
    public String action;
    public String callback;
}
