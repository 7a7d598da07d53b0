/*
 * Describes one request; by default it has no headers, params or sign entries, method "post" and
 * bodyTransfer false.
 */
package unnamed

data class WebViewRequest(
  val indexUrl: String,
  val url: String,
  val version: String,
  val headers: Map<String, String> = emptyMap(),
  val params: Map<String, String> = emptyMap(),
  val bodyTransfer: Boolean = false,
  val method: String = "post",
  val aosSign: List<String> = listOf(),
)
