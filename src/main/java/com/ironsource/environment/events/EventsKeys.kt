/*
 * Holds the single key name that EventsDataProvider reads for events data.
 */
package com.ironsource.environment.events

class EventsKeys {
  internal val keys = listOf("asid")
}
