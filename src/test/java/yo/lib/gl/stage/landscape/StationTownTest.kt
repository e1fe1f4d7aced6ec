/*
 * Exercises the station landscape inside a YoStage driven by a hand-ticked Ticker, with no looper
 * or real time. It covers trains arriving, moving, stopping and leaving, the train factory's
 * variants, taps on named house objects, the house door, Halloween pumpkins and the town's people.
 * Each test calls show() first, which fixes the date at noon, sizes the stage and installs a fresh
 * StationLandscape. Time then advances only through pass() or ticker.tick. Several checks turn the
 * global Debug flag on, which changes what taps and resets do.
 */
package yo.lib.gl.stage.landscape

import yo.host.ui.landscape.repository.LocalLandscapeRepository
import app.station.PumpkinsPart
import app.station.StationLandscape
import app.station.TrainCollectionPreloadTask
import app.station.TrainFactory
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rs.lib.gl.actor.ActorEvent
import rs.lib.mp.Debug
import rs.lib.mp.Ticker
import rs.lib.mp.color.ColorTransformUtil
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Renderer
import yo.lib.gl.effects.halloween.Pumpkin
import yo.lib.gl.stage.YoStage
import yo.lib.gl.stage.model.YoStageModel
import yo.lib.gl.stage.model.YoStageModelDelta
import yo.lib.gl.town.man.Man
import yo.lib.gl.town.train.COLORS_DULL_CONTAINER
import yo.lib.gl.town.train.Carriage
import yo.lib.gl.town.train.GoodsVan
import yo.lib.gl.town.train.PassengerFactory
import yo.lib.gl.town.train.PassengerTrain
import yo.lib.gl.town.train.SteamerLocomotive
import yo.lib.gl.town.train.Train
import yo.lib.gl.town.vehicle.VehicleStateChangeEvent

/** The station's trains and town, as the landscape runs in a YoStage. */
@RunWith(RobolectricTestRunner::class)
class StationTownTest {
    /**
     * The ticker is handed to the model, which the stage is built on; tests move time only by
     * ticking it.
     */
    private val ticker = Ticker()
    private val model = YoStageModel(ticker)
    private val stage = YoStage(Renderer(RuntimeEnvironment.getApplication()), model)
    private lateinit var l: StationLandscape

    /** The station at noon of the day, with debug off (the app's start sets it from the manifest). */
    private fun show(month: Int = Calendar.JUNE, day: Int = 1) {
        // Debug is a global flag that some tests here turn on and never reset, so it is cleared
        // before each landscape is built.
        Debug.enabled = false
        // Months are Calendar constants, so the default is June 1 and the Halloween test passes
        // Calendar.OCTOBER with day 31.
        model.moment.localTime.set(2024, month, day, 12, 0)
        stage.setSize(800f, 600f)
        // The info with the station id is set before setLandscape, so the landscape already has it
        // when the stage takes it.
        l = StationLandscape().also { it.info = LandscapeInfo(LocalLandscapeRepository.STATION_ID); stage.setLandscape(it) }
    }

    /** Lets time pass in 16 ms ticks until the condition holds or [ms] have passed. */
    private fun pass(ms: Long, until: () -> Boolean): Boolean {
        var t = 0L
        // Ticks in 16 ms steps, checking the condition before each one; for 10000 ms that is at
        // most 625 ticks. The final call reports whether the condition holds, so a timeout returns
        // false instead of throwing.
        while (t < ms && !until()) { ticker.tick(16); t += 16 }
        return until()
    }

    /**
     * Records each state change from the moment of the call; states reached earlier are not seen.
     */
    private fun states(train: Train) = ArrayList<Int>().also { s ->
        train.onStateChange.add(EventListener<ActorEvent> { s.add((it as VehicleStateChangeEvent).state) })
    }

    /**
     * The cast has no check, so a missing child fails with an exception rather than null.
     */
    private fun content(name: String) = l.streetLife.contentContainer.getChildByName(name) as DisplayObjectContainer

