// Stand-in for the JSON library's exception for a value of the wrong type.
package q3

class a_2(message: String) : RuntimeException(message) {
    companion object {
        fun g(index: Int, type: String) = a_2("Value at $index is not a $type")
    }
}
