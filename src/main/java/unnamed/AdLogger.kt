/*
 * Writes tagged error-level log lines for billing, ads, REST calls and events, and writes nothing
 * unless AppConfig.loggingEnabled is true.
 */
package unnamed

import android.util.Log

object AdLogger{

    fun logBilling(action:String="",value: Any=""){
        if(AppConfig.loggingEnabled) Log.e("MOBILE_BILLING","[$action] - [$value]")
    }

    /**
     * Example: logAd("load", "am", "banner", "home", "x") logs "[load] [am - banner - x]  [home]";
     * the id is printed before the position.
     */
    fun logAd(action:String="",typeNetwork:String="",typeAd: Any="",position:String="",idAd:String=""){
       if(AppConfig.loggingEnabled) Log.e("MOBILE_AD","[$action] [$typeNetwork - $typeAd - $idAd]  [$position]")
    }

    fun logRestApi(key: String,value: Any){
        if(AppConfig.loggingEnabled) Log.e("MOBILE_REST_API", "[$key] - $value")
    }

    fun logEvent(function: String,value: Any){
        if(AppConfig.loggingEnabled) Log.e("MOBILE_EVENT","[$function] - $value")
    }
}
