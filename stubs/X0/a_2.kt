// Stand-in for the JSON body of a response: a_2 the body, b_2 an object, c_2 an array. Hands on to org.json.
package X0

import org.json.JSONArray
import org.json.JSONObject

class a_2(text: String) {
    private val body = JSONObject(text)

    fun a() = b_2(body)
}

class b_2(private val json: JSONObject) {
    fun f(name: String) = b_2(json.getJSONObject(name))
    fun e(name: String) = c_2(json.getJSONArray(name))
    fun a(name: String): Any? = json.get(name)
}

class c_2(private val json: JSONArray) {
    val j: List<Any?> = List(json.length()) { json.get(it) }

    fun b(i: Int) = b_2(json.getJSONObject(i))
    fun get(i: Int): Any? = j[i]
}
