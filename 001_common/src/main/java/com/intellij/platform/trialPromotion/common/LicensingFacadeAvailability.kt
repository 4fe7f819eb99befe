package com.intellij.platform.trialPromotion.common

import com.intellij.ui.LicensingFacade

/**
 * Checks if licensing facade is available.
 */
internal suspend fun isLicensingFacadeAvailable(licensingFacade: LicensingFacade?): Boolean =
    licensingFacade != null
