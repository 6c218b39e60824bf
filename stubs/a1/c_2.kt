// Stand-in for the HTTP client's result of a request: b_2 a success with its body, a_2 a failure.
package a1

abstract class c_2

class b_2(private val body: Any) : c_2() {
    fun a(): Any = body
}

class a_2 : c_2()
