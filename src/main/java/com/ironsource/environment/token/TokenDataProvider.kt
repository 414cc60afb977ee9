/*
 * Reads the TokenKeys values through a GlobalDataReader and passes the JSON through addMetadata,
 * which converts its "md" entry with MetadataConverter.
 */
package com.ironsource.environment.token

import com.ironsource.environment.metadata.MetadataConverter
import com.ironsource.mediationsdk.GlobalDataReader
import org.json.JSONObject

class TokenDataProvider {

  /**
   * Exposed as a public field, so Java callers can read the key array directly.
   */
  @JvmField
  val keys: Array<String> = TokenKeys.getKeys()
  private val reader = GlobalDataReader()

  @Deprecated("test")
  fun getTokenData(): JSONObject {
    val jsonObj = reader.getDataByKeys(keys)

    return addMetadata(jsonObj)
  }

  companion object {

    /**
     * converts the "md" entry of a json object and puts the result back into it
     */
    @JvmStatic
    fun addMetadata(jsonObj: JSONObject): JSONObject {
      val metadataJson = MetadataConverter.convert(jsonObj.optJSONObject("md"))

      // If "md" is missing, is not an object, or does not convert, the JSON is returned unchanged.
      if (null != metadataJson) {
        jsonObj.put("md", metadataJson)
      }

      return jsonObj
    }
  }
}
