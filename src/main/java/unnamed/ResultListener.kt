/*
 * Listener with three callbacks: one for payload data, one for a URL string and one for result
 * data.
 */
package unnamed

interface ResultListener {
    fun onPayload(payload: PayloadData)

    fun onUrl(url: String)

    fun onResult(result: ResultData)
}
