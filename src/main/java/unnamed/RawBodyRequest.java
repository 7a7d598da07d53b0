package unnamed;

import java.util.Map;

/** A POST of raw bytes to url plus urlParams; keepAlive false asks the server to close. */
public class RawBodyRequest extends BodyRequest {
    public RawBodyRequest(String url, Map<String, String> bodyParams, Map<String, String> urlParams, boolean keepAlive) {
        setUrl(url);
        addParams(urlParams);
        addParams(bodyParams);
        if (!keepAlive) {
            addHeader("Connection", "close");
        }
    }
}
