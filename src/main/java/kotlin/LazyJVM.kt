/*
 * Supplies lazy-value factories, media-type parsing, progression arithmetic, a sequence iterator,
 * an HTTP method check and a coroutine start helper, with visibility checks suppressed so members
 * the libraries keep internal resolve here. The media-type patterns are built lazily on first use,
 * then String.get matches the type/subtype and walks each parameter in turn. The coroutine helper
 * runs a block in the caller's frame and turns its outcome into a value, a thrown cause or the
 * suspension marker.
 */
@file:Suppress(
    "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE", "EXPOSED_PARAMETER_TYPE",
)

package kotlin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.sellaren.app.R
import com.sellaren.app.modules.diary.BetLine
import com.sellaren.app.modules.diary.db.Bet
import com.sellaren.app.sport.FormGame
import com.sellaren.app.sport.H2H
import com.sellaren.app.ui.LocalStatus

import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.sequences.SequenceBuilderIterator
import kotlin.sequences.SequenceScope

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/**
 * Uses the synchronized mode, so the initializer runs at most once under a lock even when several
 * threads read first.
 */
public fun <T> lazy(initializer: () -> T): Lazy<T> = SynchronizedLazyImpl(initializer)

public fun <T> lazy(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> =
    when (mode) {
        LazyThreadSafetyMode.SYNCHRONIZED -> SynchronizedLazyImpl(initializer)
        // Several threads may run the initializer at once; the first value stored is the one every
        // reader sees.
        LazyThreadSafetyMode.PUBLICATION -> SafePublicationLazyImpl(initializer)
        // No locking at all, so this fits only single-thread access.
        LazyThreadSafetyMode.NONE -> UnsafeLazyImpl(initializer)
    }

// MediaType's own patterns are private to it at run time; these are built the same way from its
// TOKEN and QUOTED constants, which the compiler inlines.
private val MediaType.Companion.TYPE_SUBTYPE: Pattern by lazy {
    // String.get reads the type from group 1 and the subtype from group 2 of this match.
    Pattern.compile("${MediaType.TOKEN}/${MediaType.TOKEN}")
}

private val MediaType.Companion.PARAMETER: Pattern by lazy {
    // Each match consumes a semicolon plus whitespace and optionally one name=value pair, so a
    // bare ";" also matches.
    Pattern.compile(";\\s*(?:${MediaType.TOKEN}=(?:${MediaType.TOKEN}|${MediaType.QUOTED}))?")
}

/** Parses a media type such as "text/plain; charset=utf-8", validating its parameters. */
fun String.get(): MediaType {
    val typeSubtype = MediaType.TYPE_SUBTYPE.matcher(this)
    // lookingAt anchors only at the start, leaving the parameters; for "text/plain; charset=utf-8"
    // the match ends at 10.
    require(typeSubtype.lookingAt()) { "No subtype found for: \"$this\"" }
    typeSubtype.group(1).lowercase(Locale.US)
    typeSubtype.group(2).lowercase(Locale.US)

    val parameterNamesAndValues = ArrayList<String?>()
    val parameter = MediaType.PARAMETER.matcher(this)
    var s = typeSubtype.end()
    while (s < length) {
        // Limiting the region to the rest of the string makes lookingAt anchor at s.
        parameter.region(s, length)
        require(parameter.lookingAt()) {
            "Parameter is not formatted correctly: \"${substring(s)}\" for: \"$this\""
        }

        val name = parameter.group(1)
        // A bare ";" leaves no name, so it is skipped.
        if (name == null) {
            s = parameter.end()
            continue
        }

        val token = parameter.group(2)
        val value = when {
            // A null token means the quoted alternative in group 3 matched.
            token == null -> parameter.group(3)
            // Strip single quotes around a non-empty value.
            token.startsWith("'") && token.endsWith("'") && token.length > 2 ->
                token.substring(1, token.length - 1)
            else -> token
        }

        parameterNamesAndValues += name
        parameterNamesAndValues += value
        // Each match consumes at least ';', so s always advances and the loop ends.
        s = parameter.end()
    }
    parameterNamesAndValues.toTypedArray()
    return toMediaType()
}

/** The last element of the progression from [start] towards [end] with the given [step]. */
fun getProgressionLastElement(start: Int, end: Int, step: Int): Int = when {
    // For start 0, end 10, step 3: (1 - 0).mod(3) = 1, giving 9, the last of 0, 3, 6, 9.
    step > 0 -> if (start < end) end - (end.mod(step) - start.mod(step)).mod(step) else end
    // For start 10, end 0, step -3: (1 - 0).mod(3) = 1, giving 1, the last of 10, 7, 4, 1.
    step < 0 -> if (start > end) end + (start.mod(-step) - end.mod(-step)).mod(-step) else end
    else -> throw IllegalArgumentException("Step is zero.")
}

fun <T> iterator(block: suspend SequenceScope<T>.() -> Unit): Iterator<T> {
    // The block runs lazily, resumed on each call to hasNext.
    val iterator = kotlin.sequences.iterator(block)
    return iterator
}

/**
 * The comparison is case-sensitive.
 */
fun permitsRequestBody(method: String): Boolean = method != "GET" && method != "HEAD"

fun <T> ScopeCoroutine<T>.startUndispatchedOrReturn(
    receiver: ScopeCoroutine<T>,
    block: suspend ScopeCoroutine<T>.() -> T
): Any? {
    val result: Any? = try {
        // Runs the block on the current thread without a dispatcher, with this coroutine as its
        // completion.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // Wrapping the throwable sends failures through the same completion path as results.
        CompletedExceptionally(e, false)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Still waiting for children to complete.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // A failed completion rethrows its cause to the caller.
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
