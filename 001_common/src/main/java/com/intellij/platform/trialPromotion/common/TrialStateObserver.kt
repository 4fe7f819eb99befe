package com.intellij.platform.trialPromotion.common

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull

/**
 * Re-checks trial availability for the given trial state whenever the platform product code changes.
 */
internal suspend fun TrialStateService.observeTrialState(trialState: TrialStateService.TrialState) {
    // Null facades and null codes are dropped, so they never trigger a check.
    val platformProductCodes = licensingFacadeFlow.mapNotNull { licensingFacade ->
        licensingFacade?.platformProductCode
    }
    // Repeated codes are skipped; a new code cancels a still-running check.
    platformProductCodes.distinctUntilChanged()
        .collectLatest { platformProductCode ->
            checkTrialAvailability(trialState, platformProductCode)
        }
}
