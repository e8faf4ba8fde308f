/*
 * Checks helpers from the networking, I/O and coroutine libraries, one assertion at a time. It
 * covers media type parsing, lazy values and progressions, channel capacities and context keys,
 * cookie dates, range checks, host canonicalisation, TLS handshakes, streams over sockets and
 * class lookups. The file-wide suppression lets the tests call declarations that are otherwise not
 * visible outside their own module. No test shares state with another, and the socket test opens
 * and closes its own loopback server.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.sellaren.app.lib

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.StringReader
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.ZoneOffset
import java.time.ZonedDateTime
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.io.Channel
import kotlin.io.compareValues
import kotlin.io.toHexString
import kotlin.iterator
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.runBlocking
import okhttp3.CipherSuite
import okhttp3.TlsVersion
import okio.Buffer
import okio.Sink
import okio.Source
import okio.awaitClose
import okio.buffer
import okio.decodeIpv6
import okio.getJavaClass
import okio.getJavaObjectType
import okio.isAndroidGetsocknameError
import okio.minusKey
import okio.plus
import okio.sink
import okio.source
import okio.toCanonicalHost
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class LibraryHelpersTest {

    @Test
    fun mediaTypesParseAndRejectBadInput() {
        // Type and subtype are lowercased; a parameter value in single quotes comes back without
        // them.
        val type = "Text/Plain; charset=utf-8; q='x'".get()
        assertEquals("text", type.type)
        assertEquals("plain", type.subtype)
        assertEquals("utf-8", type.parameter("charset"))
        assertEquals("x", type.parameter("q"))
        // No slash means no subtype; a parameter with no equals sign is rejected too.
        assertThrows(IllegalArgumentException::class.java) { "text".get() }
        assertThrows(IllegalArgumentException::class.java) { "text/plain; charset".get() }
        // Only GET and HEAD refuse a body, and the match is case-sensitive, so lowercase get is
        // allowed.
        assertFalse(permitsRequestBody("GET") || permitsRequestBody("HEAD"))
        assertTrue(permitsRequestBody("POST") && permitsRequestBody("get"))
    }

    @Test
    fun lazyValuesProgressionsAndIterators() {
        var runs = 0
        // The initializer runs on first read only; runs stays 1 after two reads.
        val value = lazy { ++runs }
        assertFalse(value.isInitialized())
        assertEquals(1, value.value)
        assertEquals(1, value.value)
        assertEquals(1, runs)
        assertEquals("n", lazy(LazyThreadSafetyMode.NONE) { "n" }.value)
        assertEquals("p", lazy(LazyThreadSafetyMode.PUBLICATION) { "p" }.value)

        // The last element reached from start by the step without passing end: 0, 3, 6, 9 and 10,
        // 7, 4, 1. When the step moves away from end, as from 5 to 2 by 3, the result is end
        // itself.
        assertEquals(9, getProgressionLastElement(0, 10, 3))
        assertEquals(1, getProgressionLastElement(10, 0, -3))
        assertEquals(2, getProgressionLastElement(5, 2, 3))
        // A zero step is rejected.
        assertThrows(IllegalArgumentException::class.java) { getProgressionLastElement(0, 1, 0) }

        var started = false
        // The builder body runs only when the iterator is first asked for an element.
        val items = iterator { started = true; yield(1); yield(2) }
        assertFalse(started)
        assertEquals(listOf(1, 2), items.asSequence().toList())
    }

    /**
     * Starts block at once on the caller's thread, inside a scope coroutine that resumes the
     * caller's continuation; if block finishes without suspending, its value is returned directly.
     */
    private suspend fun <T> scoped(block: suspend ScopeCoroutine<T>.() -> T): T =
        suspendCoroutineUninterceptedOrReturn { uCont ->
            val coroutine = ScopeCoroutine(uCont.context, uCont)
            coroutine.startUndispatchedOrReturn(coroutine, block)
        }

    @Test
    fun coroutineHelpers() = runBlocking {
        assertEquals(42, scoped { 42 })
        // delay suspends, so this takes the path where the result comes back through the
        // continuation.
        assertEquals(7, scoped { delay(1); 7 })
        // The block's failure is rethrown to the caller as the same exception type.
        assertThrows(IllegalStateException::class.java) { runBlocking { scoped<Int> { error("boom") } } }

        // Capacity −1 keeps only the latest element, so 2 replaces 1.
        val conflated = Channel<Int>(-1)
        conflated.trySend(1)
        conflated.trySend(2)
        assertEquals(2, conflated.receive())
        val two = Channel<Int>(2)
        assertTrue(two.trySend(1).isSuccess && two.trySend(2).isSuccess)
        // A buffer of 2 fills after two sends, and trySend fails rather than waiting.
        assertFalse(two.trySend(3).isSuccess)
        // Capacity 0 with DROP_OLDEST keeps one element and drops the older one on overflow.
        val dropping = Channel<Int>(0, BufferOverflow.DROP_OLDEST)
        dropping.trySend(1)
        dropping.trySend(2)
        assertEquals(2, dropping.receive())
        // The conflated capacity cannot be combined with DROP_LATEST.
        assertThrows(IllegalArgumentException::class.java) { Channel<Int>(-1, BufferOverflow.DROP_LATEST) }

        var closed = false
        // first() cancels the flow after one element, which runs the awaitClose block.
        assertEquals(1, channelFlow { send(1); awaitClose { closed = true } }.first())
        assertTrue(closed)

        val name = CoroutineName("n")
        // An element answers a lookup by its own key and gives null for any other key.
        assertSame(name, okio.get(name, CoroutineName))
        assertNull(okio.get(name, Job))
        // Removing its own key leaves the empty context; removing another key returns the element
        // itself.
        assertSame(EmptyCoroutineContext, minusKey(name, CoroutineName))
        assertSame(name, minusKey(name, Job))
        // Adding the empty context returns the same element; adding a Job keeps the name reachable
        // by its key.
        assertSame(name, plus(name, EmptyCoroutineContext))
        assertEquals(name, plus(name, Job())[CoroutineName])
    }

    private fun utc(year: Int, month: Int, day: Int, h: Int, m: Int, s: Int) =
        ZonedDateTime.of(year, month, day, h, m, s, 0, ZoneOffset.UTC).toInstant().toEpochMilli()

    @Test
    fun cookieDatesParseAndRejectBadDates() {
        // Returns the index of the first date character, or with invert true the first delimiter:
        // ", 09" gives 2, "a b" gives 1.
        assertEquals(2, dateCharacterOffset(", 09", 0, 4, false))
        assertEquals(1, dateCharacterOffset("a b", 0, 3, true))
        val date = "Wed, 09 Jun 2021 10:18:14 GMT"
        assertEquals(utc(2021, 6, 9, 10, 18, 14), parseExpires(date.length, date))
        // Two-digit years are widened, 70 to 1970 and 21 to 2021, and dashes also separate fields.
        assertEquals(utc(1970, 12, 1, 0, 0, 1), parseExpires(17, "1-Dec-70 00:00:01"))
        // The month name matches regardless of case.
        assertEquals(utc(2021, 1, 9, 1, 2, 0), parseExpires(17, "09 jan 21 01:02:03"))
        // Rejected in turn: a day the month lacks, a missing time, a year below the accepted range
        // and an unknown month.
        for (bad in listOf("31 Jun 2021 10:18:14", "09 Jun 2021", "09 Jun 1600 10:18:14", "09 Xyz 2021 10:18:14")) {
            assertThrows(bad, IllegalArgumentException::class.java) { parseExpires(bad.length, bad) }
        }
    }

    @Test
    fun rangeChecksRejectOutOfRangeIndexes() {
        // Compares 2 bytes from offset 1 of the first array with offset 0 of the second: 2, 3
        // against 2, 3.
        assertTrue(arrayRangeEquals(1, 0, 2, byteArrayOf(1, 2, 3), byteArrayOf(2, 3)))
        assertFalse(arrayRangeEquals(0, 0, 2, byteArrayOf(1, 2), byteArrayOf(1, 3)))
        // 4 + 6 = 10 fills a 10-element range exactly.
        checkOffsetAndCount(10, 4, 6)
        // Each fails: 4 + 7 runs past 10, a negative offset, an offset past the end and a negative
        // count.
        for ((offset, count) in listOf(4L to 7L, -1L to 1L, 11L to 0L, 0L to Long.MIN_VALUE)) {
            assertThrows(ArrayIndexOutOfBoundsException::class.java) { checkOffsetAndCount(10, offset, count) }
        }
        // From 2 to 10 in size 10 is allowed; a negative start is an index error, a start past the
        // end index an argument error.
        checkRangeIndexes(2, 10, 10)
        assertThrows(IndexOutOfBoundsException::class.java) { checkRangeIndexes(-1, 5, 10) }
        assertThrows(IllegalArgumentException::class.java) { checkRangeIndexes(5, 3, 10) }
        // An end index equal to the size is allowed; one past it is not.
        okio.copyOfRangeToIndexCheck(10, 10)
        assertThrows(IndexOutOfBoundsException::class.java) { okio.copyOfRangeToIndexCheck(11, 10) }
        // null sorts before any value, and two nulls compare equal.
        assertEquals(0, compareValues<Int>(null, null))
        assertTrue(compareValues(null, 1) < 0 && compareValues(2, 1) > 0)
    }

    @Test
    fun hostsAndIpv6() {
        // Decodes into 16 bytes, the last one holding 1.
        assertEquals(1, decodeIpv6("::1", 0, 3)!!.address[15].toInt())
        // Brackets are dropped, letters lowercased and a run of zero groups shortened to two
        // colons.
        assertEquals("2001:db8::2:1", "[2001:DB8:0:0:0:0:2:1]".toCanonicalHost())
        // The longest run of zero groups is the one shortened: three at the end win over two in
        // the middle.
        assertEquals("1:0:0:1::1", "1:0:0:1:0:0:0:1".toCanonicalHost())
        assertEquals("1::", "1:0:0:0:0:0:0:0".toCanonicalHost())
        // A single zero group is written out, not shortened.
        assertEquals("0:1:2:3:4:5:6:7", "::1:2:3:4:5:6:7".toCanonicalHost())
        // A trailing dotted IPv4 part becomes two hex groups: 1.2 is 0x0102 and 3.4 is 0x0304.
        assertEquals("::102:304", "::1.2.3.4".toCanonicalHost())
        // An IPv4-mapped address comes back in dotted form.
        assertEquals("1.2.3.4", "::ffff:1.2.3.4".toCanonicalHost())
        // Host names are lowercased.
        assertEquals("example.com", "Example.COM".toCanonicalHost())
        // Each gives null: two double colons, nine groups, a five-digit group, an octet over 255,
        // an octet with a leading zero, too few groups, a space and empty input.
        for (bad in listOf("1::2::3", "1:2:3:4:5:6:7:8:9", "12345::1", "::1.2.3.256", "::1.02.3.4", "1:2", "a b", "")) {
            assertNull(bad, bad.toCanonicalHost())
        }
    }

    /**
     * A proxy SSLSession that answers only cipher suite and protocol, fails the peer certificate
     * read as unverified, and returns null from every other method.
     */
    private fun session(cipher: String, protocol: String) = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(SSLSession::class.java)
    ) { _, method, _ ->
        when (method.name) {
            "getCipherSuite" -> cipher
            "getProtocol" -> protocol
            "getPeerCertificates" -> throw SSLPeerUnverifiedException("unverified")
            else -> null
        }
    } as SSLSession

    @Test
    fun tlsNamesAndHandshakes() {
        assertEquals(TlsVersion.TLS_1_2, forJavaName("TLSv1.2"))
        assertEquals(TlsVersion.SSL_3_0, forJavaName("SSLv3"))
        // The Java name must match exactly, including case.
        assertThrows(IllegalArgumentException::class.java) { forJavaName("tlsv1.2") }
        val handshake = okio.get(session("TLS_AES_128_GCM_SHA256", "TLSv1.3"))
        assertEquals(TlsVersion.TLS_1_3, handshake.tlsVersion)
        assertEquals(CipherSuite.TLS_AES_128_GCM_SHA256, handshake.cipherSuite)
        // An unverified peer yields an empty certificate list rather than an error.
        assertEquals(emptyList<Any>(), handshake.peerCertificates)
        // A null cipher suite and the protocol NONE are IOExceptions, while an unknown protocol
        // name fails as an argument error.
        assertThrows(IOException::class.java) { okio.get(session("SSL_NULL_WITH_NULL_NULL", "TLSv1.3")) }
        assertThrows(IOException::class.java) { okio.get(session("TLS_AES_128_GCM_SHA256", "NONE")) }
        assertThrows(IllegalArgumentException::class.java) { okio.get(session("TLS_AES_128_GCM_SHA256", "TLSv9")) }
    }

    @Test
    fun streamsSocketsAndText() {
        // One Buffer is both sink and source, so bytes written through the buffered sink are read
        // back from it.
        val out = Buffer()
        val sink: Sink = out
        val source: Source = out
        // flush pushes the buffered bytes into the Buffer; without it the read below finds
        // nothing.
        sink.buffer().writeUtf8("abc").flush()
        assertEquals("abc", source.buffer().readUtf8())
        assertEquals("hello", ByteArrayInputStream("hello".toByteArray()).source().buffer().readUtf8())
        // Backlog 1 on loopback: the client connects before accept is called, and the pending
        // connection waits in the backlog.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            Socket(server.inetAddress, server.localPort).use { client ->
                server.accept().use { accepted ->
                    client.sink().buffer().writeUtf8("ping").flush()
                    // Reads exactly four bytes; an unbounded read would wait for the client to
                    // close.
                    assertEquals("ping", accepted.source().buffer().readUtf8(4))
                }
            }
        }
        // Text longer than the reader's default 8192-char buffer is read in full.
        assertEquals(10_000, BufferedReader(StringReader("x".repeat(10_000))).readText().length)
        // No leading zeros, and negative values print as their unsigned 32-bit form.
        assertEquals("0", 0.toHexString())
        assertEquals("ff", 255.toHexString())
        assertEquals("ffffffff", (-1).toHexString())
    }

    @Test
    fun classesAndSocketErrors() {
        // getJavaClass gives the primitive class for Int and getJavaObjectType the boxed one; for
        // the Void primitive it gives the Void class.
        assertEquals(Int::class.javaPrimitiveType, Int::class.getJavaClass())
        assertEquals(Int::class.javaObjectType, Int::class.getJavaObjectType())
        assertEquals(Void::class.java, Void.TYPE.kotlin.getJavaObjectType())
        assertEquals(String::class.java, String::class.getJavaObjectType())
        // Only an AssertionError that has a cause and this message counts.
        assertTrue(AssertionError("getsockname failed", Exception()).isAndroidGetsocknameError())
        assertFalse(AssertionError("getsockname failed").isAndroidGetsocknameError())
    }
}
