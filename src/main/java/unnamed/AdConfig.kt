/*
 * Supplies the list of AdModel entries that an ad setup is built from.
 */
package unnamed

interface AdConfig {
    val adModels: ArrayList<AdModel>
}
