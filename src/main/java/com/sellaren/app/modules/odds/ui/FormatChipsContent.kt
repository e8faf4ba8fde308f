/*
 * Fills a flow row with one filter chip per OddsMath.Format, in declaration order. The chip equal
 * to from.value is marked selected, and each chip gets its own remembered click callback and a
 * FormatChipLabel.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import com.sellaren.app.modules.odds.OddsMath

@OptIn(ExperimentalLayoutApi::class)
class FormatChipsContent(
    private val d: Double?,
    private val from: MutableState<OddsMath.Format>,
    private val text: MutableState<String>,
) : Function3<FlowRowScope, Composer, Int, Unit> {

    override fun invoke(FlowRow: FlowRowScope, composer: Composer, changedFlags: Int) {
        // Bit 4 set with bit 0 clear, as in flags 16, lets an unchanged row be skipped; flags 17
        // or 0 always rebuild the chips.
        if ((changedFlags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val values = OddsMath.Format.values()
            for (format in values) {
                val selected = from.value == format
                composer.startReplaceGroup(444450564)
                // Uses or rather than ||, so both changed checks always run and each keeps its
                // stored value current.
                val changed = composer.changed(d) or composer.changed(format)
                var rememberedValue = composer.rememberedValue()
                // A new callback is built from d, the chip's format, text and from only when d or
                // format changed or nothing is stored yet; otherwise the stored callback is
                // reused.
                if (changed || rememberedValue == Composer.Empty) {
                    rememberedValue = {
                        // The text is rewritten in the new format, so the value stays the same.
                        if (d != null) text.value = OddsMath.format(d, format)
                        from.value = format
                    }
                    composer.updateRememberedValue(rememberedValue)
                }
                composer.endReplaceGroup()
                val chip: @Composable () -> Unit = {
                    FilterChip(
                        selected,
                        rememberedValue as () -> Unit,
                        { FormatChipLabel(format)(currentComposer, 0) },
                    )
                }
                (chip as (Composer, Int) -> Unit)(composer, 1)
            }
        }
    }
}
