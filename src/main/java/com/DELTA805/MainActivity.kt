/*
 * Launch activity that does nothing but inflate its layout; the fragment placed there does all the
 * WebView set-up.
 */
package com.DELTA805

import android.app.Activity
import android.os.Bundle

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout holds the refresh button and the slot fragment.
        setContentView(R.layout.activity_main)
    }
}
