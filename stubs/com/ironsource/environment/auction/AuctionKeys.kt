// Stand-in for the IronSource SDK (not served here): the keys AuctionDataProvider reads.
package com.ironsource.environment.auction

class AuctionKeys {
  internal val keys = listOf("appKey", "userId", "asid", "md")
}
