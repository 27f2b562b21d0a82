package com.bw88.wallet.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

/**
 * Content lambda for the back IconButton; dirty is kept but never read in invoke.
 */
internal class GameListScreenBackButton(private val onBack: (Map<String, Any>) -> Unit, private val dirty: Int) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Bits 0xb of i are the change flags; when they equal 2 nothing changed and, if the
        // composer allows skipping, the whole group is reused as is.
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1708103046,
                    i,
                    -1,
                    "com.bw88.wallet.ui.GameListScreen.<anonymous>.<anonymous> (GameListScreen.kt:89)"
                )
            }
            val function: (Map<String, Any>) -> Unit = onBack
            // Start and end group calls must stay paired or the slot table goes out of step.
            composer.startReplaceableGroup(1157296644)
            sourceInformation(composer, "C(remember)P(1):Composables.kt#9igjgp")
            // The click lambda is rebuilt only when onBack changes, so recomposition keeps the
            // same instance and IconButton can skip.
            val changed: Boolean = composer.changed(function)
            var o: Any? = composer.rememberedValue()
            // Composer.Empty marks the first composition, where nothing has been remembered yet.
            if (changed || o === Composer.Empty) {
                val onClick: () -> Unit = GameListScreenBackClick(function)
                composer.updateRememberedValue(onClick)
                o = onClick
            }
            composer.endReplaceableGroup()
            IconButton(
                o as Function0<Unit>,
                null,
                false,
                null,
                null,
                `ComposableSingletons$GameListScreenKt`.INSTANCE.`getLambda_2$app_release`(),
                composer,
                196608,
                30
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
