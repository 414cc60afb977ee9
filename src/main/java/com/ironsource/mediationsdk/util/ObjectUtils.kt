package com.ironsource.mediationsdk.util

import com.ironsource.mediationsdk.logger.IronLog
import kotlin.jvm.JvmStatic

/**
 * Utility functions for handling objects.
 * Java compatible.
 */
object ObjectUtils {

  /**
   * Validate that the given object is not null.
   * @param obj The object to be validated.
   * @param errorMessage The error message to be logged when the object is null.
   * @return true if the object is not null, otherwise false.
   */
  @JvmStatic
  fun validateNotNull(obj: Any?, errorMessage: String): Boolean {
    // The error is logged only for null; a non-null object returns true without logging.
    return obj != null || run {
      IronLog.API.error(errorMessage)
      // This returns from validateNotNull itself, not just from the run block.
      return false
    }
  }

  /**
   * Return the first argument if it is not null, otherwise the second argument is returned.
   * @param one The first argument.
   * @param two The second argument.
   * @return The first argument if it is not null, otherwise the second argument is returned.
   */
  @JvmStatic
  fun <T> firstNonNull(one: T?, two: T?): T? {
    // The result is null only when both arguments are null.
    return one ?: two
  }
}
