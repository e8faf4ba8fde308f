/*
 * Gathers standalone helpers: adapters that wrap sockets and input streams as okio sources and
 * sinks, a reader that turns a finished TLS session into a Handshake, small coroutine-context and
 * KClass helpers, and host canonicalization. String.toCanonicalHost sends any host containing a
 * colon through decodeIpv6 and re-encodes the resulting bytes in shortest form. Other hosts go
 * through IDN to ASCII and a character filter. The socket adapters build one SocketAsyncTimeout
 * per call and wrap the raw stream with it. The functions share no state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package okio

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.net.Uri
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.sellaren.app.R
import com.sellaren.app.modules.site.SiteContent
import com.sellaren.app.modules.site.WebState
import com.sellaren.app.ui.EmptyState
import com.sellaren.app.ui.Load
import java.io.IOException
import java.io.InputStream
import java.net.IDN
import java.net.InetAddress
import java.net.Socket
import java.util.Arrays
import java.util.Locale
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.CipherSuite
import okhttp3.Handshake
import okhttp3.TlsVersion
import okhttp3.internal.immutableListOf
import okhttp3.internal.parseHexDigit

/**
 * Each call builds a new RealBufferedSink around this sink.
 */
fun Sink.buffer(): BufferedSink = RealBufferedSink(this)

/**
 * Behaves like a lookup on a one-element context: the element comes back only when its own key is
 * the one asked for.
 */
