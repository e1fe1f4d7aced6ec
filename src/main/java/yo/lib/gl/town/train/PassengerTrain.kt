/*
 * Builds a passenger train whose carriage colour is picked by weight, whose doorways are a coin
 * toss, and whose passenger density starts from a curve over the local real hour and is then
 * randomly pushed up or down.
 */
package yo.lib.gl.town.train

import rs.lib.mp.Logger
import shared.core.random.WeightedRandom
import yo.lib.gl.stage.landscape.LandscapeView

public class PassengerTrain(landscapeView: LandscapeView) : Train(landscapeView, "passenger") {
    private val carriageColorRandomiser: WeightedRandom<Int>
    public val carriageColor: Int
    public val haveDoorways = Math.random() < 0.5
    public var passengerDensity: Float = 0f
        private set

    init {
        // Red, blue and green are drawn with weights 0.2, 0.3 and 0.5.
        this.carriageColorRandomiser = WeightedRandom<Int>(arrayOf(Pair(0.2f, COLOR_RED), Pair(0.3f, COLOR_BLUE), Pair(0.5f, COLOR_GREEN)))
        this.carriageColor = carriageColorRandomiser.next()
        // testColorIndex lives in the companion, so every train built shares and advances it; the
        // logged value wraps modulo TEST_COLORS.size.
        Logger.log("testColorIndex=${testColorIndex % TEST_COLORS.size}")
        testColorIndex++
        val moment = this.stageModel.moment
        val localRealHour = moment.getLocalRealHour()
        this.passengerDensity = PassengerFactory.densityInterpolator.get(localRealHour)
        // The two draws are independent, so the second can override the first. Example: 0.3
        // becomes 0.6 with chance 0.2, or 1.0 with chance 0.1. Likewise 0.8 becomes 0.4, or 0.1.
        if (this.passengerDensity < 0.5) {
            if (Math.random() < 0.2) {
                this.passengerDensity *= 2
            }
            if (Math.random() < 0.1) {
                this.passengerDensity = 1.0f
            }
        } else {
            if (Math.random() < 0.2) {
                this.passengerDensity /= 2
            }
            if (Math.random() < 0.1) {
                this.passengerDensity = 0.1f
            }
        }
        // Doubling a value below 0.5 stays below 1, so this only caps values above 1 that come
        // from the interpolator.
        this.passengerDensity = minOf(1.0f, this.passengerDensity)
    }

    companion object {
        var testColorIndex = 0
    }
}

const val COLOR_BLUE = 4946848
const val COLOR_GREEN = 7381094
const val COLOR_RED = 10701643

val TEST_COLORS: Array<Int> = arrayOf(4748954)
