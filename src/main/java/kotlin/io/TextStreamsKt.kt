/*
 * Holds the app's Compose screens and a set of standalone helpers. The screens are a scaffold
 * whose bottom bar lists the active modules plus a settings tab over one navigation graph, the
 * site home, a single-page web screen, settings rows and an update banner. AppScaffold builds its
 * NavHost from Generated.modules and sends each module's Screen navigations through the same
 * controller. HomeScreen, PageScreen and SettingsBlock all read SiteModule.content. Update state
 * lives in Updates: HomeScreen starts a check on entry, and UpdateBar and SettingsBlock render
 * whatever Updates.available holds. The helpers cover channel creation, range checks, null-aware
 * comparison, cookie expiry parsing with dateCharacterOffset as its tokenizer, TLS name mapping,
 * reader draining and hex formatting.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlin.io

import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.sellaren.app.R
import com.sellaren.app.modules.site.SiteLinks
import com.sellaren.app.modules.site.SiteWeb
import com.sellaren.app.modules.site.Updates
import com.sellaren.app.modules.site.WebState
import com.sellaren.app.modules.site.newWebView
import com.sellaren.app.ui.Gear
import com.sellaren.app.ui.headerBg
import com.sellaren.app.ui.onHeader

import java.io.BufferedReader
import java.io.IOException
import java.io.StringWriter
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedBufferedChannel
import kotlinx.coroutines.launch

import okhttp3.Cookie
import okhttp3.TlsVersion
import okhttp3.internal.UTC

import okio.internal.HEX_DIGIT_CHARS

/** Creates a channel: 0 rendezvous, -1 conflated, -2 default buffer, Int.MAX_VALUE unlimited, else that buffer. */
fun <E> Channel(
    capacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
): Channel<E> = when (capacity) {
    -2 -> if (onBufferOverflow == BufferOverflow.SUSPEND) {
        // The special capacities are checked before the general branch, so e.g. capacity -2 with
        // SUSPEND gets the default buffer size, while -2 with DROP_OLDEST becomes a one-slot
        // conflated channel.
        BufferedChannel(Channel.CHANNEL_DEFAULT_CAPACITY, null)
    } else {
        ConflatedBufferedChannel(1, onBufferOverflow, null)
    }
    -1 -> {
        // Conflated always drops the oldest element, so any other overflow policy is rejected
        // instead of being silently ignored.
        require(onBufferOverflow == BufferOverflow.SUSPEND) {
            "CONFLATED capacity cannot be used with non-default onBufferOverflow"
        }
        ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST, null)
    }
    0 -> if (onBufferOverflow == BufferOverflow.SUSPEND) {
        BufferedChannel(0, null)
    } else {
        // A rendezvous channel cannot drop elements, so a non-suspending policy turns it into a
        // one-element buffer with that policy.
        ConflatedBufferedChannel(1, onBufferOverflow, null)
    }
    // Unlimited capacity never overflows, so onBufferOverflow is not consulted here.
    Int.MAX_VALUE -> BufferedChannel(Int.MAX_VALUE, null)
    else -> if (onBufferOverflow == BufferOverflow.SUSPEND) {
        BufferedChannel(capacity, null)
    } else {
        ConflatedBufferedChannel(capacity, onBufferOverflow, null)
    }
}

/** True if [byteCount] bytes of [a] from [aOffset] equal those of [b] from [bOffset]. */
fun arrayRangeEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean {
    // No bounds check of its own: an offset plus count past either array's end throws on indexing,
    // and a byteCount of zero or less returns true.
    for (i in 0 until byteCount) {
        if (a[i + aOffset] != b[i + bOffset]) return false
    }
    return true
}

fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // OR-ing two longs gives a negative result if either sign bit is set, so one comparison
    // rejects a negative offset or count; the subtraction form avoids overflow, e.g. size 10,
    // offset 4, count 7 fails since 6 < 7.
    if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
}

internal fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
    // Bounds are checked before ordering, so fromIndex -1 with toIndex 5 throws IndexOutOfBounds,
    // while 5 and 3 within size 10 throws IllegalArgument.
    if (fromIndex < 0 || toIndex > size) {
        throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
    }
    if (fromIndex > toIndex) {
        throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
    }
}

