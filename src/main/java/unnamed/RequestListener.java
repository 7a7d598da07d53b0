package unnamed;

/** Hooks of one request's life; each event type carries the request's state to the hook. */
public interface RequestListener {
    boolean shouldHandle(HandleEvent event);

    void onStart(StartEvent event);

    void onComplete(CompleteEvent event);

    ResponseData getResponse(ResponseEvent event);

    void onError(ErrorEvent event);

    void onCancel(CancelEvent event);

    void onFinish(FinishEvent event);

    RequestHandler createHandler(HandlerEvent event);

    class HandleEvent {
    }

    class StartEvent {
    }

    class CompleteEvent {
    }

    class ResponseEvent {
    }

    class ErrorEvent {
    }

    class CancelEvent {
    }

    class FinishEvent {
    }

    class HandlerEvent {
    }
}
