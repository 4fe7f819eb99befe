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
    data class State(val trialState: TrialState?, val trialError: Boolean, val trialRequestInProgress: Boolean)

    /** [trialAvailable] is null until a check has answered. */
    data class TrialState(val trialAvailable: Boolean?)

    /** The host publishes each changed facade here. */
    val licensingFacadeFlow = MutableStateFlow(LicensingFacade.getInstance())
    internal val trialErrorMutableState = MutableStateFlow(false)
    internal val trialRequestInProgressMutableState = MutableStateFlow(false)
    val trialRequestInProgress: StateFlow<Boolean> = trialRequestInProgressMutableState
    private val mutableState = MutableStateFlow<State?>(null)
    val state: StateFlow<State?> = mutableState
    internal val trialStateFlow = TrialStateFlow(state)
    private val stateMutex = Mutex()

    @Volatile
    private var trialAvailable: Boolean? = null

    init {
        scope.launch { licensingFacadeFlow.collect { updateLicenseState(it) } }
        scope.launch { trialStateFlow.collectLatest { observeTrialState(it) } }
    }

    /** Sets the state from the current facade and flags; a trial state only for an unlicensed facade. */
    internal suspend fun updateState() = stateMutex.withLock {
        val licensingFacade = licensingFacadeFlow.value
        val offersTrial = isLicensingFacadeAvailable(licensingFacade) &&
            !TrialStateUtils.hasPlatformProductLicense(licensingFacade)
        mutableState.value = State(
            trialState = if (offersTrial) TrialState(trialAvailable) else null,
            trialError = trialErrorMutableState.value,
            trialRequestInProgress = trialRequestInProgressMutableState.value,
        )
    }

    /** The marker file exists while no license is held. */
    internal fun updateFreeModeSplashMarkerFile(hasPlatformProductLicense: Boolean) {
        if (hasPlatformProductLicense) freeModeSplashMarkerFile.deleteIfExists() else freeModeSplashMarkerFile.writeText("")
    }

    /** Asks the licence server whether a trial is available, refreshing the state when the answer changed. */
    internal suspend fun checkTrialAvailability(trialState: TrialState, platformProductCode: String) {
        trialAvailable = LicensingFacade.isTrialAvailable(platformProductCode)
        if (trialAvailable != trialState.trialAvailable) refreshState()
    }

    /** The trial request a user starts; one that ends without a license is marked as failed. */
    suspend fun requestTrial() {
        trialRequestInProgressMutableState.value = true
        updateState()
        requestManagedLicense()
        updateLicenseState(licensingFacadeFlow.value)
    }
}
