/*
 * Static wrappers over kotlin.random.Random's default generator, callable from Java through
 * @JvmStatic. The int and long helpers exclude max and throw when max is not above min. The item
 * pickers throw on an empty list or array.
 */
package rs.lib.util

import kotlin.random.Random

object RandomUtil {
    /** A float in [min, max). */
    @JvmStatic
    fun randomFloat(min: Float, max: Float): Float = min + Random.nextFloat() * (max - min)

    /** A long in [min, max). */
    @JvmStatic
    fun randomLong(min: Long, max: Long): Long = Random.nextLong(min, max)

    /** An int in [min, max). */
    @JvmStatic
    fun randomInt(min: Int, max: Int): Int = Random.nextInt(min, max)

    @JvmStatic
    fun nextDouble(): Double = Random.nextDouble()

    @JvmStatic
    fun <T> randomItem(items: List<T>): T = items[Random.nextInt(items.size)]

    @JvmStatic
    fun <T> randomItem(items: Array<T>): T = items[Random.nextInt(items.size)]

    @JvmStatic
    fun randomElement(items: Array<*>): Any? = items[Random.nextInt(items.size)]

    @JvmStatic
    fun randomString(items: List<String>): String = randomItem(items)
}
