/*
 * Lists the two key names that InitDataProvider reads for init data.
 */
package com.ironsource.environment.init

class InitKeys {
  internal val keys = listOf("asid", "lat")
}
