package unnamed;

import okhttp3.RequestBody;

/** A GET: params go into the query. */
public class GetRequest extends NetworkRequest {
    @Override
    protected String method() {
        return "GET";
    }

    @Override
    protected RequestBody body() {
        return null;
    }
}
