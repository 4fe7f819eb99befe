/*
 * Derives trial-promotion state from the current license facade and publishes it as State
 * snapshots. Facades pushed into licensingFacadeFlow are collected in the given scope. The trial
 * states that TrialStateFlow draws from state go to observeTrialState, which restarts for each
 * newer one. updateState builds each snapshot under a mutex from the facade, the two flags and the
 * last availability result. requestTrial publishes the in-progress flag before it asks for a
 * managed license.
 */
package com.intellij.platform.trialPromotion.common

import com.intellij.ui.LicensingFacade
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.nio.file.Path
import kotlin.io.path.deleteIfExists
import kotlin.io.path.writeText

/**
 * Trial promotion state, created by the host IDE with its scope and the free-mode splash marker file.
 */
class TrialStateService(scope: CoroutineScope, private val freeModeSplashMarkerFile: Path) {
    /**
     * A data class, so MutableStateFlow drops a snapshot equal to the current one and collectors
     * see no repeat.
     */
    data class State(val trialState: TrialState?, val trialError: Boolean, val trialRequestInProgress: Boolean)

    data class TrialState(val trialAvailable: Boolean?)

    val licensingFacadeFlow = MutableStateFlow(LicensingFacade.getInstance())
    internal val trialErrorMutableState = MutableStateFlow(false)
    internal val trialRequestInProgressMutableState = MutableStateFlow(false)
    val trialRequestInProgress: StateFlow<Boolean> = trialRequestInProgressMutableState
    private val mutableState = MutableStateFlow<State?>(null)
    val state: StateFlow<State?> = mutableState
    internal val trialStateFlow = TrialStateFlow(state)
    private val stateMutex = Mutex()
    /**
     * Last result of checkTrialAvailability; it is null until a check has run, and it is copied
     * into each new TrialState.
     */
    private var trialAvailable: Boolean? = null

    init {
        scope.launch { licensingFacadeFlow.collect { updateLicenseState(it) } }
        // collectLatest cancels the observation of an older trial state once a newer one is
        // emitted.
        scope.launch { trialStateFlow.collectLatest { observeTrialState(it) } }
    }

    /** A trial state is there only for a facade that holds no platform product license. */
    internal suspend fun updateState() = stateMutex.withLock {
        val facade = licensingFacadeFlow.value
        // Example: a facade for IU whose licensedProductCodes holds IU makes this false, so the
        // snapshot's trialState is null.
        val trial = isLicensingFacadeAvailable(facade) && !TrialStateUtils.hasPlatformProductLicense(facade)
        mutableState.value = State(
            if (trial) TrialState(trialAvailable) else null,
            trialErrorMutableState.value,
            trialRequestInProgressMutableState.value,
        )
    }

    internal fun updateFreeModeSplashMarkerFile(hasPlatformProductLicense: Boolean) {
        if (hasPlatformProductLicense) freeModeSplashMarkerFile.deleteIfExists() else freeModeSplashMarkerFile.writeText("")
    }

    internal suspend fun checkTrialAvailability(trialState: TrialState, platformProductCode: String) {
        trialAvailable = LicensingFacade.isTrialAvailable(platformProductCode)
        if (trialAvailable != trialState.trialAvailable) refreshState()
    }

    /** The trial request a user starts; one that ends without a license is marked as failed. */
    suspend fun requestTrial() {
        // Published before the request, so observers see the request while it is in flight.
        trialRequestInProgressMutableState.value = true
        updateState()
        requestManagedLicense()
        updateLicenseState(licensingFacadeFlow.value)
    }
}
