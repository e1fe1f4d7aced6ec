package shared.core.random

import kotlin.random.Random

/** Picks values at random in proportion to their weights; each pair is (weight, value). */
class WeightedRandom<T>(private val items: Array<Pair<Float, T>>) {
    private val total = items.sumOf { it.first.toDouble() }.toFloat()

    fun next(): T {
        var r = Random.nextFloat() * total
        for (item in items) {
            r -= item.first
            if (r < 0f) return item.second
        }
        return items.last().second
    }
}
