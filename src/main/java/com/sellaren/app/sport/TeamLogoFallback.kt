/*
 * Draws a circular placeholder: a box layout node size dp wide, with the primary color at 0.12
 * alpha on a circle shape, holding one centred Text. The node is built by hand through the
 * composer, so the steps from startReusableNode to endNode must stay paired and in this order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package com.sellaren.app.sport

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp

import java.util.Locale

import kotlin.jvm.functions.Function2

// Circle tinted with the primary color, showing the upper-cased initial of the name ("?" when there is none).
class TeamLogoFallback(
    private val size: Float,
    private val name: String?,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Skips only when the low two bits equal 2 and the composer is skipping; in that case
        // nothing below runs.
        if ((changed and 0x3) == 2) {
            val skipping = composer.skipping
            if (skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        val sized = Modifier.Companion.size(this.size.dp)
        val colorScheme = LocalColorScheme
        val background = sized.background(
            composer.consume(colorScheme).primary.copy(alpha = 0.12f),
            CircleShape,
        )
        // Box layout node with its content centred.
        val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
        // The key hash, the locals and the materialized modifier are gathered before the node is
        // started, and the Updater calls below write them into it.
        val compoundKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalMap
        val materialized = composer.materialize(background)
        val constructor = ComposeUiNode.Constructor
        composer.startReusableNode()
        // A node is created only while inserting; on recomposition the existing node is reused and
        // only its properties are updated.
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash is remembered in the slot table, so it is applied to the node on insertion
        // or when it changes, not on every pass.
        if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
            composer.updateRememberedValue(compoundKeyHash)
            composer.apply(compoundKeyHash, setCompositeKeyHash)
        }
        Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
        // For example, "  lions " gives "L" and null gives "?", but a blank name gives an empty
        // string because take(1) of "" is "".
        val text = (name ?: "?").trim().take(1).uppercase(Locale.ROOT)
        val titleMedium = composer.consume(LocalTypography).titleMedium
        val label: @Composable () -> Unit = { Text(text, color = composer.consume(colorScheme).primary, style = titleMedium) }
        (label as (Composer, Int) -> Unit)(composer, 1)
        // Closes the node opened by startReusableNode, with the Text above as its only child.
        composer.endNode()
    }
}
