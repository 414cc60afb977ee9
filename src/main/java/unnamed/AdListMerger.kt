/*
 * Reconciles a live list of network adapters with a new list of AdModel entries, matching them
 * only by position. An adapter whose position reappears keeps its object and takes the new ids. A
 * position seen for the first time gets a new adapter appended. An adapter whose position is
 * absent from the new list is dropped. The list passed in is changed in place, and the AdMob and
 * IronSource variants take identical steps.
 */
package unnamed

object AdListMerger {
    /**
     * Example: adapters at [a, b] merged with models at [b, c] update b, append c, then drop a,
     * leaving [b, c]. An empty new list removes every adapter.
     */
    fun mergeAds(adList: ArrayList<AdMobAdapter>, newAdModels: ArrayList<AdModel>) {
        // With no adapters yet, every model is appended as it is, so duplicate positions in the
        // new list give duplicate adapters. On the non-empty path, a repeated position instead
        // updates the adapter added for its first occurrence.
        if (adList.isEmpty()) {
            addAllAds(adList, newAdModels)
            return
        }

        // Agregar o actualizar
        for (model in newAdModels) {
            var found = false
            for (adapter in adList) {
                if (model.position == adapter.position) {
                    adapter.ids = model.ids
                    found = true
                    break
                }
            }
            if (!found) {
                addAdItem(adList, model)
            }
        }

        removeStaleAds(adList, newAdModels)
    }

    private fun removeStaleAds(adList: ArrayList<AdMobAdapter>, newAdModels: ArrayList<AdModel>) {
        var i = 0
        while (i < adList.size) {
            var foundInNew = false
            for (model in newAdModels) {
                if (adList[i].position == model.position) {
                    foundInNew = true
                    break
                }
            }
            // The index only advances when the element is kept, because removeAt shifts the next
            // element into slot i.
            if (!foundInNew) adList.removeAt(i) else i++
        }
    }

    private fun addAllAds(adList: ArrayList<AdMobAdapter>, newAdModels: ArrayList<AdModel>) {
        for (model in newAdModels) {
            addAdItem(adList, model)
        }
    }

    private fun addAdItem(adList: ArrayList<AdMobAdapter>, model: AdModel) {
        adList.add(AdMobAdapter(model.adFormat, model.position, model.ids))
    }

    fun mergeWrapperAds(oldWrappers: ArrayList<IronSourceAdapter>, newModels: ArrayList<AdModel>) {
        if (oldWrappers.isEmpty()) {
            addAllWrappers(oldWrappers, newModels)
            return
        }

        // Actualiza o agrega
        for (newModel in newModels) {
            var exists = false
            for (oldWrapper in oldWrappers) {
                if (newModel.position == oldWrapper.position) {
                    oldWrapper.ids = newModel.ids
                    exists = true
                    break
                }
            }
            if (!exists) addWrapper(oldWrappers, newModel)
        }

        // Elimina los no presentes en la nueva lista
        removeStaleWrappers(oldWrappers, newModels)
    }

    private fun removeStaleWrappers(
        oldWrappers: ArrayList<IronSourceAdapter>, newModels: ArrayList<AdModel>
    ) {
        var i = 0
        while (i < oldWrappers.size) {
            var foundInNew = false
            for (model in newModels) {
                if (oldWrappers[i].position == model.position) {
                    foundInNew = true
                    break
                }
            }
            if (!foundInNew) {
                oldWrappers.removeAt(i)
            } else {
                i++
            }
        }
    }

    private fun addAllWrappers(
        wrappers: ArrayList<IronSourceAdapter>, models: ArrayList<AdModel>
    ) {
        for (model in models) {
            addWrapper(wrappers, model)
        }
    }

    private fun addWrapper(wrappers: ArrayList<IronSourceAdapter>, model: AdModel) {
        wrappers.add(
            IronSourceAdapter(
                model.adFormat, model.position, model.ids
            )
        )
    }
}
