/*
 * Turns a WebViewRequest into a JSON command, sends it through the network service from
 * ServiceLocator and passes a WebViewResponse to the callback. request builds the JSON, and
 * postRequest sends it and returns a request id. That id is stored under the URL so that cancel
 * can find it later.
 */
package unnamed

import android.util.ArrayMap
import org.json.JSONObject

class WebViewRequestDeliver {
    // url -> id of the running network request, used to cancel it
    private val requestIds = ArrayMap<String, String>()
    
    
    private fun handleResponse(
        callback: (WebViewResponse) -> Unit,
        version: String, result: NetworkResult
    ) {
        val code: Int = result.code
        val responseText: String = result.text
        ErrorLogger.log(WebViewLogTags.TAG, "WebViewRequestDeliver.doRequest: code = $code, responseText = $responseText")
        // Only code 200 passes the text on; any other code, such as 404, gives an empty body with
        // the same version.
        if (code == 200) {
            callback(WebViewResponse(responseText, version))
        } else {
            callback(WebViewResponse("", version))
        }
    }
    
    fun postRequest(
        version: String,
        json: JSONObject,
        callback: (WebViewResponse) -> Unit
    ): String {
        ErrorLogger.log(WebViewLogTags.TAG, "WebViewRequestDeliver.doRequest: json = $json")
        return ServiceLocator.getService(INetworkService::class.java)
            .requestJson(json.toString()) { result: NetworkResult ->
                handleResponse(callback, version, result)
            }
    }
    
    fun cancel(url: String) {
        // Ids stay in the map after a request finishes or is cancelled; a URL with no stored id
        // does nothing.
        requestIds[url]?.let {
            ServiceLocator.getService(INetworkService::class.java).cancelRequest(it)
        }
        
    }
    
    fun request(request: WebViewRequest, callback: (WebViewResponse) -> Unit) {
        ErrorLogger.log(WebViewLogTags.TAG, "WebViewRequestDeliver.request: request = $request")
        // If any put throws, the request is still sent, but as an empty JSON object.
        val json: JSONObject = try {
            JSONObject().apply {
                put("action", "yyrequest")
                put("url", request.url)
                put("method", request.method)
                put("timeout", 7000)
                put("bodytransfer", request.bodyTransfer)
                put("headers", JSONObject(request.headers))
                put("body", JSONObject(request.params))
                put(
                    "aosSign",
                    JSONObject(
                        mapOf(
                            "aos_params" to true,
                            "ent" to true,
                            "aos_params_inbody" to false,
                            "sign" to request.aosSign
                        )
                    )
                )
            }
        } catch (e: Exception) {
            JSONObject()
        }
        val requestId =
            postRequest(request.version, json) { response -> callback(response) }
        // A later request to the same URL overwrites this id, so cancel reaches only the newest
        // request for that URL.
        requestIds[request.url] = requestId
    }
}
