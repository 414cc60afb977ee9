/*
 * Builds AdError values that each wrap a fixed message. Two errors are equal when their messages
 * match, so an error a caller receives can be compared with a fresh result from the same factory
 * method.
 */
package unnamed

object AdErrors {

    class AdError(private val message:String){
        override fun toString(): String {
            return message
        }

        /**
         * equals and hashCode both use only the message, so they stay consistent for hash-based
         * collections.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AdError) return false
            if (message != other.message) return false
            return true
        }

        override fun hashCode(): Int {
            return message.hashCode()
        }
    }

    private fun createError(message: String): AdError {
        return AdError(message)
    }

    fun noAdError():AdError = createError("Ad do not have")

    fun loadFailedError():AdError = createError("Ad load fail")

    fun purchasedError():AdError = createError("Purchased")

    fun timeoutError():AdError = createError("Time Out")

    fun noInternetError():AdError = createError("No Internet")

    fun noPositionError():AdError = createError("No Position")
}
