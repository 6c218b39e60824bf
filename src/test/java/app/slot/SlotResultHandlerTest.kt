/*
 * Robolectric tests that check the whole path from a fetched config to WebView state by launching
 * MainActivity against a local HttpServer. Each test changes one value of a JSON config, then
 * reads the outcome from shadows, toasts, logcat or the override kept in O2.c_2. Exceptions from
 * the handlers escape start, so assertThrows can wrap start itself.
 */
package app.slot

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import android.widget.ProgressBar
import com.DELTA805.MainActivity
import com.DELTA805.R
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers.getField
import java.net.InetSocketAddress
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SlotResultHandlerTest {
    private var server: HttpServer? = null

    @After
    fun stopServer() {
        server?.stop(0)
    }

    /**
     * Defaults give two urls, proxy on and red; a test changes one value to reach an edge case,
     * e.g. urls = "[]" for no entries or color = "" for no colour.
     */
    private fun config(urls: String = """["https://a.test/","https://b.test/"]""", proxy: Boolean = true, color: String = "#FF0000") =
        """{"data":{"menu":[{"menu":[{"name":"Slots","url":$urls,"proxy":$proxy}]}],
        "proxy":{"ip":"Proxy.test","port":8080,"username":"user","password":"pass"},"color":{"progress_bar":"$color"},
        "toast":{"back_button":"Back","refresh_button":"Refreshed"}}}"""

    // Serves the config (none when null) at the config URL, launches the app and runs its main thread
    // until the WebView loads a url; what the handler throws comes out of idle().
    private fun start(config: String?): MainActivity {
        // Tests that call start twice, such as the proxy one, would otherwise find the port still
        // bound.
        stopServer()
        val url = URL(RuntimeEnvironment.getApplication().getString(R.string.config_url))
        if (config != null) server = HttpServer.create(InetSocketAddress("127.0.0.1", url.port), 0).apply {
            createContext(url.path) { exchange ->
                exchange.sendResponseHeaders(200, 0)
                exchange.responseBody.use { it.write(config.toByteArray()) }
            }
            start()
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 100 rounds of 50 ms give the background fetch about 5 s; each idle() runs whatever has
        // been posted to the main thread by then.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (shadowOf(activity.webView()).lastLoadedUrl != null) return activity
            Thread.sleep(50)
        }
        // Returned even when no url was loaded, so a slow or failed load shows up as a failed
        // assertion rather than a hang.
        return activity
    }

    private fun MainActivity.webView() = findViewById<WebView>(R.id.webView)

    @Test
    fun loadsOneOfTheUrlsAfterClearingHistory() {
        val webView = shadowOf(start(config()).webView())
        assertTrue(webView.lastLoadedUrl in listOf("https://a.test/", "https://b.test/"))
        assertTrue(webView.wasClearHistoryCalled())
    }

    @Test
    fun loadThrowsOnAnEmptyUrlListOrAUrlThatIsNotAString() {
        assertThrows(IllegalArgumentException::class.java) { start(config(urls = "[]")) }
        assertThrows(q3.a_2::class.java) { start(config(urls = "[7]")) }
    }

    @Test
    fun logsTheEntryNameToAnalytics() {
        start(config())
        // single() also fails unless exactly one event was logged, even though two handlers run on
        // the same result.
        val event = ShadowLog.getLogsForTag("FirebaseAnalytics").single().msg
        assertTrue(event, "content_type=Slots" in event && "item_name=Slots" in event)
    }

    @Test
    fun refreshButtonShowsItsToastAndReloads() {
        val activity = start(config())
        activity.findViewById<View>(R.id.refreshButton).performClick()
        assertEquals("Refreshed", ShadowToast.getTextOfLatestToast())
        assertEquals(1, shadowOf(activity.webView()).reloadInvocations)
    }

    @Test
    fun tintsTheProgressBarAndThrowsOnAnUnreadableColour() {
        val bar = start(config()).findViewById<ProgressBar>(R.id.progressBar)
        assertEquals(BlendModeColorFilter(Color.RED, BlendMode.SRC_IN), bar.indeterminateDrawable.colorFilter)
        assertThrows(StringIndexOutOfBoundsException::class.java) { start(config(color = "")) }
    }

    @Test
    fun backKeyGoesBackOnlyOnReleaseWithHistory() {
        val webView = start(config()).webView()
        // The key listener has no public getter, so reflection reads it from View's private
        // mListenerInfo and that object's mOnKeyListener field.
        val listener = getField<View.OnKeyListener>(getField(webView, "mListenerInfo"), "mOnKeyListener")
        val release = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
        // Trace: release with no history gives false; after setCanGoBack(true), press gives false
        // and release gives true, with one toast and one goBack.
        assertFalse(listener.onKey(webView, KeyEvent.KEYCODE_BACK, release))
        shadowOf(webView).setCanGoBack(true)
        assertFalse(listener.onKey(webView, KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(listener.onKey(webView, KeyEvent.KEYCODE_BACK, release))
        assertEquals("Back", ShadowToast.getTextOfLatestToast())
        assertEquals(1, shadowOf(webView).goBackInvocations)
    }

    @Test
    fun proxyOverrideFollowsTheEntrysProxyFlag() {
        start(config())
        val proxy = O2.c_2.a!!
        assertEquals(listOf("Proxy.test:8080", "direct://"), proxy.a)
        assertEquals(emptyList<Any?>(), proxy.b)
        assertFalse(proxy.c)
        start(config(proxy = false))
        assertNull(O2.c_2.a)
    }

    @Test
    fun proxyLoginOnlyForTheProxyHost() {
        val webView = start(config()).webView()
        // The host matches ignoring case, and also with the port appended; other.test is cancelled
        // and gets no credentials.
        for ((host, login) in listOf("PROXY.TEST" to "user:pass", "proxy.test:8080" to "user:pass", "other.test" to "cancel")) {
            var proceeded = ""
            val handler = object : HttpAuthHandler() {
                override fun proceed(username: String, password: String) {
                    proceeded += "$username:$password"
                }

                override fun cancel() {
                    proceeded += "cancel"
                }
            }
            shadowOf(webView).webViewClient.onReceivedHttpAuthRequest(webView, handler, host, "realm")
            assertEquals(host, login, proceeded)
        }
    }

    @Test
    fun pageLoadHidesTheWebViewAndProgressShowsTheBarUntilDone() {
        val activity = start(config())
        val webView = activity.webView()
        val bar = activity.findViewById<ProgressBar>(R.id.progressBar)
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://a.test/", null)
        assertEquals(View.GONE, webView.visibility)
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://a.test/")
        assertEquals(View.VISIBLE, webView.visibility)
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 40)
        assertEquals(View.VISIBLE to 40, bar.visibility to bar.progress)
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun failedFetchThrowsNotImplemented() {
        // No server is started, so the fetch fails and the failure result must end in
        // NotImplementedError out of idle().
        assertThrows(NotImplementedError::class.java) { start(null) }
    }
}
