package yo.lib.gl.town.train

import yo.lib.gl.town.man.ClassicManFactory
import yo.lib.gl.town.man.Man
import yo.lib.gl.town.street.MenDensityController

/** Makes the people of a train from the town's man factory: passengers of the street's mix, and engineers. */
class PassengerFactory(private val manFactory: ClassicManFactory, private val densityController: MenDensityController) {
    fun randomisePassenger(): Man = manFactory.create(densityController.randomKind())

    fun randomiseEngineer(): Man = manFactory.create("gentleman")

    /** A value that goes linearly between (x, value) points, held beyond the ends. */
    class Interpolator(private val points: Array<Pair<Float, Float>>) {
        fun get(x: Float): Float {
            val i = points.indexOfFirst { it.first >= x }
            if (i == -1) return points.last().second
            if (i == 0) return points[0].second
            val (x0, v0) = points[i - 1]
            val (x1, v1) = points[i]
            return v0 + (v1 - v0) * (x - x0) / (x1 - x0)
        }
    }

    companion object {
        /** How many people are about (0 to 1) by the local hour: few at night, most at the rush hours. */
        val densityInterpolator = Interpolator(arrayOf(Pair(0f, 0.1f), Pair(6f, 0.3f), Pair(8f, 1f), Pair(11f, 0.5f), Pair(17f, 0.5f), Pair(19f, 1f), Pair(23f, 0.2f), Pair(24f, 0.1f)))
    }
}
