// Plays the host IDE's part: it starts TrialStateService and requests a trial.
import com.intellij.platform.trialPromotion.common.TrialStateService
import com.intellij.ui.LicensingFacade
import kotlinx.coroutines.*
import java.nio.file.Files
import kotlin.io.path.exists

fun main(args: Array<String>) = runBlocking {
    val scope = CoroutineScope(Dispatchers.Default)
    val markerFile = Files.createTempDirectory("trial").resolve("free-mode-splash")
    val service = TrialStateService(scope, markerFile)
    scope.launch { service.state.collect { println(it) } }
    for (productCode in args) {
        // Each argument installs a facade for that product code, with an empty argument giving a
        // null code, and then feeds that facade to the service.
        LicensingFacade.current = LicensingFacade(productCode.ifEmpty { null })
        service.licensingFacadeFlow.value = LicensingFacade.current
        // Gives the service's collectors time to handle each facade before the next one replaces
        // it.
        delay(200)
    }
    service.requestTrial()
    delay(200)
    println("Marker file exists: ${markerFile.exists()}")
    // Stops the service's collectors and the printing coroutine, which run in this scope rather
    // than in runBlocking.
    scope.cancel()
}
