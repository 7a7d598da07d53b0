package unnamed;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/** The result a ResultCallback receives: an HttpResult. */
public class Response extends HttpResult {
    public Response(InputStream is, int statusCode, Map<String, List<String>> headers) {
        super(is, statusCode, headers);
    }
}
