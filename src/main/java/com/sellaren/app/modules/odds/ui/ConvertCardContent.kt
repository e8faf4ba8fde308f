/*
 * Lays out the input card: a flow row of format chips, then a full-width outlined text field that
 * edits text and is labelled with the chosen format. Chip clicks and typing both act on the shared
 * from and text states passed in. The value d is only handed down to the chips' callbacks.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.sellaren.app.modules.odds.OddsMath

class ConvertCardContent(
    private val d: Double?,
    private val from: MutableState<OddsMath.Format>,
    private val text: MutableState<String>,
) : Function3<ColumnScope, Composer, Int, Unit> {

    @OptIn(ExperimentalLayoutApi::class)
    override fun invoke(ColumnCard: ColumnScope, composer: Composer, changedFlags: Int) {
        // Same skip rule as the chip row: flags 16, with the composer skipping, leave the card as
        // it is.
        if ((changedFlags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val content: @Composable () -> Unit = {
                // The chips are spaced 8 dp apart by Arrangement.spacedBy.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    content = { FormatChipsContent(d, from, text)(this, currentComposer, 0) },
                )
                // The value is read once here, so the field shows the text as it stood at the start of
                // this pass.
                val value = text.value
                // The corner radius works out to 16 × 0.6 = 9.6 dp, and this shape is used for the
                // text field outline.
                val fieldShape = RoundedCornerShape((16 * 0.6f).dp)
                // Fractional and decimal odds need a text keyboard, the other formats a numeric one.
                val keyboardOptions = KeyboardOptions(
                    keyboardType = if (from.value != OddsMath.Format.FRACTIONAL
                        && from.value != OddsMath.Format.DECIMAL) KeyboardType.Number else KeyboardType.Text
                )
                val fillMaxWidth = Modifier.fillMaxWidth(1.0f)
                composer.startReplaceGroup(509661865)
                var rememberedValue = composer.rememberedValue()
                // No key is checked, so the first setter built for text is reused on every later pass
                // through this group.
                if (rememberedValue == Composer.Empty) {
                    rememberedValue = { it: String -> text.value = it }
                    composer.updateRememberedValue(rememberedValue)
                }
                composer.endReplaceGroup()
                // Every edit goes through that remembered setter into text, which drives value on the
                // next pass, so the field never holds a copy of its own.
                OutlinedTextField(
                    value, rememberedValue as (String) -> Unit, fillMaxWidth,
                    label = { FormatLabelText(from)(currentComposer, 0) },
                    keyboardOptions = keyboardOptions, singleLine = true,
                    shape = fieldShape,
                )
            }
            (content as (Composer, Int) -> Unit)(composer, changedFlags or 1)
        }
    }
}
