/*
 * Shows two independent calculator cards whose text is owned by the caller through the two
 * MutableState values, so edits survive recomposition. The first card converts a percentage into
 * fair decimal odds. The second parses decimal odds with odds(...) and shows the implied
 * probability 1/decimal. Each card recomputes its result from the current text on every
 * recomposition. Unparsable or out-of-range input replaces the result row with the bad-value hint.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.sellaren.app.R
import com.sellaren.app.modules.odds.OddsMath
import com.sellaren.app.ui.CardBox

// Probability in percent to fair decimal odds, and decimal odds to implied probability.
@Composable
private fun ColumnScope.ProbScreen(probState: MutableState<String>, oddsState: MutableState<String>) {
    // Reads and writes go straight through the caller's state objects, so the text-field callbacks
    // update the hoisted values.
    var prob by probState
    var odds by oddsState
    CardBox {
        OutlinedTextField(
            value = prob,
            onValueChange = { prob = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.odds_prob_pct)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
            shape = RoundedCornerShape((16 * 0.6f).dp),
        )
        // Only probabilities strictly between 0 and 100 percent give fair odds
        val fair = prob.replace(',', '.').toDoubleOrNull()?.let { v ->
            val p = v / 100
            // For example, "12,5" becomes 12.5, so p = 0.125 and the fair odds are 8.0. Inputs of
            // 0 or 100 yield null, so division by zero never happens.
            if (p > 0.0 && p < 1.0) 1 / p else null
        }
        if (fair != null) {
            ResultRow(stringResource(R.string.odds_fair_odds), OddsMath.fmt(fair, 2), true)
        } else {
            Hint(R.string.odds_bad_value)
        }
    }
    CardBox {
        OddsField(odds, stringResource(R.string.odds_f_decimal), Modifier.fillMaxWidth(), { odds = it })
        // The 1/decimal division only runs when this parse returns non-null. For example, 2.5
        // gives 0.4 before OddsMath.pct formats it.
        val decimal = odds(odds)
        if (decimal != null) {
            ResultRow(stringResource(R.string.odds_implied), OddsMath.pct(1 / decimal, 2), true)
        } else {
            Hint(R.string.odds_bad_value)
        }
    }
}
