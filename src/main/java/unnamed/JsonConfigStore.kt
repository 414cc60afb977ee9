/*
 * Stores the raw JSON config string in Hawk and parses it on demand into ad units and providers,
 * caching each result in a list. Each parser returns its cached list as soon as that list is
 * non-empty, so a later saveJsonData does not change what getAdUnits or getProviders return. Parse
 * errors are swallowed, and the lists keep whatever was added before the failure.
 */
package unnamed

import com.orhanobut.hawk.Hawk
import org.json.JSONObject

object JsonConfigStore{
    private val adUnits = arrayListOf<AdModel>()
    private val providers = arrayListOf<AdController>()
    val providersByNetwork = hashMapOf<String, AdController>(
        "am" to AdMobProvider(),
        "ir" to IronSourceProvider()
    )

    fun saveJsonData(jsonData:String) {
        Hawk.put("HAWK_JSON_DATA",jsonData)
    }

    fun getAdUnits() = parseAdUnits(Hawk.get("HAWK_JSON_DATA",""))

    fun getProviders() = parseProviders(Hawk.get("HAWK_JSON_DATA",""))

    private fun parseProviders(json:String):ArrayList<AdController> {

        if(providers.isNotEmpty()) return providers

        try {
            val jsonObject = JSONObject(json)
            // "pr" holds a comma-separated list of network codes; for example, "am, ir" yields the
            // AdMob provider and then the IronSource provider, and unknown codes are skipped.
            val codes = jsonObject.getString("pr").split(",")
            codes.forEach {
                val adController = providersByNetwork[it.trim()]
                if(adController!=null) providers.add(adController)
            }
        }catch (e:Exception){}

        return providers
    }

    private fun parseAdUnits(json:String):ArrayList<AdModel>{
        if (adUnits.isNotEmpty()) return adUnits

        try{
            val jsonObject = JSONObject(json)
            val units = jsonObject.getJSONArray("ai")

            repeat(units.length()){ i->
                val jsonAdUnit = units.getJSONObject(i)
                val position = jsonAdUnit.getString("p")
                var exist = false

                // Entries that share a position "p" merge into one AdModel that maps network "n"
                // to id "i"; a repeated network overwrites the earlier id.
                adUnits.forEach {
                    if(it.position==position){
                        exist = true
                        it.ids.put(jsonAdUnit.getString("n"),jsonAdUnit.getString("i"))
                        return@forEach
                    }
                }

                if(!exist){
                    // valueOf throws on an unknown "t" value, which stops parsing for every
                    // remaining unit.
                    val format = AdModel.AdFormat.valueOf(jsonAdUnit.getString("t"))

                    val adModel = AdModel(format,position, hashMapOf(jsonAdUnit.getString("n") to jsonAdUnit.getString("i")))

                    adUnits.add(adModel)
                }
            }
        }
        catch (e:Exception){

        }

        return adUnits
    }
}
