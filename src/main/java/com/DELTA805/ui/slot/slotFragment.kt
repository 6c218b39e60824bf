/*
 * Inflates fragment_mpoplay into a binding and asks C_2 to fetch the config_url string resource.
 * The result callback passes request, response and result to two SlotResultHandler objects, both
 * built with this fragment, one with 1 and one with 0.
 */
package com.DELTA805.ui.slot

import T0.C_2
import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import app.slot.SlotResultHandler
import com.DELTA805.R
import com.google.firebase.analytics.FirebaseAnalytics

// The views of fragment_mpoplay.xml, as a view binding gives them.
class FragmentMpoplayBinding(val root: View) {
    /**
     * If the layout lacks this id, findViewById returns null and assigning it to this non-null
     * property throws.
     */
    val webView: WebView = root.findViewById(R.id.webView)
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
}

class slotFragment : Fragment() {
    lateinit var bindingMpoplay: FragmentMpoplayBinding
    val analytics = FirebaseAnalytics()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself, and a view added twice throws for already having a parent.
        bindingMpoplay = FragmentMpoplayBinding(inflater.inflate(R.layout.fragment_mpoplay, container, false))
        // One download of the config: the set-up runs first, then a url is loaded.
        C_2(getString(R.string.config_url)).a { request, response, result ->
            SlotResultHandler(this, 1)(request, response, result)
            SlotResultHandler(this, 0)(request, response, result)
        }
        return bindingMpoplay.root
    }
}
