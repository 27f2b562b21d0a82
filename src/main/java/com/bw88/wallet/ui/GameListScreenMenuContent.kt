package com.bw88.wallet.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.UriHandler
import com.bw88.wallet.lib.isPackageInstalled
import com.bw88.wallet.model.Game
import com.bw88.wallet.model.GameAccountCredential
import kotlin.jvm.internal.Lambda

internal class GameListScreenMenuContent(
    private val item: Game,
    private val credential: GameAccountCredential.GameCredential?,
    private val context: Context,
    private val uriHandler: UriHandler,
    private val clipboardManager: ClipboardManager
) : Lambda<Unit>(3), Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(columnScope: ColumnScope, composer: Composer, i: Int) {
        // Mask 0x51 equal to 16 means no inputs changed, so the menu body is skipped when allowed.
        if ((i and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -765422593,
                    i,
                    -1,
                    "com.bw88.wallet.ui.GameListScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GameListScreen.kt:163)"
                )
            }
            val packageName = item.packageName
            // This group wraps the launch or download choice so its slots stay stable whether
            // packageName is null or not.
            composer.startReplaceableGroup(-1188045404)
            if (packageName != null) {
                // Launch the game if it is installed, otherwise offer its download link
                if (isPackageInstalled(context, packageName)) {
                    composer.startReplaceableGroup(-85802321)
                    DropdownMenuItem(`ComposableSingletons$GameListScreenKt`.INSTANCE.`getLambda_4$app_release`(), GameListScreenLaunchPackage(context, packageName), null, null, null, false, null, null, null, composer, 6, 508)
                    composer.endReplaceableGroup()
                } else {
                    composer.startReplaceableGroup(-85802004)
                    val url = item.downloadUrl
                    // With no download url and no installed package, no item is shown for the
                    // game.
                    if (url != null) {
                        DropdownMenuItem(`ComposableSingletons$GameListScreenKt`.INSTANCE.`getLambda_5$app_release`(), GameListScreenOpenUri(uriHandler, url), null, null, null, false, null, null, null, composer, 6, 508)
                    }
                    composer.endReplaceableGroup()
                }
            }
            composer.endReplaceableGroup()
            // A null credential leaves both copy items out; each field is also checked on its own.
            val username = if (credential != null) credential.u else null
            // The username item sits in its own group so adding or removing it does not shift the
            // following slots.
            composer.startReplaceableGroup(-1188044494)
            if (username != null) {
                DropdownMenuItem(`ComposableSingletons$GameListScreenKt`.INSTANCE.`getLambda_6$app_release`(), GameListScreenCopyUsername(clipboardManager, username, context), null, null, null, false, null, null, null, composer, 6, 508)
            }
            composer.endReplaceableGroup()
            val password = if (credential != null) credential.p else null
            // The password item has no group of its own, unlike the username item above.
            if (password != null) {
                DropdownMenuItem(`ComposableSingletons$GameListScreenKt`.INSTANCE.`getLambda_7$app_release`(), GameListScreenCopyPassword(clipboardManager, password, context), null, null, null, false, null, null, null, composer, 6, 508)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
