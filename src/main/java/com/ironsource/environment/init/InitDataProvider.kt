/*
 * Returns the values for the init keys, "asid" and "lat", read as JSON through a GlobalDataReader.
 */
package com.ironsource.environment.init

import com.ironsource.mediationsdk.GlobalDataReader
import org.json.JSONObject

class InitDataProvider {
  private val keys = ArrayList(InitKeys().keys)
  private val reader = GlobalDataReader()

  fun getInitData(): JSONObject {
    return reader.getDataByKeys(keys)
  }
}
