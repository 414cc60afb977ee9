/*
 * Returns the values for the events keys, which EventsKeys lists as only "asid", read as JSON
 * through a GlobalDataReader.
 */
package com.ironsource.environment.events

import com.ironsource.mediationsdk.GlobalDataReader
import org.json.JSONObject

class EventsDataProvider {
  private val keys = ArrayList(EventsKeys().keys)
  private val reader = GlobalDataReader()

  fun getEventsData(): JSONObject {
    return reader.getDataByKeys(keys)
  }
}
