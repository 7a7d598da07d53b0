package unnamed

/**
 * Sends requests given as JSON and answers [NetworkResult] with the HTTP code and the response
 * text.
 */
interface INetworkService {
    /** Returns the id of the request, for [cancelRequest]. */
    fun requestJson(json: String, callback: (NetworkResult) -> Unit): String

    fun cancelRequest(id: String)
}

data class WebViewResponse(val responseText: String, val version: String)

object WebViewLogTags {
    const val TAG = "WebViewRequest"
}
