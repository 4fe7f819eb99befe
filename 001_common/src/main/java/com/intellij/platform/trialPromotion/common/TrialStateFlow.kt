package com.intellij.platform.trialPromotion.common

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of trial state that collects from the state flow and emits trial state values.
 */
internal class TrialStateFlow(
    private val flow: Flow<TrialStateService.State?>,
) : Flow<TrialStateService.TrialState> {
    override suspend fun collect(collector: FlowCollector<TrialStateService.TrialState>) {
        // Each collect call collects the upstream flow anew, dropping states that carry no trial
        // state.
        flow.collect(TrialStateCollector(collector))
    }
}
