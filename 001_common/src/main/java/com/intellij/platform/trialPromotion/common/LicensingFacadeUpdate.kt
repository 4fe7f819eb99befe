package com.intellij.platform.trialPromotion.common

import com.intellij.ui.LicensingFacade

/**
 * Updates the license state based on the licensing facade.
 * A pending trial request that ends without a license is marked as failed.
 */
internal suspend fun TrialStateService.updateLicenseState(licensingFacade: LicensingFacade?) {
    val hasPlatformProductLicense = TrialStateUtils.hasPlatformProductLicense(licensingFacade)

    // Holding a license clears the error and pending flags; lacking one sets the error only while
    // a request is pending, otherwise leaving flags unchanged.
    if (hasPlatformProductLicense) {
        trialLogger.debug("Acquired a license")
        trialErrorMutableState.value = false
        trialRequestInProgressMutableState.value = false
    } else if (trialRequestInProgress.value) {
        trialLogger.warn("Trial request has failed, no license acquired")
        trialErrorMutableState.value = true
        trialRequestInProgressMutableState.value = false
    }

    // Runs on every call, whichever branch was taken.
    updateFreeModeSplashMarkerFile(hasPlatformProductLicense)
    updateState()
}
