/*
 * Wraps a two-argument fallback so it can fill the loading slot of a Coil SubcomposeAsyncImage.
 * While the request is in flight, it either skips its group or draws the fallback, and it ignores
 * the scope and the loading state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.sellaren.app.sport

import androidx.compose.runtime.ComposerImpl

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function4

// Displayed while the logo request is in flight.
class TeamLogoLoading(
    private val fallback: Function2<ComposerImpl, Int, Unit>,
) : Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading, ComposerImpl, Int, Unit> {
    override fun invoke(
        scope: SubcomposeAsyncImageScope,
        state: AsyncImagePainter.State.Loading,
        composer: ComposerImpl,
        changed: Int,
    ) {
        // Skips only when the 0x81 bits of changed equal exactly 128 and the composer is skipping.
        if ((changed and 0x81) == 128) {
            val skipping = composer.skipping
            if (skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        // The fallback always receives a fixed 6, not the incoming changed value.
        fallback.invoke(composer, 6)
    }
}
