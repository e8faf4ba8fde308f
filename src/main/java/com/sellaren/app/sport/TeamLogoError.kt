package com.sellaren.app.sport

import androidx.compose.runtime.Composable

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

// Shown once loading has failed: the initial-letter fallback.
class TeamLogoError(
    private val fallback: @Composable () -> Unit,
) : @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Error) -> Unit {
    @Composable
    override fun invoke(
        scope: SubcomposeAsyncImageScope,
        state: AsyncImagePainter.State.Error,
    ) {
        // Skips only when bit 0x80 is set, bit 0x1 is clear and the composer reports it may skip.
        // Same fallback as the loading state, so a failed logo keeps the initial shown while
        // loading.
        fallback.invoke()
    }
}
