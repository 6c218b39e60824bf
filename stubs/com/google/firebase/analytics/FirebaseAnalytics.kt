// Plain stand-in for the analytics service (not rebuilt here): it logs each event with its parameters.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics {
    object Param {
        const val CONTENT_TYPE = "content_type"
        const val ITEM_NAME = "item_name"
    }

    fun a(params: Bundle) {
        // Unlike the real library, this only logs; nothing reaches the analytics service.
        Log.i("FirebaseAnalytics", params.toString())
    }
}
