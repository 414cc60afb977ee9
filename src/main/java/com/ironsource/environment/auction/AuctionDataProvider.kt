/*
 * Reads the auction key values through a GlobalDataReader and returns them as JSON, replacing the
 * "md" entry with its MetadataConverter result whenever that result is non-null.
 */
package com.ironsource.environment.auction

import com.ironsource.environment.metadata.MetadataConverter
import com.ironsource.mediationsdk.GlobalDataReader
import org.json.JSONObject

class AuctionDataProvider {
  private val keys = ArrayList(AuctionKeys().keys)
  private val reader = GlobalDataReader()

  fun getAuctionData(): JSONObject {
    val data = reader.getDataByKeys(keys)
    MetadataConverter.convert(data.optJSONObject("md"))?.let { data.put("md", it) }
    return data
  }
}
