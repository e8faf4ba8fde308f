/*
 * Resets the matches paging when run as a coroutine body. The cursor becomes the loaded page's
 * next cursor, or null when the load has no data, and the list of extra pages is emptied; it
 * completes without suspending.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.runtime.MutableState

import com.sellaren.app.sport.Event
import com.sellaren.app.sport.Page
import com.sellaren.app.ui.Load

import kotlin.coroutines.Continuation

import kotlinx.coroutines.CoroutineScope

/** Restarts paging from the loaded page: takes its next cursor and clears the extra pages. */
internal class MatchesScreenCursorReset(
    private val state: Load<Page>,
    private val cursor: MutableState<String?>,
    private val extra: MutableState<List<Event>>,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        cursor.value = state.data?.next_cursor
        extra.value = emptyList()
        return Unit
    }
}
