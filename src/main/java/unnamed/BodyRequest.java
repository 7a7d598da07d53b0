package unnamed;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST of the given bytes, typed by the Content-Type header; with no bytes, the params are
 * sent as a form.
 */
public class BodyRequest extends NetworkRequest {
    public byte[] body;

    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected boolean paramsInBody() {
        return body == null;
    }

    @Override
    protected RequestBody body() {
        if (body != null) {
            return RequestBody.create(body, contentType("application/octet-stream"));
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return form.build();
    }

    protected MediaType contentType(String fallback) {
        String type = headers.get("Content-Type");
        return MediaType.parse(type == null ? fallback : type);
    }
}
