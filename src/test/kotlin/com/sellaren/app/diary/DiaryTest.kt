/*
 * Exercises the diary module's screens against its real Room-backed repository: the bet list, the
 * add and edit form, the stats screen and the weekly limits with cool-off. The repository,
 * Limits.state and the diary_limits preferences live for the whole process, so @Before empties all
 * three before each test. Tests save bets straight through the repo, then show() hosts the
 * module's navigation graph inside BrandTheme. List reloads arrive from Room's thread, so the
 * tests wait for visible text rather than relying on idleness alone.
 */
package com.sellaren.app.diary

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator
import androidx.navigation.compose.NavHost
import androidx.test.core.app.ApplicationProvider
import com.sellaren.app.CoreApp
import com.sellaren.app.modules.diary.DiaryModule
import com.sellaren.app.modules.diary.DiaryRepo
import com.sellaren.app.modules.diary.Limits
import com.sellaren.app.modules.diary.db.Bet
import com.sellaren.app.ui.BrandTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * One day in milliseconds, used to backdate bets and to bound the cool-off.
 */
private const val DAY = 86_400_000L

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2000dp")
class DiaryTest {
    @get:Rule
    val rule = createComposeRule()
    private val app: CoreApp = ApplicationProvider.getApplicationContext()
    private val repo = DiaryRepo.get(app)
    private val prefs = app.getSharedPreferences("diary_limits", Context.MODE_PRIVATE)
    private val now = System.currentTimeMillis()

    // The repo and its database are process singletons, so each test starts from no bets and no limits.
    @Before
    fun reset() {
        // Reads the current list once and deletes every bet in it through the repo.
        runBlocking { repo.bets.first().forEach { repo.delete(it) } }
        prefs.edit().clear().commit()
        // Limits.state is held in memory, so clearing the preferences alone would leave the old
        // caps in place.
        Limits.state.value = Limits.Value()
    }

    /**
     * Places each bet daysAgo whole days before the test's start time, with market and selection
     * fixed; daysAgo 40, for example, falls outside both the 7-day and 30-day stats windows.
     */
    private fun bet(title: String, sport: String, odds: Double, stake: Double, status: String, daysAgo: Int, ret: Double? = null) =
        Bet(title = title, sport = sport, market = "Total", selection = "Over", odds = odds, stake = stake,
            status = status, returnAmount = ret, placedAt = now - daysAgo * DAY)

    private fun save(vararg bets: Bet) = runBlocking { bets.forEach { repo.save(it) } }

    /**
     * Reads the current list once and returns the first bet with exactly that title, or null.
     */
    private fun stored(title: String) = runBlocking { repo.bets.first().firstOrNull { it.title == title } }

