// Stand-in for the IronSource SDK (not served here): answers the values the SDK stand-in holds
// (app key, user id, advertiser id) and what callers put in, for the asked keys only.
package com.ironsource.mediationsdk

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class GlobalDataReader {

  fun getDataByKeys(keys: List<String>): JSONObject {
    val result = JSONObject()
    for (key in keys) {
      data[key]?.let { result.put(key, it) }
    }
    return result
  }

  fun getDataByKeys(keys: Array<String>): JSONObject = getDataByKeys(keys.asList())

  companion object {
    private val data = ConcurrentHashMap<String, Any>()

    /** Holds a value for later reads; null removes the key. */
    @JvmStatic
    fun setData(key: String, value: Any?) {
      if (value == null) data.remove(key) else data[key] = value
    }
  }
}
