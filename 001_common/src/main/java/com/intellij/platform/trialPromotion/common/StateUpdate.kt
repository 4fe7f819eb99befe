package com.intellij.platform.trialPromotion.common

/**
 * Recomputes the service state.
 */
internal suspend fun TrialStateService.refreshState() {
    // Touches no error or pending-request flag itself; it only recomputes.
    updateState()
}