fun get(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? =
    if (element.key != key) null else element

/**
 * The stream gets a fresh Timeout made by this call rather than a socket-driven one.
 */
fun InputStream.source(): Source = InputStreamSource(this, Timeout())

@Throws(IOException::class)
fun get(session: SSLSession): Handshake {
  // A missing suite fails through checkNotNull with IllegalStateException, while a null suite name
  // fails with IOException.
  val cipherSuiteString = checkNotNull(session.cipherSuite) { "cipherSuite == null" }
  if (cipherSuiteString == "TLS_NULL_WITH_NULL_NULL" || cipherSuiteString == "SSL_NULL_WITH_NULL_NULL") {
    throw IOException("cipherSuite == $cipherSuiteString")
  }
  val cipherSuite = CipherSuite.forJavaName(cipherSuiteString)

  val tlsVersionString = checkNotNull(session.protocol) { "tlsVersion == null" }
  if ("NONE" == tlsVersionString) throw IOException("tlsVersion == NONE")
  val tlsVersion = TlsVersion.forJavaName(tlsVersionString)

  // A session whose peer was never verified throws SSLPeerUnverifiedException; that case and a
  // null array both give an empty peer list instead of failing.
  val peerCertificatesCopy = try {
    session.peerCertificates?.let { immutableListOf(*it) } ?: emptyList()
  } catch (_: SSLPeerUnverifiedException) {
    emptyList()
  }

  val localCertificates = session.localCertificates?.let { immutableListOf(*it) } ?: emptyList()

  // The peer list is computed once above and captured, so the Handshake's supplier returns that
  // same list on every call.
  return Handshake(tlsVersion, cipherSuite, localCertificates) { peerCertificatesCopy }
}

fun Source.buffer(): BufferedSource = RealBufferedSource(this)

@Throws(IOException::class)
fun Socket.source(): Source {
  // The timeout is built before the source so the source and the wrapper returned below share one
  // SocketAsyncTimeout.
  val timeout = SocketAsyncTimeout(this)
  val source = InputStreamSource(getInputStream(), timeout)
  return timeout.source(source)
}

suspend fun ProducerScope<*>.awaitClose(block: () -> Unit) {
  // Passes only when the current Job is this very scope object, so a call from a child coroutine
  // fails fast.
  check(kotlin.coroutines.coroutineContext[Job] === this) {
    "awaitClose() can only be invoked from the producer context"
  }
  try {
    // Suspends until the channel closes; invokeOnClose resumes the continuation at that moment.
    suspendCancellableCoroutine<Unit> { cont ->
      invokeOnClose { cont.resume(Unit) }
    }
  } finally {
    // Runs in finally, so block executes both on a normal close and when the waiting coroutine is
    // cancelled.
    block()
  }
}

fun copyOfRangeToIndexCheck(toIndex: Int, size: Int) {
  // Only the upper bound is checked: toIndex 5 with size 5 passes, 6 throws.
  if (toIndex > size) {
    throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
  }
}

/**
 * Parses input[pos, limit) as IPv6 into 16 bytes, returning null on any syntax error; b is the
 * next byte to fill, compress the byte index just after "::", groupOffset where the last hex group
 * began.
 */
fun decodeIpv6(input: String, pos: Int, limit: Int): InetAddress? {
  val address = ByteArray(16)
  var b = 0
  var compress = -1
  var groupOffset = -1

  var i = pos
  while (i < limit) {
    if (b == 16) return null

    // Trace of "::1": "::" sets b=2 and compress=2, then group 1 fills bytes 2-3 and b=4; the gap
    // step below moves those two bytes to 14-15 and zeroes 2-13.
    if (i + 2 <= limit && input.startsWith("::", startIndex = i)) {
      // Only one "::" is allowed.
      if (compress != -1) return null
      i += 2
      b += 2
      compress = b
      // A trailing "::", as in "1::", ends parsing with the gap still open for the step below.
      if (i == limit) break
    } else if (b != 0) {
      if (input.startsWith(":", startIndex = i)) {
        i++
      } else if (input.startsWith(".", startIndex = i)) {
        // Embedded IPv4 suffix: re-read the last group as dotted decimal.
        var addressOffset = b - 2
        val start = addressOffset
        var p = groupOffset
        while (p < limit) {
          if (addressOffset == 16) return null
          if (addressOffset != start) {
            if (input[p] != '.') return null
            p++
          }
          var value = 0
          val octetStart = p
          while (p < limit) {
            val c = input[p]
            if (c < '0' || c > '9') break
            // No leading zeros.
            if (value == 0 && octetStart != p) return null
            value = value * 10 + c.code - '0'.code
            if (value > 255) return null
            p++
          }
          // An empty octet, as in "1..2", is rejected.
          if (p - octetStart == 0) return null
          address[addressOffset++] = value.toByte()
        }
        // Exactly four octets must land here: from b-2 they end at b+2.
        if (addressOffset != b + 2) return null
        b += 2
        break
      } else {
        return null
      }
    }

    groupOffset = i
    var value = 0
    while (i < limit) {
      val hexDigit = input[i].parseHexDigit()
      if (hexDigit == -1) break
      value = (value shl 4) + hexDigit
      i++
    }
    val groupLength = i - groupOffset
    // A group needs one to four hex digits, so a leading single ':' or a five-digit group fails.
    if (groupLength == 0 || groupLength > 4) return null

    // Each group is stored big-endian: high byte first.
    address[b++] = (value ushr 8 and 0xff).toByte()
    address[b++] = (value and 0xff).toByte()
  }

  if (b != 16) {
    // Fewer than 16 bytes is valid only when "::" stood in for the missing zeros.
    if (compress == -1) return null
    // Move the groups after "::" to the end and zero-fill the gap.
    System.arraycopy(address, compress, address, 16 - (b - compress), b - compress)
    Arrays.fill(address, compress, compress + (16 - b), 0.toByte())
  }

  return InetAddress.getByAddress(address)
}

/**
 * Primitives stay primitive here: Int::class gives int.
 */
fun <T : Any> KClass<T>.getJavaClass(): Class<T> =
    (this as ClassBasedDeclarationContainer).jClass as Class<T>

fun <T : Any> KClass<T>.getJavaObjectType(): Class<T> {
  val thisJClass = (this as ClassBasedDeclarationContainer).jClass
  // Only primitive classes are mapped, so Int::class gives java.lang.Integer and a String class
  // comes back unchanged.
  if (!thisJClass.isPrimitive) return thisJClass as Class<T>
  return boxedType(thisJClass)
}

// Kept outside the KClass receiver, so that "java" below names the package, not the receiver's
// java property.
private fun <T> boxedType(thisJClass: Class<*>): Class<T> {
  // Matches the primitive by its name; any other class is returned as given.
  return when (thisJClass.name) {
    "double" -> java.lang.Double::class.java
    "int" -> java.lang.Integer::class.java
    "byte" -> java.lang.Byte::class.java
    "char" -> java.lang.Character::class.java
    "long" -> java.lang.Long::class.java
    "void" -> java.lang.Void::class.java
    "boolean" -> java.lang.Boolean::class.java
    "float" -> java.lang.Float::class.java
    "short" -> java.lang.Short::class.java
    else -> thisJClass
  } as Class<T>
}

fun AssertionError.isAndroidGetsocknameError(): Boolean =
    cause != null && message?.contains("getsockname failed") == true

fun minusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext =
    if (element.key == key) EmptyCoroutineContext else element

fun plus(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext =
    if (context === EmptyCoroutineContext) element else element + context

@Throws(IOException::class)
fun Socket.sink(): Sink {
  // The sink and the wrapper returned below share one SocketAsyncTimeout, just as Socket.source
  // does.
  val timeout = SocketAsyncTimeout(this)
  val sink = OutputStreamSink(getOutputStream(), timeout)
  return timeout.sink(sink)
}

fun String.toCanonicalHost(): String? {
  val host: String = this

  // A colon marks an IP literal; with brackets, only the text inside them is parsed.
  if (host.contains(":")) {
    val inetAddress = (if (host.startsWith("[") && host.endsWith("]")) {
      decodeIpv6(host, 1, host.length - 1)
    } else {
      decodeIpv6(host, 0, host.length)
    }) ?: return null
    val address = inetAddress.address
    if (address.size == 16) {
      // The longest run of at least two zero groups collapses to "::".
      var longestRunOffset = -1
      var longestRunLength = 0
      var i = 0
      while (i < address.size) {
        val runStart = i
        while (i < 16 && address[i].toInt() == 0 && address[i + 1].toInt() == 0) i += 2
        val runLength = i - runStart
        // Runs under 4 bytes are skipped, so one zero group prints as 0; strict > keeps the first
        // of equal runs. For 1:0:0:2:0:0:0:3 the run at byte 8 wins, giving "1:0:0:2::3".
        if (runLength > longestRunLength && runLength >= 4) {
          longestRunOffset = runStart
          longestRunLength = runLength
        }
        i += 2
      }

      val result = Buffer()
      i = 0
      while (i < address.size) {
        if (i == longestRunOffset) {
          // This colon plus the one written before the next group form "::"; a run at the end gets
          // its second colon on the next line.
          result.writeByte(':'.code)
          i += longestRunLength
          if (i == 16) result.writeByte(':'.code)
        } else {
          if (i > 0) result.writeByte(':'.code)
          val group = (address[i].toInt() and 0xff) shl 8 or (address[i + 1].toInt() and 0xff)
          result.writeHexadecimalUnsignedLong(group.toLong())
          i += 2
        }
      }
      return result.readString(result.size, Charsets.UTF_8)
    }
    if (address.size != 4) throw AssertionError("Invalid IPv6 address: '$host'")
    return inetAddress.hostAddress
  }

  try {
    // IDN.toASCII converts Unicode labels to ASCII form and throws IllegalArgumentException on
    // invalid ones, which the catch turns into null.
    val result = IDN.toASCII(host).lowercase(Locale.US)
    if (result.isEmpty()) return null
    for (c in result) {
      // Rejects control characters, DEL and above, and any character with special meaning in a
      // URL.
      if (c <= '\u001f' || c >= '\u007f' || " #%/:?@[\\]".indexOf(c) != -1) return null
    }
    return result
  } catch (_: IllegalArgumentException) {
    return null
  }
}
