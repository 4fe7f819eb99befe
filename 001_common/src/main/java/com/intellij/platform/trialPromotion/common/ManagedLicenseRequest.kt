/*
 * Opens the platform registration flow with the current product code, trying a managed license
 * first, then logs the action result it returns.
 */
package com.intellij.platform.trialPromotion.common

import com.intellij.ui.LicensingFacade

/**
 * Requests a managed license using provided FLS URL.
 */
internal suspend fun requestManagedLicense() {
    val licensingFacade = LicensingFacade.getInstance()
    // A null facade gives a null product code, which is still passed on.
    val productCode = licensingFacade?.platformProductCode
    val actionResult = TrialStateUtils.showRegister(
        productCode = productCode,
        tryManagedFirst = true,
    )
    TrialStateUtils.getAndLogActionResult(
        actionResult,
        logMessage = "Requesting license activation for managed IDE with provided FLS URL",
    )
}
