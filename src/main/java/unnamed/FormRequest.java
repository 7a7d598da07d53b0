/*
 * Builds a POST body from either a raw string, sent as UTF-8 with a JSON content type, or the form
 * map, whose values are added without further encoding. A set raw body always replaces the form.
 * Query params skip keys the form holds.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * A POST of form params whose values are already URI-encoded, or of a raw or JSON body instead;
 * urlParams go into the query.
 */
public class FormRequest extends BodyRequest {
    public final Map<String, String> formParams = new LinkedHashMap<>();
    public String rawBody;

    public FormRequest(String url, Map<String, String> formParams, Map<String, String> urlParams, boolean keepAlive) {
        setUrl(url);
        if (formParams != null) {
            this.formParams.putAll(formParams);
        }
        // Must run after the form copy: addParams checks formParams, so with an empty form
        // duplicate keys would reach the query.
        addParams(urlParams);
        // Without keep-alive, a Connection: close header asks for the connection to end after the
        // response.
        if (!keepAlive) {
            addHeader("Connection", "close");
        }
    }

    /** Keys already sent in the form stay out of the query. */
    @Override
    public void addParams(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!formParams.containsKey(entry.getKey())) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public void setRawBody(String rawBody) {
        this.rawBody = rawBody;
    }

    public void setJsonBody(JSONObject json) {
        rawBody = json.toString();
    }

    @Override
    protected boolean paramsInBody() {
        return false;
    }

    @Override
    protected RequestBody body() {
        // Example: form {a=1} plus setJsonBody({"b":2}) sends only {"b":2}.
        if (rawBody != null) {
            return RequestBody.create(rawBody.getBytes(StandardCharsets.UTF_8), contentType("application/json"));
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : formParams.entrySet()) {
            form.addEncoded(entry.getKey(), entry.getValue());
        }
        return form.build();
    }
}