/** Compares two nullable values; null is less than any value. */
fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int {
    // Identity covers both arguments being null, which returns 0 before the null checks, so null
    // equals null.
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    // The cast is unchecked; values whose compareTo rejects the other type throw
    // ClassCastException at the call.
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

/** Index of the first date character in [pos, limit) (or non-date character when [invert]), else [limit]. */
fun dateCharacterOffset(input: String, pos: Int, limit: Int, invert: Boolean): Int {
    for (i in pos until limit) {
        val c = input[i]
        // Date characters are control characters other than tab, anything from DEL upward,
        // letters, digits and the colon; spaces, tabs and other punctuation act as delimiters.
        val dateCharacter = (c < ' ' && c != '\t') || c >= '\u007f' ||
            c in '0'..'9' ||
            c in 'a'..'z' ||
            c in 'A'..'Z' ||
            c == ':'
        // With invert false this stops at the first date character, with invert true at the first
        // delimiter, which is how callers find where a token starts and ends.
        if (dateCharacter == !invert) return i
    }
    return limit
}

/**
 * Maps the JDK protocol names to TlsVersion; any other name, including different letter case,
 * throws.
 */
fun forJavaName(javaName: String): TlsVersion = when (javaName) {
    "TLSv1.3" -> TlsVersion.TLS_1_3
    "TLSv1.2" -> TlsVersion.TLS_1_2
    "TLSv1.1" -> TlsVersion.TLS_1_1
    "TLSv1" -> TlsVersion.TLS_1_0
    "SSLv3" -> TlsVersion.SSL_3_0
    else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
}

// Cookie's own date patterns are private to it at run time; these are the same expressions.
private val Cookie.Companion.YEAR_PATTERN: Pattern by lazy { Pattern.compile("(\\d{2,4})[^\\d]*") }
private val Cookie.Companion.MONTH_PATTERN: Pattern by lazy {
    Pattern.compile("(?i)(jan|feb|mar|apr|may|jun|jul|aug|sep|oct|nov|dec).*")
}
private val Cookie.Companion.DAY_OF_MONTH_PATTERN: Pattern by lazy {
    Pattern.compile("(\\d{1,2})[^\\d]*")
}
private val Cookie.Companion.TIME_PATTERN: Pattern by lazy {
    Pattern.compile("(\\d{1,2}):(\\d{1,2}):(\\d{1,2})[^\\d]*")
}

/** Parses a cookie expiry date from the first [limit] characters of [input] into UTC milliseconds. */
fun parseExpires(limit: Int, input: String): Long {
    // pos always points at the first character of a token; leading delimiters are skipped here.
    var pos = dateCharacterOffset(input, 0, limit, false)

    var hour = -1
    var minute = -1
    var second = -1
    var dayOfMonth = -1
    var month = -1
    var year = -1
    val matcher = Cookie.TIME_PATTERN.matcher(input)

    while (pos < limit) {
        // The search starts at pos + 1 because pos is already a date character, so end is the
        // first delimiter after the token, or limit.
        val end = dateCharacterOffset(input, pos + 1, limit, true)
        matcher.region(pos, end)

        when {
            // Each token fills at most one field, tried as time, day, month and then year, and a
            // field that is already set is skipped; a token such as 12:30:45 sets hour 12, minute
            // 30 and second 45.
            hour == -1 && matcher.usePattern(Cookie.TIME_PATTERN).matches() -> {
                hour = matcher.group(1).toInt()
                minute = matcher.group(2).toInt()
                second = matcher.group(3).toInt()
            }
            dayOfMonth == -1 && matcher.usePattern(Cookie.DAY_OF_MONTH_PATTERN).matches() -> {
                dayOfMonth = matcher.group(1).toInt()
            }
            month == -1 && matcher.usePattern(Cookie.MONTH_PATTERN).matches() -> {
                val monthString = matcher.group(1).lowercase(Locale.US)
                // The month's position inside the pattern text gives its number.
                month = Cookie.MONTH_PATTERN.pattern().indexOf(monthString) / 4
            }
            year == -1 && matcher.usePattern(Cookie.YEAR_PATTERN).matches() -> {
                year = matcher.group(1).toInt()
            }
        }

        // end + 1 skips the delimiter at end; when end equals limit the search range is empty and
        // returns limit, ending the loop.
        pos = dateCharacterOffset(input, end + 1, limit, false)
    }

    // Two-digit years: 70..99 are 19xx, 0..69 are 20xx.
    if (year in 70..99) year += 1900
    if (year in 0..69) year += 2000

    // Every field must have been found and be in range, otherwise require throws
    // IllegalArgumentException.
    require(year >= 1601)
    require(month != -1)
    require(dayOfMonth in 1..31)
    require(hour in 0..23)
    require(minute in 0..59)
    require(second in 0..59)

    val calendar = GregorianCalendar(UTC)
    // With leniency off, an impossible date such as day 31 in a 30-day month throws when the time
    // is computed instead of rolling into the next month.
    calendar.isLenient = false
    calendar.set(Calendar.YEAR, year)
    // Calendar months count from zero, so the parsed one-based month is shifted down by one.
    calendar.set(Calendar.MONTH, month - 1)
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    calendar.set(Calendar.MINUTE, minute)
    calendar.set(Calendar.SECOND, second)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.timeInMillis
}

@Throws(IOException::class)
fun BufferedReader.readText(): String {
    val buffer = StringWriter()
    val chars = CharArray(8192)
    // read returns -1 at end of stream, so the loop copies 8192-character chunks until then; the
    // reader is left open here.
    var read = read(chars)
    while (read >= 0) {
        buffer.write(chars, 0, read)
        read = read(chars)
    }
    return buffer.toString()
}

/** Lowercase hex of this int without leading zeros. */
fun Int.toHexString(): String {
    // Zero is handled first because the zero-skipping loop below would otherwise consume all eight
    // digits and return an empty string.
    if (this == 0) return "0"

    // Each nibble from most to least significant picks a digit; the mask makes the arithmetic
    // shift safe for negatives, so -1 gives eight f digits.
    val result = charArrayOf(
        HEX_DIGIT_CHARS[this shr 28 and 0xf],
        HEX_DIGIT_CHARS[this shr 24 and 0xf],
        HEX_DIGIT_CHARS[this shr 20 and 0xf],
        HEX_DIGIT_CHARS[this shr 16 and 0xf],
        HEX_DIGIT_CHARS[this shr 12 and 0xf],
        HEX_DIGIT_CHARS[this shr 8 and 0xf],
        HEX_DIGIT_CHARS[this shr 4 and 0xf],
        HEX_DIGIT_CHARS[this and 0xf],
    )

    var i = 0
    // Leading zero digits are skipped, e.g. 255 becomes 000000ff and is cut to ff.
    while (i < 8 && result[i] == '0') i++

    return result.concatToString(i, 8)
}
