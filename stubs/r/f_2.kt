// Stand-in for WebView's proxy config: a the proxy rules, b the bypass rules, c reverse bypass.
package r

class f_2(var a: ArrayList<Any?>, var b: ArrayList<Any?>, var c: Boolean) {
    companion object {
        // The rule goes into rules, then the direct fallback.
        fun f(rule: String, rules: ArrayList<Any?>, direct: String): f_2 {
            rules.add(rule)
            rules.add(direct)
            return f_2(rules, ArrayList(), false)
        }
    }
}
