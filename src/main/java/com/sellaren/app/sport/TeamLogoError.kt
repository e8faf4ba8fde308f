/*
 * Wraps a two-argument fallback so it can fill the error slot of a Coil SubcomposeAsyncImage. On
 * invoke it either skips its group or draws the fallback, and it reads neither the scope nor the
 * error state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.sellaren.app.sport

import androidx.compose.runtime.ComposerImpl

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function4

// Shown once loading has failed: the initial-letter fallback.
class TeamLogoError(
    private val fallback: Function2<ComposerImpl, Int, Unit>,
) : Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Error, ComposerImpl, Int, Unit> {
    override fun invoke(
        scope: SubcomposeAsyncImageScope,
        state: AsyncImagePainter.State.Error,
        composer: ComposerImpl,
        changed: Int,
    ) {
        // The group is skipped only when bit 0x80 is set, bit 0x1 is clear and the composer is
        // skipping; for example, 128 can skip, while 129 or 0 always draws.
        if ((changed and 0x81) == 128) {
            val skipping = composer.skipping
            if (skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        fallback.invoke(composer, 6)
    }
}
