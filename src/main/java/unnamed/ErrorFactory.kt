/*
 * Wraps a message in a Kotlin Error, which the billing code passes to query callbacks.
 */
package unnamed

object ErrorFactory {
    fun createError(message: String): Error {
        return Error(message)
    }
}
