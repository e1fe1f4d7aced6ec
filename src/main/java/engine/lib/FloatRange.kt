/*
 * A start and end pair of floats, stored without any ordering check.
 */
package engine.lib

class FloatRange(val start: Float, val end: Float)
