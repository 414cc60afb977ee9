/*
 * Persists through Hawk whether the install event was reported, so tracking survives restarts. The
 * getter returns false until a value is stored.
 */
package unnamed

import com.orhanobut.hawk.Hawk

class InstallStore private constructor() {

    companion object{
        private val store = InstallStore()
        private const val HAWK_EVENT_INSTALL = "HAWK_EVENT_INSTALL"
        fun getInstance() : InstallStore{
            return store
        }
    }


    var isInstallTracked: Boolean
        get() = Hawk.get(HAWK_EVENT_INSTALL, false)
        set(tracked) {
           Hawk.put(HAWK_EVENT_INSTALL, tracked)
        }
}
