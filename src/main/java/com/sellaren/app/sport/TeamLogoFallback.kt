package com.sellaren.app.sport

import androidx.compose.foundation.BorderKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode

import java.util.Locale

import kotlin.jvm.functions.Function2

// Circle tinted with the primary color, showing the upper-cased initial of the name ("?" when there is none).
class TeamLogoFallback(
    private val size: Float,
    private val name: String?,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Skips only when the low two bits equal 2 and the composer reports it may skip.
        if ((changed and 0x3) == 2) {
            val skipping = composer.skipping
            if (skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        val sized = SizeKt.size_3ABfNKs(Modifier.Companion, this.size)
        val colorScheme = ColorSchemeKt.LocalColorScheme
        // Primary color at 12% alpha, painted as a circle over the square sized to size.
        val background = BorderKt.background_bw27NRU(
            sized,
            composer.consume(colorScheme).primary.copy(alpha = 0.12f),
            RoundedCornerShapeKt.CircleShape,
        )
        // Box layout node with its content centred.
        val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
        val compoundKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalScope()
        val materialized = Actual_jvmKt.materializeModifier(composer, background)
        val constructor = ComposeUiNode.Constructor
        // A new layout node is created when this slot is first inserted; otherwise the existing
        // node is reused.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
        AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash is reapplied only on insertion or when it differs from the remembered one.
        if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
            composer.updateRememberedValue(compoundKeyHash)
            composer.apply(compoundKeyHash, setCompositeKeyHash)
        }
        AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
        // Locale.ROOT keeps the upper-casing independent of the device locale: " arsenal" gives
        // "A", null gives "?", and a blank name gives an empty string.
        val text = (name ?: "?").trim().take(1).uppercase(Locale.ROOT)
        val titleMedium = composer.consume(TypographyKt.LocalTypography).titleMedium
        TextKt.Text__4IGK_g(text, null, composer.consume(colorScheme).primary, 0L, null, null, null, 0L, null,
            null, 0L, 0, false, 0, 0, null, titleMedium, composer, 0, 0, 65530)
        // Closes the node opened by startReusableNode; the Text above becomes its child.
        composer.end(true)
    }
}
