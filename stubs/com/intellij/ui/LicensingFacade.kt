// Stand-in for the host IDE's LicensingFacade and its licence server, which always refuses.
package com.intellij.ui

/**
 * The host's license facade: its platform product code and the product codes it holds a license for,
 * none unless a test's own call adds one.
 */
class LicensingFacade(val platformProductCode: String?) {
    val licensedProductCodes: MutableSet<String> = mutableSetOf()

    companion object {
        @Volatile
        private var instance: LicensingFacade? = null

        /** The facade the host set last, null before. */
        @JvmStatic
        fun getInstance(): LicensingFacade? = instance

        fun setInstance(licensingFacade: LicensingFacade?) {
            instance = licensingFacade
        }

        /** The licence server refuses every register request. */
        fun register(productCode: String?, tryManagedFirst: Boolean): Boolean = false

        /** The licence server offers no trial for any product code. */
        fun isTrialAvailable(productCode: String): Boolean = false
    }
}
