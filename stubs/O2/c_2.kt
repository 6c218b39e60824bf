// Plain stand-in for WebView's proxy controller (WebView's network stack is not rebuilt here): it keeps
// the override in a and runs the listener on the executor.
package O2

import java.util.concurrent.Executor

object c_2 {
    var a: r.f_2? = null

    fun F() = this

    fun G(config: r.f_2, executor: Executor, listener: Runnable) {
        a = config
        executor.execute(listener)
    }

    fun x(listener: Runnable, executor: Executor) {
        a = null
        executor.execute(listener)
    }
}
