/*
 * Holds an HTTP response's body stream, status code and header map; the constructor rejects a null
 * stream.
 */
package unnamed;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Http请求结果
 *
 */
public class HttpResult {
    public InputStream inputStream;// 输入流
    public int statusCode = 0; // http返回状态码
    public Map<String, List<String>> headers;

    public HttpResult(InputStream is, int statusCode, Map<String, List<String>> headers) {
        // Only the stream is checked; headers may be null.
        if (is == null)
            throw new IllegalArgumentException("inputStream may not be null");
        this.inputStream = is;
        this.statusCode = statusCode;
        this.headers = headers;
    }

    public Map<String, List<String>> getHeaders() {
        return this.headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

}
