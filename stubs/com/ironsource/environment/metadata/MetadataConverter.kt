// Stand-in for the IronSource SDK (not served here): converts a metadata object into a copy whose
// values are all strings.
package com.ironsource.environment.metadata

import org.json.JSONObject

object MetadataConverter {

  @JvmStatic
  fun convert(metadata: JSONObject?): JSONObject? {
    if (metadata == null) {
      return null
    }
    val converted = JSONObject()
    for (key in metadata.keys()) {
      converted.put(key, metadata.get(key).toString())
    }
    return converted
  }
}
