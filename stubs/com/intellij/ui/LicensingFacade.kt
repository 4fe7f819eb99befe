// Stand-in for the host IDE's LicensingFacade and its licence server, which always refuses.
package com.intellij.ui

/**
 * The host's license facade; it holds no license unless a test's own call adds one.
 */
class LicensingFacade(val platformProductCode: String?) {
    val licensedProductCodes = mutableSetOf<String>()

    companion object {
        /** The facade the host set last. */
        @Volatile
        var current: LicensingFacade? = null

        fun getInstance() = current

        fun register(productCode: String?, tryManagedFirst: Boolean) = false

        fun isTrialAvailable(productCode: String) = false
    }
}
