package com.intellij.platform.trialPromotion.common

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that extracts and emits trial state from a flow of state objects.
 */
internal class TrialStateCollector(
    private val collector: FlowCollector<TrialStateService.TrialState>,
) : FlowCollector<TrialStateService.State?> {
    override suspend fun emit(value: TrialStateService.State?) {
        // A null state, or one without a trial state, is skipped rather than emitted.
        value?.trialState?.let { trialState -> collector.emit(trialState) }
    }
}
