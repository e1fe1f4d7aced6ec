package yo.lib.gl.town.street

import shared.core.random.WeightedRandom
import yo.lib.gl.stage.model.YoStageModel
import yo.lib.gl.town.train.PassengerFactory

/** How many people are about at the local hour (0 to 1), and the mix of their kinds. */
class MenDensityController(private val stageModel: YoStageModel) {
    val density: Float
        get() = PassengerFactory.densityInterpolator.get(stageModel.moment.getLocalRealHour())

    fun randomKind(): String = KINDS.next()

    companion object {
        private val KINDS = WeightedRandom(arrayOf(Pair(1f, "gentleman"), Pair(1f, "woman"), Pair(0.4f, "boy"), Pair(0.4f, "girl")))
    }
}
