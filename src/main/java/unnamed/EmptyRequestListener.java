/*
 * A RequestListener that does nothing: shouldHandle always returns false, the start, complete,
 * error, cancel and finish callbacks are empty, and getResponse and createHandler both return
 * null.
 */
package unnamed;

public class EmptyRequestListener implements RequestListener {
    @Override
    public boolean shouldHandle(RequestListener.HandleEvent event) {
        return false;
    }

    @Override
    public void onStart(RequestListener.StartEvent event) {
    }

    @Override
    public void onComplete(RequestListener.CompleteEvent event) {
    }

    @Override
    public ResponseData getResponse(RequestListener.ResponseEvent event) {
        return null;
    }

    @Override
    public void onError(RequestListener.ErrorEvent event) {
    }

    @Override
    public void onCancel(RequestListener.CancelEvent event) {
    }

    @Override
    public void onFinish(RequestListener.FinishEvent event) {
    }

    @Override
    public RequestHandler createHandler(RequestListener.HandlerEvent event) {
        return null;
    }
}
