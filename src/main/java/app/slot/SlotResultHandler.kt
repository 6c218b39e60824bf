/*
 * Reads a nested result and uses it to drive the fragment's WebView, with the constructor's
 * variant choosing the path. Variant 0 loads one randomly chosen URL. Any other variant sets up
 * the page: it sends an analytics bundle and wires the refresh button, the progress colour, the
 * back key, the proxy setting, and the WebViewClient and WebChromeClient callbacks. All of these
 * settings draw on values read once from the same result. The callbacks outlive this call, so
 * those captured values stay in use until the clients are replaced.
 */
package app.slot

import T0.C_2
import T0.G_2

import android.graphics.Bitmap
import android.os.Bundle
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.DELTA805.MainActivity
import com.DELTA805.R
import com.DELTA805.ui.slot.slotFragment
import com.google.firebase.analytics.FirebaseAnalytics

import java.security.SecureRandom
import java.util.ArrayList
import java.util.concurrent.Executor

class SlotResultHandler(private val fragment: slotFragment, private val variant: Int) : (C_2, G_2, a1.c_2) -> Unit
{
    override fun invoke(
        request: C_2,
        response: G_2,
        result: a1.c_2
    ) {
        // When result is neither a1.b_2 nor a1.a_2, invoke returns without doing anything.
        if (result is a1.b_2) {
            when (variant) {
                0 -> {
                    // Picks a random URL from the first entry of the first menu
                    val urls = (result.a() as X0.a_2).a().f("data").e("menu").b(0).e("menu").b(0).e("url")
                    // nextInt(n) yields 0 to n-1, so with 3 URLs the index is 0, 1 or 2; an empty
                    // list makes nextInt throw IllegalArgumentException.
                    val index = SecureRandom().nextInt(urls.j.size)
                    // An entry that is not a String ends the call with the exception built from
                    // the index and the expected type name.
                    val url = urls.get(index) as? String ?: throw q3.a_2.g(index, "String")
                    // Clearing the history first means the back key cannot return to pages shown
                    // before this load.
                    fragment.bindingMpoplay.webView.clearHistory()
                    fragment.bindingMpoplay.webView.loadUrl(url)
                }

                else -> {
                    // Every value used by the listeners and clients below is read here, once, and
                    // captured by them.
                    val parsedData = (result.a() as X0.a_2).a().f("data")
                    val ip = parsedData.f("proxy").a("ip")
                    val port = parsedData.f("proxy").a("port")
                    val proxyUsername = parsedData.f("proxy").a("username")
                    val proxyPassword = parsedData.f("proxy").a("password")
                    val jsonArray = parsedData.e("menu")
                    val colorProgress = parsedData.f("color").a("progress_bar")
                    val toastBack = parsedData.f("toast").a("back_button")
                    val toastRefresh = parsedData.f("toast").a("refresh_button")
                    val menuName = jsonArray.b(0).e("menu").b(0).a("name")
                    // The menu name fills both the content-type and item-name parameters of the
                    // bundle.
                    fragment.analytics.a(
                        Bundle().apply {
                            putString(
                                FirebaseAnalytics.Param.CONTENT_TYPE, menuName.toString()
                            )
                            putString(
                                FirebaseAnalytics.Param.ITEM_NAME, menuName.toString()
                            )
                        }
                    )

                    // The cast fails if the fragment has no activity or is hosted by a different
                    // one; because a view keeps one click listener, each invocation replaces the
                    // previous one.
                    val refreshButton = (fragment.activity as MainActivity).findViewById<View>(R.id.refreshButton)
                    refreshButton.setOnClickListener {
                        Toast.makeText(
                            fragment.activity,
                            toastRefresh.toString(),

                            Toast.LENGTH_SHORT
                        ).show()
                        fragment.bindingMpoplay.webView.reload()
                    }

                    // Color.parseColor throws IllegalArgumentException on text it cannot parse,
                    // such as "#GG0000", which stops this call before the back key, proxy and
                    // clients are set.
                    fragment.bindingMpoplay.progressBar.indeterminateDrawable.setColorFilter(
                        com.bumptech.glide.d_2.g(Color.parseColor(colorProgress.toString()), B.b_2.SRC_IN)
                    )

                    // The WebView must hold focus for key events, including the back key, to reach
                    // the listener below.
                    fragment.bindingMpoplay.webView.requestFocus()
                    fragment.bindingMpoplay.webView.setOnKeyListener { _, _, keyEvent ->
                        if (keyEvent.action == KeyEvent.ACTION_UP && keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
                            if (fragment.bindingMpoplay.webView.canGoBack()) {
                                Toast.makeText(
                                    fragment.activity,
                                    toastBack.toString(),
                                    Toast.LENGTH_SHORT
                                ).show()
                                fragment.bindingMpoplay.webView.goBack()
                                true
                            } else
                                false
                        } else
                            false
                    }

                    // Routes traffic through the configured proxy when the menu entry asks for it,
                    // otherwise clears any proxy override
                    if (jsonArray.b(0).e("menu").b(0).a("proxy") == true) {
                        val proxyRules = ArrayList<Any?>()
                        val bypassRules = ArrayList<Any?>()
                        val proxyConfig = r.f_2.f("$ip:$port", proxyRules, "direct://")
                        proxyConfig.a = proxyRules
                        proxyConfig.b = bypassRules
                        proxyConfig.c = false
                        // The executor runs each command directly on the calling thread, and the
                        // completion Runnable is empty, so nothing extra happens when the change
                        // is applied.
                        O2.c_2.F().G(proxyConfig, Executor { command -> command.run() }, Runnable { })
                    } else {
                        // Uses the same inline executor and empty Runnable as the proxy branch.
                        O2.c_2.F().x(Runnable { }, Executor { command -> command.run() })
                    }

                    fragment.bindingMpoplay.webView.webViewClient = object : WebViewClient() {
                        override fun onReceivedHttpAuthRequest(
                            view: WebView,
                            handler: HttpAuthHandler,
                            host: String?,
                            realm: String?
                        ) {

                            // Credentials are given only when the host equals the ip text or
                            // ip:port, ignoring case; with ip "proxyhost" and port "8080", the
                            // host "PROXYHOST:8080" matches. Other hosts get the default
                            // WebViewClient handling.
                            if (host != null &&
                                (host.equals(ip.toString(), ignoreCase = true) ||
                                    host.equals("$ip:$port", ignoreCase = true))
                            ) {
                                handler.proceed(
                                    proxyUsername.toString(),
                                    proxyPassword.toString()
                                )
                            } else {
                                super.onReceivedHttpAuthRequest(
                                    view,
                                    handler,
                                    host,
                                    realm
                                )
                            }
                        }

                        override fun onPageStarted(
                            view: WebView?,
                            url: String?,
                            favicon: Bitmap?
                        ) {
                            super.onPageStarted(
                                view,
                                url,
                                favicon
                            )
                            // Hiding the view when a page starts and showing it in onPageFinished
                            // keeps partly loaded pages out of sight.
                            fragment.bindingMpoplay.webView.setVisibility(View.GONE)
                        }

                        override fun onPageFinished(
                            view: WebView?,
                            url: String?
                        ) {
                            super.onPageFinished(
                                view,
                                url
                            )
                            fragment.bindingMpoplay.webView.setVisibility(View.VISIBLE)
                            // Focus is taken again after each load so the back-key listener keeps
                            // receiving events.
                            fragment.bindingMpoplay.webView.requestFocus()
                        }
                    }

                    fragment.bindingMpoplay.webView.webChromeClient = object : WebChromeClient() {
                        override fun onProgressChanged(
                            view: WebView,
                            newProgress: Int
                        ) {

                            super.onProgressChanged(
                                view,
                                newProgress
                            )
                            // A value of 40 shows the bar at 40; 100 hides it. Any later update
                            // below 100, as on the next page, shows the bar again.
                            fragment.bindingMpoplay.progressBar.visibility = View.VISIBLE
                            fragment.bindingMpoplay.progressBar.progress = newProgress
                            if (newProgress == 100) {
                                fragment.bindingMpoplay.progressBar.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        } else if (result is a1.a_2) {
            throw NotImplementedError()
        }
    }
}
