/*
 * Holds the mutable state of one download task, from its request and callback to its response,
 * error, status and retry count.
 */
package unnamed;

public class DownloadTaskInfo {
    public String taskId;
    public String requestUrl;
    public RequestPayload requestBody;
    public RequestCallback callback;
    public long startTime;
    public String responseUrl;
    public ErrorInfo errorInfo;
    public int statusCode;
    public int retryCount;
}
