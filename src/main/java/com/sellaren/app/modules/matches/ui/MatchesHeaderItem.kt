/*
 * Builds the matches header for a lazy list item: ScreenHeader gets the module title, a content
 * slot with the retry header driven by the load state, and a tab slot with chips bound to the
 * shared tab state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer

import com.sellaren.app.modules.matches.MatchesModule
import com.sellaren.app.sport.Page
import com.sellaren.app.ui.Load
import com.sellaren.app.ui.ScreenHeader

class MatchesHeaderItem(val state: Load<Page>, val tab: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope): Unit = scope.run {
        // The file-level suppression allows casting currentComposer to the internal ComposerImpl,
        // which the retry header takes along with the scope and 0.
        ScreenHeader(MatchesModule.title(), headerContent = { MatchesScreenRetryHeader(state)(this, currentComposer as ComposerImpl, 0) }, headerTabs = { MatchesTabsHeader(tab)(this) })
    }
}
