/*
 * Drives the matches module's list screen through Compose UI under Robolectric against the sports
 * stub server, and asserts only on rendered text. Each test first points SportApi at the stub. It
 * also installs an offer slot whose text echoes the slot key and its sport parameter, so a filter
 * change shows up as text. tearDown removes the slot again. The first test walks the upcoming tab
 * through paging, sport and game filters, then the results and live tabs. The second starts with
 * an unreachable server and recovers through Retry.
 */
package com.sellaren.app.matches

import androidx.compose.material3.Text
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * count only sees nodes that are composed, so the 3000dp tall screen keeps more cards in the tree
 * at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class MatchesListTest {
    @get:Rule
    val rule = createComposeRule()

    @Before
    fun setUp() {
        // This runs before any content is set, so the first fetch already goes to the stub with
        // SportApi's cache and demo entries emptied.
        SportStub.use()
        // The slot text is built with a template, so a missing sport key would render as null. The
        // expected "slot list []" therefore means the list passes an empty sport value when no
        // chip is chosen.
        setOfferSlot { key, props -> Text("slot $key [${props["sport"]}]") }
    }

    @After
    fun tearDown() {
        setOfferSlot(null)
    }

    /**
     * This returns 0 instead of failing when nothing matches, and it matches whole text only.
     */
    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun listFiltersPagesAndSwitchesTabs() {
        rule.showMatches()
        rule.waitForText("Liverpool")
        // Header tabs, the upcoming default, sport chips from /v1/sports, game chips and the slot.
        listOf("Live", "Upcoming", "Results", "Starred", "All Sports", "Football", "Tennis", "Esports", "All games", "cs2")
            .plus(listOf("slot list []", "Tomorrow")).forEach { rule.onNodeWithText(it).assertExists() }
        // Upcoming is the tab selected before any click.
        rule.onNodeWithText("Upcoming").assertIsSelected()
        // The stand-in pages by four: the fifth upcoming event comes through next_cursor.
        assertEquals(0, count("Spirit"))
        rule.onNodeWithText("IDITE WEITERE…").performClick()
        rule.waitForText("Spirit")
        // The first page's event is still there exactly once, so the next page was appended and
        // nothing was duplicated or replaced.
        assertEquals(1, count("Liverpool"))
        // With no further cursor, the load-more button is gone.
        rule.onAllNodesWithText("IDITE WEITERE…").assertCountEquals(0)

        rule.onNodeWithText("Football").performClick()
        // Choosing Football hands sport id 1 to the slot. Both conditions are awaited together, so
        // a list still showing stale cards cannot pass.
        rule.waitForText("slot list [1]")
        rule.waitUntil(15_000) { count("Fritz") == 0 && count("Sevilla") == 1 }
        // The sport is reset first, so the game filter is checked on its own.
        rule.onNodeWithText("All Sports").performClick()
        rule.onNodeWithText("cs2").performClick()
        rule.waitUntil(15_000) { count("Liverpool") == 0 && count("FaZe") == 1 }
        // The game filter is cleared so the results tab loads unfiltered.
        rule.onNodeWithText("All games").performClick()

        // Results: day headers, the full-time mark on each card, a score detail with a slash.
        rule.onNodeWithText("Results").performClick()
        rule.waitForText("Draper")
        listOf("Today", "Yesterday", "HT 1-1 / FT 2-1").forEach { rule.onNodeWithText(it).assertExists() }
        // Three cards show "FT" alone; the combined half-time and full-time detail is one
        // different text, so it is not counted.
        assertEquals(3, count("FT"))
        rule.onNodeWithText("Live").performClick()
        rule.waitForText("Live · 2H")
    }

    @Test
    fun loadErrorOffersRetryAndEmptyTabsSayWhy() {
        // Pointing the API at a port nothing listens on makes the first load fail.
        System.setProperty("sportapi.url", "http://localhost:1")
        rule.showMatches()
        rule.waitForText("Could not load the data.")
        // The stub is restored before Retry, which also empties SportApi's cache and demo entries.
        SportStub.use()
        rule.onNodeWithContentDescription("Retry").performClick()
        rule.waitForText("Liverpool")
        // The sports failed too: the same Retry brings their chips back.
        rule.waitForText("Football")
        rule.onNodeWithText("Starred").performClick()
        // The starred tab explains itself when no match has been starred.
        rule.waitForText("Star a match to follow it here.")
    }
}
