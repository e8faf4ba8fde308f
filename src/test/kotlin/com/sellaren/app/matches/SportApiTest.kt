/*
 * Tests SportApi's query building and its three answer sources without any UI: demo entries, the
 * in-memory cache, and HTTP to the stub server. setUp points the API at the stub and empties both
 * maps, so each test starts with nothing remembered.
 */
package com.sellaren.app.matches

import com.sellaren.app.net.SportApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class SportApiTest {
    @Before
    fun setUp() = SportStub.use()

    @Test
    fun pathKeepsNonEmptyParametersEncoded() {
        // Null and empty values are dropped and numbers are printed as they are. Values are
        // form-encoded, so a space becomes + and & becomes %26.
        assertEquals(
            "/v1/events?status=live&limit=40&cursor=a+b%26c",
            SportApi.path("/v1/events", "status" to "live", "sport" to null, "game" to "", "limit" to 40, "cursor" to "a b&c"),
        )
        assertEquals("/v1/sports", SportApi.path("/v1/sports"))
    }

    @Test
    fun rawAnswersFromDemoThenCacheThenHttp() = runBlocking<Unit> {
        // The most specific demo key whose parameters are all in the request wins.
        SportApi.demo["/v1/events"] = "any"
        SportApi.demo["/v1/events?status=live"] = "live"
        // Both demo keys fit a live request, and the one that also names the status wins. A
        // finished request fits only the bare path.
        assertEquals("live", SportApi.raw("/v1/events?status=live", 60))
        assertEquals("any", SportApi.raw("/v1/events?status=finished", 60))
        SportApi.demo.clear()

        val body = SportApi.raw("/v1/sports", 60)
        assertTrue(body, body.contains("\"Football\""))
        // Within the max age the cache answers even when the server is gone.
        System.setProperty("sportapi.url", "http://localhost:1")
        assertEquals(body, SportApi.raw("/v1/sports", 60))
        // With a max age of 0 the cached body no longer counts, so the call goes to the dead
        // server and throws IOException.
        assertThrows(java.io.IOException::class.java) { runBlocking { SportApi.raw("/v1/sports", 0) } }
    }

    @Test
    fun non2xxThrowsApiException() {
        // The stub has no event 999, and a non-2xx status becomes ApiException with the code in
        // its message.
        val e = assertThrows(SportApi.ApiException::class.java) { runBlocking { SportApi.raw("/v1/events/999", 60) } }
        assertEquals("HTTP 404", e.message)
    }
}
