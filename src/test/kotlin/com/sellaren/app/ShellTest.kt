/*
 * Drives the launched activity end to end under Robolectric: the age gate, the bottom-tab scaffold
 * and the settings screen. ThemeTest then checks that BrandTheme takes its colours from the theme
 * mode. Within a test, the launch tests share state through the core_prefs file, where the adult
 * flag and theme string persist across launches. So each test writes the keys it relies on with
 * commit() before launching. The tab checks depend on navigation state inside one scenario, while
 * ThemeTest hosts BrandTheme alone and flips Prefs.themeMode directly.
 */
package com.sellaren.app

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sellaren.app.ui.BrandTheme
import com.sellaren.app.ui.LocalStatus
import com.sellaren.app.ui.StatusPalette
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    /**
     * An empty rule hosts nothing itself; it finds the Compose content of whichever activity
     * ActivityScenario launched, so each launch below gets its own content.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Getters rather than stored values, so each use looks up the current application context and
     * its core_prefs file.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val prefs get() = app.getSharedPreferences("core_prefs", Context.MODE_PRIVATE)

    /**
     * Requires a click action as well as the text, so only the tab item matches and not other text
     * with the same label, such as a screen title.
     */
    private fun tab(label: String) = rule.onNode(hasText(label) and hasClickAction())

    @Test
    fun ageGateDenyFinishesConfirmIsRemembered() {
        // First launch: no adult flag is stored, so the gate shows and Exit must finish the
        // activity.
        ActivityScenario.launch(MainActivity::class.java).use { first ->
            rule.onNodeWithText("Exit").performClick()
            first.onActivity { assertTrue(it.isFinishing) }
        }
        // Deny saved nothing, so the gate returns; confirm saves the flag and shows the scaffold.
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.onNodeWithText("I am 18 or older").performClick()
            tab("Settings").assertExists()
        }
        // Only the confirm button writes the flag.
        assertTrue(prefs.getBoolean("adult", false))
        ActivityScenario.launch(MainActivity::class.java).use {
            // Third launch: the stored flag skips the gate and goes straight to the scaffold.
            rule.onNodeWithText("Adults only").assertDoesNotExist()
            tab("Settings").assertExists()
        }
    }

    @Test
    fun scaffoldStartsAtTheFirstModuleAndSwitchesTabs() {
        // commit writes synchronously, so the flag is stored before the activity reads it at
        // launch.
        prefs.edit().putBoolean("adult", true).commit()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // The site's home is the start destination, its page a placeholder under Robolectric.
            rule.onNodeWithText("landing.example").assertExists()
            for (label in listOf("Home", "Matches", "Odds", "Diary")) tab(label).assertExists()
            // Each tab shows its module's own content: the calculator intro for Odds, the add
            // action for Diary.
            tab("Odds").performClick()
            rule.onNodeWithText("Calculators for prices and chances").assertExists()
            tab("Diary").performClick()
            rule.onNodeWithContentDescription("Add bet").assertExists()
            // A tab switch pops back to the start, so Back leaves the tab for the start screen.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.onNodeWithText("landing.example").assertExists()
        }
    }

    @Test
    fun settingsThemeNoteModuleBlockAndLinks() {
        // Starts from light so the Dark click is a real change.
        prefs.edit().putBoolean("adult", true).putString("theme", "light").commit()
        ActivityScenario.launch(MainActivity::class.java).use {
            tab("Settings").performClick()
            rule.onNodeWithText("Dark").performClick()
            // The click updates the shared state and also persists it under the theme key.
            assertEquals("dark", Prefs.themeMode.value)
            assertEquals("dark", prefs.getString("theme", null))
            rule.onNodeWithText("For adults aged 18", substring = true).assertExists()
            // The site module's settings block.
            rule.onNodeWithText("Open in browser").performScrollTo().assertExists()
            // The shadow records each activity start; nextStartedActivity hands them back oldest
            // first and removes each, so every click is checked right after it.
            val shadow = shadowOf(app)
            rule.onNodeWithText("Share the app").performScrollTo().performClick()
            // Sharing goes through a chooser rather than straight to one app.
            assertEquals(Intent.ACTION_CHOOSER, shadow.nextStartedActivity.action)
            rule.onNodeWithText("Contact us").performScrollTo().performClick()
            assertEquals("mailto:contact@landing.example", shadow.nextStartedActivity.dataString)
            rule.onNodeWithText("Privacy policy").performScrollTo().performClick()
            assertEquals("https://landing.example/en/privacy", shadow.nextStartedActivity.dataString)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    /**
     * A rule with its own host activity, since this test renders BrandTheme alone without
     * MainActivity.
     */
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun brandThemeFollowsTheModeElseTheSystem() {
        // Written from inside the composition, so they hold whatever the latest recomposition
        // read.
        var background = Color.Unspecified
        var ok = Color.Unspecified
        rule.setContent {
            BrandTheme {
                background = MaterialTheme.colorScheme.background
                ok = LocalStatus.current.ok
            }
        }
        // Each case sets the mode and expects both the scheme's background and the status ok
        // colour to follow it.
        for ((mode, bg, status) in listOf(
            Triple("dark", Color(0xFF121413), Color(0xFF5CC98D)),
            Triple("light", Color(0xFFF4F2EE), StatusPalette().ok),
            // The test device is not in night mode.
            Triple("system", Color(0xFFF4F2EE), StatusPalette().ok),
        )) {
            // Two runOnIdle blocks: the first changes the mode, and the rule waits for the
            // resulting recomposition before the second reads the captured colours.
            rule.runOnIdle { Prefs.themeMode.value = mode }
            rule.runOnIdle {
                // The mode is the failure message, so a failing assertion names the case.
                assertEquals(mode, bg, background)
                assertEquals(mode, status, ok)
            }
        }
    }
}
