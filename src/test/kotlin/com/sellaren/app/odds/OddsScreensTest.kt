/*
 * Exercises the odds module's hub and its four calculators through Compose UI inside a NavHost,
 * checking the exact formatted numbers each screen shows. OddsModule keeps its parsed content in a
 * private field named cached. useContent overwrites it by reflection, so a test can supply a tool
 * list or a starting format. reset puts null back after each test so the next one reads the file
 * again. Inputs are replaced in fields found by label, and results are asserted by exact text
 * after scrolling them into view.
 */
package com.sellaren.app.odds

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.sellaren.app.modules.odds.OddsContent
import com.sellaren.app.modules.odds.OddsModule
import com.sellaren.app.ui.BrandTheme
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The odds tab as the app joins it: the hub and each calculator, driven through their screens. */
@RunWith(RobolectricTestRunner::class)
class OddsScreensTest {
    @get:Rule
    val rule = createComposeRule()

    @After
    fun reset() = useContent(null)

    /** Replaces the content OddsModule read from content/odds.json (null: read the file again). */
    private fun useContent(c: OddsContent?) {
        // Renaming the field in OddsModule makes this throw NoSuchFieldException.
        OddsModule::class.java.getDeclaredField("cached").apply { isAccessible = true }.set(OddsModule, c)
    }

    private fun start(tool: String? = null) {
        rule.setContent {
            BrandTheme {
                val nav = rememberNavController()
                NavHost(nav, OddsModule.startRoute) { OddsModule.register(this, nav) }
            }
        }
        // Hub entries can sit below the fold, so the entry is scrolled to before the click.
        if (tool != null) rule.onNodeWithText(tool).performScrollTo().performClick()
    }

    /**
     * This finds the editable node whose semantics text includes the label.
     */
    private fun field(label: String): SemanticsNodeInteraction =
        rule.onNode(hasSetTextAction() and hasText(label))

    /**
     * Index 0 tolerates texts that appear more than once, such as the converter's two "1.50"
     * values.
     */
    private fun shown(vararg texts: String) = texts.forEach { rule.onAllNodesWithText(it)[0].performScrollTo().assertIsDisplayed() }

    /**
     * This passes only when no node with that text exists.
     */
    private fun absent(vararg texts: String) = texts.forEach { rule.onAllNodesWithText(it).assertCountEquals(0) }

    @Test
    fun hubShowsTheConfiguredToolsAndOpensOne() {
        start()
        shown("Odds", "Margin", "Parlay", "Converter", "Probability")
        rule.onNodeWithText("Parlay").performClick()
        shown("Leg 1", "Combined odds")
    }

    @Test
    fun hubDropsUnknownToolsAndFallsBackToAll() {
        // The unknown id x is dropped and only the probability tool remains.
        useContent(OddsContent(tools = listOf("prob", "x")))
        start()
        shown("Probability")
        absent("Margin", "Parlay", "Converter")
        rule.onNodeWithText("Probability").performScrollTo().performClick()
        // The content is swapped while the calculator is open. Back then rebuilds the hub from a
        // list with no known tool, which falls back to all four.
        useContent(OddsContent(tools = listOf("x")))
        rule.onNodeWithContentDescription("Back").performClick()
        shown("Margin", "Parlay", "Converter", "Probability")
    }

    @Test
    fun marginShowsMarginOverroundAndFairOdds() {
        start("Margin")
        // 1/1.85 + 1/3.6 + 1/4.2 = 1.0564
        shown("5.64%", "1.0564", "51.2%", "1.95", "26.3%", "3.80", "22.5%", "4.44", "Outcome 3")
        // The comma is read as a decimal point: 0.5405 + 0.2778 + 0.25 = 1.0683, shown as 6.83%.
        field("Outcome 3").performTextReplacement("4,0")
        shown("6.83%", "1.0683")
        // Odds of exactly 1 are not above 1, so the whole result block gives way to the error.
        field("Outcome 2").performTextReplacement("1")
        shown("Enter decimal odds above 1 in every row.")
        absent("Overround", "Fair odds")
    }

    @Test
    fun parlayCombinesLegsAndPaysTheStake() {
        start("Parlay")
        // 1.72 × 2.05 × 1.9 = 6.6994, stake 10
        shown("6.70", "14.93%", "66.99", "56.99")
        // 2.5 × 6.6994 = 16.7485, shown as 16.75, and minus the stake that is 14.25.
        field("Stake").performTextReplacement("2,5")
        shown("16.75", "14.25")
        // A zero stake hides the payout rows, but the combined odds still show.
        field("Stake").performTextReplacement("0")
        absent("Return", "Profit")
        shown("6.70")
        field("Leg 2").performTextReplacement("abc")
        shown("Enter decimal odds above 1 in every row.")
        absent("Combined odds")
    }

    @Test
    fun converterShowsEveryOtherFormat() {
        start("Converter")
        // The starting value equals decimal 2.50: fractional 3/2, American +150, and an implied
        // chance of 1 / 2.5 = 40%.
        shown("3/2", "+150", "-0.67", "40.00%")
        rule.onAllNodesWithText("1.50").assertCountEquals(2)
        // Decimal 1.5 is 1/2 fractional and −200 American, and 1 / 1.5 gives 66.67%.
        field("Decimal").performTextReplacement("1.5")
        shown("1/2", "-200", "-2.00", "66.67%")
        // A chip rewrites the value in its format.
        rule.onNode(hasText("American") and hasClickAction()).performClick()
        // The expected texts are the field's label and then its value.
        rule.onNode(hasSetTextAction()).assertTextEquals("American", "-200")
        shown("1.50", "1/2")
        // American odds between −100 and 100 are rejected, so the other formats and the chance are
        // hidden.
        field("American").performTextReplacement("50")
        shown("Invalid value")
        absent("1/2", "Implied chance")
    }

    @Test
    fun converterStartsInTheConfiguredFormat() {
        // The configured format picks the field the converter starts in, with the same value shown
        // as 3/2.
        useContent(OddsContent(format = "fractional"))
        start("Converter")
        rule.onNode(hasSetTextAction()).assertTextEquals("Fractional", "3/2")
        shown("2.50", "+150")
        // A zero denominator gives no value.
        field("Fractional").performTextReplacement("5/0")
        shown("Invalid value")
    }

    @Test
    fun probabilityGivesOddsAndPriceGivesChance() {
        start("Probability")
        shown("3/2", "+150", "40.00%")
        // 1 / 0.25 = 4.00, which is 3/1 fractional and +300 American.
        field("Chance in %").performTextReplacement("25")
        shown("4.00", "3/1", "+300")
        // The reverse direction: 1 / 4 is a 25% chance.
        field("Price in decimal odds").performTextReplacement("4")
        shown("25.00%")
        // Neither 100% nor 0% yields odds above 1, so no format is shown.
        for (bad in listOf("100", "0")) {
            field("Chance in %").performTextReplacement(bad)
            absent("Decimal odds", "Fractional odds", "American odds")
        }
        // A price of 1 gives no chance.
        field("Price in decimal odds").performTextReplacement("1")
        absent("Implied chance")
    }
}
