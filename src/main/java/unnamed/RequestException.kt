/*
 * Unchecked exception built either from a message, which may be null, or from a cause.
 */
package unnamed

class RequestException : RuntimeException {
    constructor(message: String?) : super(message)
    constructor(cause: Throwable) : super(cause)
}