    /** Taps the landscape at the origin of the house's child [name]. */
    private fun tap(name: String) = floatArrayOf(0f, 0f).also { content("house").getChildByName(name).localToGlobal(it) }.let { l.tap(it[0], it[1]) }

    @Test
    fun trainsComeMoveStopAreServedLeaveAndAreScheduled() {
        show()
        val part = l.trainsPart
        assertTrue(pass(10_000) { part.currentTrain != null })
        val first = part.currentTrain!!
        val x0 = first.x
        ticker.tick(16)
        // One 16 ms tick must move the train by exactly vx * 16, in either direction.
        assertEquals(first.vx * 16, Math.abs(first.x - x0), 1e-3f)
        val firstStates = states(first)
        assertTrue(pass(600_000) { first.isDisposed })
        // The last recorded state of a train that has left is 2, and the next train's delay lies
        // between 0 and 60 s.
        assertEquals(2, firstStates.last())
        assertTrue(part.nextTrainDelay in 0..60_000)

        // A passenger train always stops at its stop, its people are served, then it goes.
        Debug.enabled = true
        // With debug on, resetPassengerTrain puts a passenger train on the track. Its recorded
        // states must be exactly 3, 1, 2 as it stops at preciseStopX and then leaves.
        part.resetPassengerTrain()
        val train = part.currentTrain as PassengerTrain
        val s = states(train)
        val stopX = train.preciseStopX
        assertTrue(pass(60_000) { train.isStopped })
        // The stop position is reached within 1e-3, not overshot.
        assertEquals(stopX, train.x, 1e-3f)
        assertTrue(pass(120_000) { train.isDisposed })
        assertEquals(listOf(3, 1, 2), s)
        assertTrue(part.nextTrainDelay >= 0)
    }

    @Test
    fun everyTrainVariantBuildsWithItsCargoColoursAndCarriages() {
        show()
        val task = TrainCollectionPreloadTask(l).also { it.start() }
        val men = l.streetLife.menController
        val f = TrainFactory(l.view, task.spriteTree, task.armatureFactoryCollection, men.factory, men.densityController)
        // Names of the cargo pieces for each goods van, skipping van 0, which is the locomotive.
        fun cargo(t: Train) = t.vans.drop(1).map { v -> (v as GoodsVan).container.children.map { it.name } }
        for (t in listOf(f.randomTrain(), f.createGoodsTrain(), f.createOpenContainerTrain(), f.createTankTrain(), f.createWoodTrain(), f.createContainerTrain(), f.createPassengerTrain())) {
            // Every variant starts with a steam locomotive and has at least one van behind it.
            assertTrue(t.vans[0] is SteamerLocomotive && t.vans.size >= 2)
        }
        assertTrue(cargo(f.createWoodTrain()).all { "wood" in it && "poles" in it && "flatCar" in it })
        assertTrue(cargo(f.createTankTrain()).all { "tank" in it })
        assertTrue(cargo(f.createOpenContainerTrain()).all { "container" in it })
        for (v in f.createContainerTrain().vans.drop(1)) {
            val body = ((v as GoodsVan).container.getChildByName("container") as DisplayObjectContainer).getChildByName("body")
            // Applying the body's colour transform to white gives the tint it applies, and that
            // tint must be one of the dull container colours.
            assertTrue(ColorTransformUtil.apply(body.colorTransform, 0xffffff) in COLORS_DULL_CONTAINER)
        }
        val p = f.createPassengerTrain() as PassengerTrain
        val carriages = p.vans.drop(1).map { it as Carriage }
        // With three carriages, first is true only for the front one and last only for the rear
        // one.
        assertEquals(listOf(true, false, false), carriages.map { it.first })
        assertEquals(listOf(false, false, true), carriages.map { it.last })
        // Both sides apply a colour transform to black. The expected transform is built from
        // carriageColor by setColor, so the first carriage's wall must carry exactly that colour.
        assertEquals(ColorTransformUtil.apply(FloatArray(8).also { ColorTransformUtil.setColor(it, p.carriageColor) }, 0), ColorTransformUtil.apply(carriages[0].body.getChildByName("wall").colorTransform, 0))
    }

