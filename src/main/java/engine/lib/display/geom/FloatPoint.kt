/*
 * A mutable point whose coordinates both default to zero.
 */
package engine.lib.display.geom

class FloatPoint(var x: Float = 0f, var y: Float = 0f)
