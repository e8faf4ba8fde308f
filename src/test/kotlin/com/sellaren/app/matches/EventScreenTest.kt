/*
 * Opens a match from the matches list and checks the event screen: which sections it shows, their
 * order from top to bottom, and the link out to the site's page. SportStub.use() runs before each
 * test. The two site hooks, eventPage and pageRoute, are global, so tearDown sets both back to
 * null for the next test. open() adds a destination that echoes its url argument, which lets the
 * link test confirm the route by its text.
 */
package com.sellaren.app.matches

import androidx.compose.material3.Text
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.composable
import com.sellaren.app.modules.site.eventPage
import com.sellaren.app.modules.site.pageRoute
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class EventScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @Before
    fun setUp() = SportStub.use()

    @After
    fun tearDown() {
        // Cleared after each test so a later test starts with no link hook.
        eventPage = null
        pageRoute = null
    }

    private fun open(tab: String, team: String) {
        // An extra destination matching the route pageRoute builds; it prints the url it was
        // given.
        rule.showMatches { composable("site/page?url={url}") { Text("page ${it.arguments?.getString("url")}") } }
        rule.onNodeWithText(tab).performClick()
        rule.waitForText(team)
        rule.onNodeWithText(team).performClick()
        rule.waitForText("Match")
    }

    private fun top(text: String) = rule.onNodeWithText(text).getUnclippedBoundsInRoot().top

    @Test
    fun eventShowsEverySectionInOrderAndLinksTheSitePage() {
        eventPage = { id -> "https://site.example/en/match-$id" }
        // Builds the route from the page URL with leading and trailing slashes trimmed.
        pageRoute = { "site/page?url=${it.trim('/')}" }
        open("Live", "Arsenal")
        rule.waitForText("Head to head")
        rule.waitForText("Odds movement")
        rule.onNodeWithContentDescription("Star").assertExists()
        rule.onNodeWithText("1 : 0").assertExists()
        rule.onNodeWithText("Over 2.5").assertExists()
        rule.onNodeWithText("1 (-1)").assertExists()
        rule.onNodeWithText("2 (+1)").assertExists()
        rule.onNodeWithText("Margin 5.0%").assertExists()
        rule.onNodeWithText("Arsenal 61%").assertExists()
        rule.onNodeWithText("1.80 → 1.55").assertExists()
        rule.onNodeWithText("Emirates Stadium, London, England").assertExists()
        val order = listOf("Chances", "Odds", "Odds movement", "Head to head", "Form", "Venue", "Open the match page")
            .map { top(it) }
        // Each section's top edge must lie below the one listed before it.
        assertEquals(order.sorted(), order)
        // The disclaimer sits below all sections, the link included.
        assertTrue(top("Data for information only. Odds may change.") > order.last())
        rule.onNodeWithText("Open the match page").performClick()
        // The click follows eventPage for the match's id, then pageRoute into the echo
        // destination.
        rule.waitForText("page https://site.example/en/match-101")
    }

    @Test
    fun sectionsWithoutDataStayOut() {
        open("Results", "Betis")
        rule.waitForText("Form")
        // A finished match still shows its form and the half-time and full-time score.
        rule.onNodeWithText("HT 1-1 / FT 2-1").assertExists()
        listOf("Chances", "Odds", "Odds movement", "Head to head", "Venue", "Open the match page")
            .forEach { rule.onAllNodesWithText(it).assertCountEquals(0) }
        // A finished match cannot be starred.
        rule.onNodeWithContentDescription("Star").assertDoesNotExist()
    }
}
