/*
 * Helpers for the trial service: a license check on a facade, a pass-through to the facade's
 * register call, and logging of a boolean action result under the TrialPromotion logger.
 */
package com.intellij.platform.trialPromotion.common

import com.intellij.ui.LicensingFacade
import org.slf4j.LoggerFactory

internal val trialLogger = LoggerFactory.getLogger("TrialPromotion")

/**
 * License checks and register requests, handed to the host.
 */
internal object TrialStateUtils {
    // A null facade or a null platformProductCode gives false, because the set holds only non-null
    // strings.
    fun hasPlatformProductLicense(licensingFacade: LicensingFacade?): Boolean =
        licensingFacade != null && licensingFacade.platformProductCode in licensingFacade.licensedProductCodes

    fun showRegister(productCode: String?, tryManagedFirst: Boolean): Boolean =
        LicensingFacade.register(productCode, tryManagedFirst)

    fun getAndLogActionResult(actionResult: Boolean, logMessage: String): Boolean {
        trialLogger.info("$logMessage: $actionResult")
        return actionResult
    }
}
