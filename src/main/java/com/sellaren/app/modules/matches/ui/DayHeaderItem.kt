/*
 * Renders the section header for an event's start day in a lazy list. The label is relative to the
 * device's current date where possible, and otherwise it is the full date. The start time becomes
 * milliseconds, is compared with calendars for today, tomorrow and yesterday, and the chosen label
 * goes to SectionTitle with page padding on three sides and 4dp below.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.sellaren.app.R
import com.sellaren.app.sport.Event
import com.sellaren.app.ui.SectionTitle
import com.sellaren.app.ui.Spacing

import java.text.DateFormat
import java.util.Calendar
import java.util.Date

/** A day divider — "Today" / "Tomorrow" / "Yesterday" / a date. */
internal class DayHeaderItem(private val event: Event, private val sp: Spacing) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Same calendar day: equal year and day of year.
        fun same(a: Calendar, b: Calendar) =
            a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

        // start_at is multiplied by 1000, so it is read as seconds; for example, 60 becomes 60000
        // ms.
        val ms = event.start_at * 1000
        val day = Calendar.getInstance().apply { timeInMillis = ms }
        val today = Calendar.getInstance()
        // Cloning leaves today untouched, and add rolls over month and year ends, so a tomorrow
        // past the year's last day lands in the next year.
        val tomorrow = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }
        val yesterday = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
        // Checks run in order and the first match wins; any other day falls through to the default
        // locale's FULL date format.
        val label = when {
            same(day, today) -> stringResource(R.string.matches_today)
            same(day, tomorrow) -> stringResource(R.string.matches_tomorrow)
            same(day, yesterday) -> stringResource(R.string.matches_yesterday)
            else -> DateFormat.getDateInstance(DateFormat.FULL).format(Date(ms))
        }
        SectionTitle(label, Modifier.padding(start = sp.page, top = sp.page, end = sp.page, bottom = 4.dp))
    }
}
