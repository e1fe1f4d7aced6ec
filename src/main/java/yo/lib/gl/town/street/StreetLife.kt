package yo.lib.gl.town.street

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.task.Task
import yo.lib.gl.stage.landscape.LandscapePart
import yo.lib.gl.town.man.ClassicManFactory

/**
 * The life of a town's street: its roads (the first is the street, whose ground is the art's
 * "street" node), the street's projector (set by the landscape) and, once the town actors have
 * loaded, the men controller that walks the street's people as time passes.
 */
open class StreetLife(path: String) : LandscapePart(path) {
    val roads = arrayListOf(Street())
    var projector: StreetProjector? = null
    lateinit var menController: MenController
    private lateinit var actorsPreloadTask: ClassicTownActorsPreloadTask

    private val onTick = EventListener<Event> { menController.tick(stageModel.ticker.deltaMs) }

    override fun doCreatePreloadTask(): Task<*> {
        actorsPreloadTask = ClassicTownActorsPreloadTask(landscape.yoStage)
        return actorsPreloadTask
    }

    override fun doAttach() {
        val street = roads[0]
        contentContainer.getChildByName("street")?.let {
            street.x1 = it.x
            street.x2 = it.x + it.width
            street.y1 = it.y
            street.y2 = it.y + it.height
        }
        val factory = ClassicManFactory(actorsPreloadTask.armatureFactoryCollection)
        menController = MenController(street, contentContainer, checkNotNull(projector), factory, MenDensityController(stageModel))
        stageModel.ticker.onTick.add(onTick)
    }

    override fun doDetach() {
        stageModel.ticker.onTick.remove(onTick)
        menController.dispose()
    }
}
