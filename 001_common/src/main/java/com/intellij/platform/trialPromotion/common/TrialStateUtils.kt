package com.intellij.platform.trialPromotion.common

import com.intellij.ui.LicensingFacade
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal val trialLogger: Logger = LoggerFactory.getLogger("TrialPromotion")

/**
 * License checks and register requests that the trial promotion hands to the host.
 */
internal object TrialStateUtils {
    /** True only when the facade holds a license for its own platform product code. */
    fun hasPlatformProductLicense(licensingFacade: LicensingFacade?): Boolean =
        licensingFacade != null && licensingFacade.platformProductCode in licensingFacade.licensedProductCodes

    /** Hands the register request to the licence server and returns its answer. */
    fun showRegister(productCode: String?, tryManagedFirst: Boolean): Boolean =
        LicensingFacade.register(productCode, tryManagedFirst)

    /** Logs the message with the result, and returns the result. */
    fun getAndLogActionResult(actionResult: Boolean, logMessage: String): Boolean {
        trialLogger.info("$logMessage: $actionResult")
        return actionResult
    }
}
