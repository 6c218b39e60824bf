// Stand-in for the HTTP client: C_2 is a request, G_2 its response. It fetches on a background thread
// with java.net and calls the handler on the main thread with a1.b_2 (the parsed body) or a1.a_2.
package T0

import android.os.Handler
import android.os.Looper
import java.net.URL

// The handler reads nothing from the response.
class G_2

class C_2(private val url: String) {
    fun a(handler: (C_2, G_2, a1.c_2) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val result = try {
                a1.b_2(X0.a_2(URL(url).readText()))
            } catch (e: Exception) {
                a1.a_2()
            }
            main.post { handler(this, G_2(), result) }
        }.start()
    }
}
