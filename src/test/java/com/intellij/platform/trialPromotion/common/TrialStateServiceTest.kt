/*
 * Exercises TrialStateService through its flows: tests push facades or flag values, then wait with
 * a five-second timeout for a published snapshot that matches a predicate. They check that the
 * snapshot and the marker file follow the license, and that a refused trial request ends flagged
 * as an error. They also cover how TrialStateFlow filters states, the availability recheck, and
 * TrialUi's colour tints.
 */
package com.intellij.platform.trialPromotion.common

import com.intellij.platform.trialPromotion.common.TrialStateService.State
import com.intellij.ui.LicensingFacade
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.awt.Color
import java.nio.file.Files
import kotlin.io.path.exists

class TrialStateServiceTest {
    private val marker = Files.createTempDirectory("trial").resolve("marker")
    private val scope = CoroutineScope(Dispatchers.Default)
    private val service = TrialStateService(scope, marker)

    /**
     * Null snapshots are skipped, and a match not seen within 5000 ms fails the test with a
     * timeout.
     */
    private fun await(predicate: (State) -> Boolean) =
        runBlocking { withTimeout(5000) { service.state.filterNotNull().first(predicate) } }

    @AfterEach
    fun stop() = scope.cancel()

    @Test
    fun licenseFollowing() {
        service.trialErrorMutableState.value = true
        service.licensingFacadeFlow.value = LicensingFacade("IU")
        await { it.trialState != null && it.trialError && !it.trialRequestInProgress }
        assertTrue(marker.exists())
        service.licensingFacadeFlow.value = null
        await { it.trialState == null }
        // The in-progress flag set here is expected to read false once the licensed facade has
        // been handled.
        service.trialRequestInProgressMutableState.value = true
        service.licensingFacadeFlow.value = LicensingFacade("IU").apply { licensedProductCodes += "IU" }
        await { it == State(null, false, false) }
        assertFalse(marker.exists())
    }

    @Test
    fun failedTrialRequest() = runBlocking {
        service.licensingFacadeFlow.value = LicensingFacade("IU")
        service.requestTrial()
        assertTrue(service.trialErrorMutableState.value)
        assertFalse(service.trialRequestInProgress.value)
    }

    @Test
    fun trialStateStream() = runBlocking {
        val trialState = TrialStateService.TrialState(true)
        val states = flowOf(null, State(null, false, false), State(trialState, false, false))
        // Only non-null trial states come through, so neither the null snapshot nor the one
        // without a trial state emits anything.
        assertEquals(listOf(trialState), TrialStateFlow(states).toList())
    }

    @Test
    fun availabilityRecheck() {
        service.licensingFacadeFlow.value = LicensingFacade(null)
        assertNull(await { it.trialState != null }.trialState?.trialAvailable)
        service.licensingFacadeFlow.value = LicensingFacade("IU")
        // LicensingFacade.isTrialAvailable returns false, so the recheck for IU moves availability
        // from null to false.
        await { it.trialState?.trialAvailable == false }
    }

    @Test
    fun tints() = with(TrialUi) {
        val color = Color(100, 220, 100, 50)
        assertEquals(Color(100, 255, 100, 50), color.greener())
        assertEquals(Color(125, 220, 100, 50), color.redder())
        assertEquals(Color(125, 255, 100, 50), color.yellower())
    }
}
