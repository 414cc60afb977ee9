// Stand-in for the IronSource SDK (not served here): the placement type of rewarded callbacks.
package com.ironsource.mediationsdk.model

class Placement
