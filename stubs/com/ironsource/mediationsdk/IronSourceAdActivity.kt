// Stand-in for the IronSource SDK (not served here): the blank screen a shown full-screen ad opens.
package com.ironsource.mediationsdk

import android.app.Activity

class IronSourceAdActivity : Activity()