    @Test
    fun cockStartsOrResumesScissorsResetInDebugAndQSpawns() {
        show()
        val part = l.trainsPart
        // Clears any train already on the track, so the tap has to start a new one.
        part.currentTrain?.dispose()
        part.currentTrain = null
        assertTrue(tap("cock"))
        val train = part.currentTrain!!
        // Sets the stop one unit from x, on the side picked by direction, so the train counts as
        // stopped within a second.
        train.preciseStopX = train.x + if (train.direction == 1) -1f else 1f
        assertTrue(pass(1_000) { train.isStopped })
        // A second tap on the stopped train must set it moving again.
        tap("cock")
        assertFalse(train.isStopped)

        // With debug off, scissors leave the same train. With debug on, they dispose it and put a
        // passenger train in its place.
        tap("scissors")
        assertSame(train, part.currentTrain)
        Debug.enabled = true
        tap("scissors")
        assertTrue(train.isDisposed && part.currentTrain is PassengerTrain)

        // Special event q returns true and spawns a new train at x = 1500 times the view's
        // vectorScale.
        assertTrue(l.specialEvent("q"))
        assertNotSame(train, part.currentTrain)
        assertEquals(1500f * l.view.vectorScale, part.currentTrain!!.x, 1e-3f)
    }

    @Test
    fun houseHasThreeRoomsAndItsDoorLetsAPersonIn() {
        show()
        val house = content("house")
        // The house holds three named rooms, w1Room to w3Room.
        assertTrue(listOf("w1Room", "w2Room", "w3Room").all { house.getChildByName(it) != null })
        val door = l.houseLine.house.door
        val controller = l.streetLife.menController
        val man = controller.spawnMan()
        controller.sendToDoor(man, door)
        var openAtEnter = false
        // The door's state is sampled at the moment the man is disposed, when he goes in.
        man.onDisposed.add(EventListener { openAtEnter = door.isOpen })
        assertTrue(pass(60_000) { man.isDisposed })
        assertTrue(openAtEnter)
        // He ends at the x of the door's entry point on screen.
        assertEquals(door.enterScreenPoint.x, man.screenX, 1e-3f)
        // The door closes again within 5 s.
        assertTrue(pass(5_000) { !door.isOpen })
    }

    @Test
    fun pumpkinsStandOnHalloweenOnlyAndDoNotDouble() {
        show(Calendar.OCTOBER, 31)
        fun pumpkins() = l.streetLife.contentContainer.children.count { it is Pumpkin }
        // On October 31, three pumpkins stand in the street content.
        assertEquals(3, pumpkins())
        val part = l.streetLife.children.first { it is PumpkinsPart }
        // Detaching and reattaching the part must not add a second set.
        part.detach()
        part.attach()
        assertEquals(3, pumpkins())
        // Moves the day past October 31 and applies a day delta; afterwards no pumpkins remain.
        model.moment.localTime.set(Calendar.DAY_OF_MONTH, 32)
        model.apply(YoStageModelDelta().also { it.day = true })
        assertEquals(0, pumpkins())
    }

    @Test
    fun townActorsLoadAndMakeStreetPeopleEngineersAndPassengers() {
        show()
        val men = l.streetLife.menController
        // A man has art when his body holds a child named after his kind.
        fun Man.hasArt() = body.getChildByName(kind) != null
        assertTrue(men.spawnMan().hasArt())
        val passengers = PassengerFactory(men.factory, men.densityController)
        assertTrue(passengers.randomisePassenger().hasArt() && passengers.randomiseEngineer().hasArt())
        val train = l.trainsPart.also { it.resumeOrStartTrain() }.currentTrain!!
        // On a started train, the locomotive's engineer carries a figure named gentleman.
        assertNotNull((train.vans[0] as SteamerLocomotive).engineer.body.getChildByName("gentleman"))
    }
}
