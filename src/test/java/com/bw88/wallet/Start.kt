/*
 * Launches the app once and records its first screen. It waits for Register, prints every text
 * found, then draws the window's decor view into a bitmap and saves it as PNG. NATIVE graphics
 * mode is what makes Robolectric's view.draw produce real pixels.
 */
package com.bw88.wallet

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): MainActivity with BwApp in Robolectric, against the stand-ins; prints the
 * texts of the first screen and saves it as target/first-screen.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private val app = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(Host()).around(app)

    @Test
    fun start() {
        // Up to 10 000 ms for a Register node to appear; waitUntil throws if none shows up.
        app.waitUntil(10_000) { app.onAllNodes(hasText("Register")).fetchSemanticsNodes().isNotEmpty() }
        println("First screen: " + app.texts().joinToString(" | "))
        val view = app.activity.window.decorView
        // createBitmap throws for a width or height of 0, so the decor view must already be laid
        // out.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        app.runOnUiThread { view.draw(Canvas(bitmap)) }
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File("target/first-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
