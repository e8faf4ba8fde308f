/*
 * Launches an update check in the given scope and writes the outcome to state. A null result
 * stores the failed text, true stores null, and false stores the latest text.
 */
package com.sellaren.app.modules.site

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UpdateCheckAction(
    private val scope: CoroutineScope,
    private val content: SiteContent,
    private val failed: String,
    private val latest: String,
    private val state: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch {
            val check = Updates.check(content.update_url, newest = true)
            val updateChecking =
                when {
                    check == null -> failed
                    check -> null
                    else -> latest
                }
            state.value = updateChecking
        }
    }
}
