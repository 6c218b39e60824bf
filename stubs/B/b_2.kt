// Stand-in for the blend mode of a colour filter. Hands on to android.graphics.
package B

typealias b_2 = android.graphics.BlendMode