    /**
     * Polls for up to five seconds until at least one node shows the text.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun show() = rule.setContent {
        val ctx = LocalContext.current
        // The test runs screen coroutines unconfined, so after a save they call back on Room's
        // thread (the app's main dispatcher brings them back); back navigation goes to the main thread.
        val nav = remember {
            // NavHost needs the Compose and dialog navigators registered, which a plain
            // NavHostController does not have.
            object : NavHostController(ctx) {
                /**
                 * Returns whether the pop was queued, not whether it happened; the pop itself runs
                 * later on the main looper.
                 */
                override fun popBackStack(): Boolean = Handler(Looper.getMainLooper()).post { super.popBackStack() }
            }.apply { navigatorProvider.addNavigator(ComposeNavigator()); navigatorProvider.addNavigator(DialogNavigator()) }
        }
        BrandTheme { NavHost(nav, DiaryModule.startRoute) { DiaryModule.register(this, nav) } }
    }

    private fun tap(description: String) = rule.onNodeWithContentDescription(description).performClick()

    /**
     * Y of the node's top edge in the root; a smaller value is higher on screen.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun listShowsBetsNewestFirstAndOpensEachScreen() {
        show()
        // The empty-state text shows before any bet exists.
        waitFor("Nothing here yet")
        save(bet("Older", "football", 2.0, 10.0, "won", 2), bet("Newer", "tennis", 1.8, 5.0, "open", 0))
        waitFor("Newer")
        rule.onNodeWithText("Nothing here yet").assertDoesNotExist()
        // Newer was placed today and Older two days ago, so Newer sits above.
        assertTrue(top("Newer") < top("Older"))
        rule.onNodeWithText("Won").assertExists()
        rule.onNodeWithText("Open").assertExists()
        // Older's profit: stake 10 at odds 2.0, won, gives 10 × (2.0 − 1) = +10.00 €.
        rule.onNodeWithText("+10.00 €").assertExists()

        tap("Add bet")
        rule.onNodeWithText("Add bet").assertExists()
        tap("Back")
        // The list reads the bets again from Room's thread, which the rule does not wait for.
        waitFor("Older")
        rule.onNodeWithText("Older").performClick()
        rule.onNodeWithText("Edit bet").assertExists()
        waitFor("Older")
        tap("Back")
        tap("Stats")
        rule.onNodeWithText("PROFIT").assertExists()
        tap("Back")
        tap("Limits")
        rule.onNodeWithText("Weekly stake limit").assertExists()
    }

    @Test
    fun addEditSettleAndDeleteABet() {
        save(bet("Kept", "tennis", 2.0, 10.0, "lost", 1))
        show()
        waitFor("Kept")
        tap("Add bet")
        // An empty form cannot be saved.
        rule.onNodeWithText("Save").assertIsNotEnabled()
        rule.onNodeWithText("Title").performTextInput(" Derby ")
        rule.onNodeWithText("Odds").performTextInput("1")
        rule.onNodeWithText("Stake").performTextInput("0")
        // Odds of 1 and a zero stake still keep Save off.
        rule.onNodeWithText("Save").assertIsNotEnabled()
        rule.onNodeWithText("Odds").performTextReplacement("1,85")
        // A comma decimal is accepted as odds, but the zero stake still blocks saving.
        rule.onNodeWithText("Save").assertIsNotEnabled()
        rule.onNodeWithText("Stake").performTextReplacement("10")
        // 10 × (1.85 − 1) = 8.50.
        rule.onNodeWithText("Potential profit: 8.50 €").assertExists()
        rule.onNodeWithText("Save").assertIsEnabled()
        rule.onNodeWithText("Cashout").performClick()
        // Cashout needs a return amount before it can be saved.
        rule.onNodeWithText("Save").assertIsNotEnabled()
        rule.onNodeWithText("Return amount").performTextInput("12")
        rule.onNodeWithText("Save").assertIsEnabled()
        // Switching back to Open drops the return amount, as the stored bet shows below.
        rule.onNodeWithText("Open").performClick()
        rule.onNodeWithText("Save").performClick()

        // The title was typed with spaces around it, yet the list and the store both find it as
        // Derby.
        waitFor("Derby")
        val added = stored("Derby")!!
        assertEquals(listOf(1.85, 10.0), listOf(added.odds, added.stake))
        // Sport and market were never picked, so the form's defaults are stored.
        assertEquals("football" to "Match result", added.sport to added.market)
        assertNull(added.returnAmount)
        assertNull(added.settledAt)

        rule.onNodeWithText("Derby").performClick()
        waitFor("1.85")
        rule.onNodeWithText("Won").performClick()
        rule.onNodeWithText("Result: +8.50 €").assertExists()
        rule.onNodeWithText("Save").performClick()
        // The save lands on Room's thread, so the test polls the store instead of the UI.
        rule.waitUntil(5_000) { stored("Derby")?.status == "won" }
        val settled = stored("Derby")!!
        // Same id: the edit updates the row rather than adding one.
        assertEquals(added.id, settled.id)
        assertNotNull(settled.settledAt)

        // Back on the list once the edit screen is gone and the bets came again from Room's thread.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Save").fetchSemanticsNodes().isEmpty() && rule.onAllNodesWithText("Derby").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Derby").performClick()
        waitFor("1.85")
        tap("Delete")
        rule.waitUntil(5_000) { stored("Derby") == null }
        // Delete removes only the edited bet.
        assertNotNull(stored("Kept"))
    }

    @Test
    fun statsSummariseThePeriodAndEachSport() {
        save(
            bet("W", "football", 2.5, 10.0, "won", 1),
            bet("L", "tennis", 2.0, 20.0, "lost", 10),
            bet("C", "football", 3.0, 10.0, "cashout", 2, ret = 14.0),
            bet("V", "basketball", 1.5, 50.0, "void", 3),
            bet("O", "tennis", 2.0, 5.0, "open", 0),
            bet("Old", "football", 2.0, 10.0, "won", 40),
        )
        show()
        waitFor("Old")
        tap("Stats")
        // 30 days: void stays out of turnover, cashout counts its return, open is not settled.
        waitFor("-1.00 €")
        // The last 30 days hold W, L, C, V and O. Profit is 15 − 20 + 4 = −1, and turnover is 10 +
        // 20 + 10 = 40, giving −1 / 40 = −2.5%. The win rate is 1 won of the 2 won or lost, 50%.
        // There are 5 bets at average odds 11 / 5 = 2.20. Football has W and C at +19, tennis only
        // the settled L at −20, and basketball the void at 0.
        listOf("-2.5%", "40.00 €", "50%", "5", "2.20", "Football · 2", "+19.00 €", "Tennis · 1", "-20.00 €", "Basketball · 1", "0.00 €")
            .forEach { rule.onNodeWithText(it).assertExists() }
        // Sports are listed by profit, highest first: +19, then 0, then −20.
        assertTrue(top("Football · 2") < top("Basketball · 1") && top("Basketball · 1") < top("Tennis · 1"))

        rule.onNodeWithText("7 days").performClick()
        // Seven days drops L: profit 15 + 4 = 19 on turnover 20 is +95.0%, and W is the only won
        // or lost bet, so 100%. That leaves 4 bets at average odds 9 / 4 = 2.25, and tennis keeps
        // only its open bet, so its row is gone.
        listOf("+95.0%", "20.00 €", "100%", "4", "2.25").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("Tennis · 1").assertDoesNotExist()

        rule.onNodeWithText("All time").performClick()
        // All time adds Old: profit 19 − 20 + 10 = 9 on turnover 50 is +18.0%. Two won of three
        // won or lost is 67%. There are 6 bets at 13 / 6 ≈ 2.17, and football now has W, C and
        // Old.
        listOf("+9.00 €", "+18.0%", "50.00 €", "67%", "6", "2.17", "Football · 3").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun limitsSaveCapsShowUsageAndCoolOffAndRestoreOnStart() {
        // Weekly usage counts A and B, open included: 30 + 20 = 50 € over 2 bets; Past, nine days
        // back, is outside the week.
        save(bet("A", "football", 2.0, 30.0, "lost", 1), bet("B", "tennis", 2.0, 20.0, "open", 0), bet("Past", "tennis", 2.0, 99.0, "won", 9))
        show()
        waitFor("Past")
        // No cap is set yet, so no over-limit warning shows.
        rule.onNodeWithText("You are over a weekly limit you set.").assertDoesNotExist()
        tap("Limits")
        waitFor("50.00 €")
        rule.onNodeWithText("Weekly stake limit").performTextInput("40")
        rule.onNodeWithText("Weekly bet limit").performTextInput("5")
        // Usage against the cap; 50 over 40 puts the week over its limit.
        waitFor("50.00 € / 40.00 €")
        rule.onNodeWithText("2 / 5").assertExists()
        // Each field is persisted as it is typed: the stake cap as a float, the bet cap as an int.
        assertEquals(40f, prefs.getFloat("stake", 0f))
        assertEquals(5, prefs.getInt("bets", 0))

        rule.onNodeWithText("Take a break from betting for a while.").assertExists()
        rule.onNodeWithText("24 hours").performClick()
        rule.onNodeWithText("Cool-off until", substring = true).assertExists()
        val until = Limits.state.value.coolOffUntil
        // The cool-off ends one day after the click; the extra minute covers the time since now
        // was taken when the test was constructed.
        assertTrue(until - now in DAY until DAY + 60_000)
        assertEquals(until, prefs.getLong("cool", 0))

        val saved = Limits.state.value
        Limits.state.value = Limits.Value()
        // Restores the caps and cool-off from preferences after the in-memory state was reset
        // above.
        DiaryModule.onCreate(app)
        assertEquals(saved, Limits.state.value)

        tap("Back")
        // Back on the list, the 50 € usage exceeds the 40 € cap, so the warning shows.
        waitFor("You are over a weekly limit you set.")
        rule.onNodeWithText("A").performClick()
        waitFor("30")
        // Editing an existing bet shows no cool-off notice; only adding a new one does.
        rule.onNodeWithText("Cool-off is on. Take a break before you place more bets.").assertDoesNotExist()
        tap("Back")
        tap("Add bet")
        rule.onNodeWithText("Cool-off is on. Take a break before you place more bets.").assertExists()

        // A cleared field clears its cap, and a restart then finds no cap.
        tap("Back")
        tap("Limits")
        rule.onNodeWithText("Weekly stake limit").performTextReplacement("")
        DiaryModule.onCreate(app)
        // The cleared stake cap no longer comes back from storage, while the bet cap stays at 5.
        assertNull(Limits.state.value.weeklyStake)
        assertEquals(5, Limits.state.value.weeklyBets)
    }
}
