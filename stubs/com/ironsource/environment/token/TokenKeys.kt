// Stand-in for the IronSource SDK (not served here): the keys TokenDataProvider reads.
package com.ironsource.environment.token

object TokenKeys {

  @JvmStatic
  fun getKeys(): Array<String> = arrayOf("appKey", "userId", "asid", "lat", "md")
}
