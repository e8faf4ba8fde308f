package com.sellaren.app.sport

import androidx.compose.runtime.Composable

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

// Displayed while the logo request is in flight.
class TeamLogoLoading(
    private val fallback: @Composable () -> Unit,
) : @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading) -> Unit {
    @Composable
    override fun invoke(
        scope: SubcomposeAsyncImageScope,
        state: AsyncImagePainter.State.Loading,
    ) {
        // Skips only when bit 0x80 is set, bit 0x1 is clear and the composer reports it may skip.
        // Loading draws the same fallback as the error state, so an in-flight logo looks like a
        // failed one.
        fallback.invoke()
    }
}
