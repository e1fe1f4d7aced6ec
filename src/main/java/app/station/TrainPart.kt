/*
 * Runs the station's single train line: it keeps at most one current train, schedules the next one
 * and reacts to train state changes. The preload task created in doCreatePreloadTask supplies the
 * assets, and doAfterAttach builds the TrainFactory from them, so preloading has to run before
 * attach. Once attached, the ticker counts nextTrainDelay down and starts a train when it runs
 * out. A stopped passenger train is served by street life, and a gone train clears currentTrain
 * and schedules another. Debug entry points replace or restart the current train on demand.
 */
package app.station

import yo.lib.gl.stage.landscape.LandscapePart
import yo.lib.gl.town.street.MenController
import yo.lib.gl.town.street.StreetLife
import yo.lib.gl.town.train.PassengerTrain
import yo.lib.gl.town.train.Train
import rs.lib.gl.actor.ActorEvent
import rs.lib.mp.Debug
import rs.lib.mp.ErrorReporter
import rs.lib.mp.Logger
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.task.Task
import rs.lib.util.RandomUtil

class TrainPart : LandscapePart(null, null, null) {
    /**
     * Assigned in doCreatePreloadTask and read in doAfterAttach.
     */
    private lateinit var trainCollectionPreloadTask: TrainCollectionPreloadTask

    var currentTrain: Train? = null

    private lateinit var factory: TrainFactory

    /**
     * Counts only trains started by onTick and widens the random scheduling window.
     */
    private var trainCount: Long = 0
    private val trackPart: LandscapePart = LandscapePart("track", "tunnelFront")
    /**
     * -1 means no train is pending, and onTick does nothing while it holds that value.
     */
    var nextTrainDelay: Long = -1
    private val onTick = object : EventListener<Event> {
        override fun onEvent(e: Event?) {
            var dt: Long = stageModel.ticker.deltaMs
            if (nextTrainDelay == -1L) return
            // For example, a delay of 100 ms and a tick of 150 ms leave -50, which starts a train
            // and resets the delay to -1.
            nextTrainDelay -= dt
            if (nextTrainDelay < 0L) {
                nextTrainDelay = -1L
                // A train still on the track is reported as an error rather than replaced, so a
                // second train is never started here.
                if (currentTrain == null) {
                    startTrain(Float.NaN, null)
                    trainCount++
                    return
                }
                ErrorReporter.report(IllegalStateException("currentTrain is not null"))
                return
            }
        }
    }

    private val onTrainStateChange = object: EventListener<ActorEvent> {
        override fun onEvent(e: ActorEvent?) {
            // checkNotNull throws on a null event, and the cast requires a
            // VehicleStateChangeEvent.
            val event = checkNotNull(e) as yo.lib.gl.town.vehicle.VehicleStateChangeEvent
            val train = event.actor as Train
            Logger.log("train state change, state=" + train.state)
            // A stopped train is handed to passenger loading. A gone one is released and a random
            // next train is scheduled.
            if (event.state == Train.STATE_STOPPED) {
                loadPassengers(train)
                return
            }
            if (event.state == Train.STATE_GONE) {
                currentTrain = null
                scheduleNextTrain(-1L)
                return
            }
        }
    }

    init {
        add(trackPart)
    }

    /**
     * Places a random goods train at 1500*vectorScale heading in direction 2 with zero velocity;
     * unlike startTrain, it does not call start.
     */
    private fun spawnTrain() {
        currentTrain?.dispose()

        val train = factory.randomTrain()
        train.preciseStopX = (-160.0F) * vectorScale
        train.preferredVx = 200.0F * vectorScale / 1000.0F
        train.vx = 0.0f
        train.x = 450.0F * vectorScale
        train.preciseStopX = Float.NaN

        train.direction = 2
        var x = (if (train.direction == 1) -370.0F else 1500.0F) * vectorScale
        train.x = x

        placeTrain(train)
    }

    private fun spawnTrainNow() {
        spawnTrain()
    }

    /**
     * Does nothing unless debugging is enabled; otherwise it forces a passenger train.
     */
    fun resetPassengerTrain() {
        if (Debug.enabled) {
            val train = currentTrain
            if (train != null) {
                train.dispose()
            }

            startTrain(Float.NaN, "passenger")
        }
    }

    override fun doAfterAttach() {
        val landscape = landscape as StationLandscape
        val streetLife: StreetLife = landscape.streetLife
        val menController: MenController = streetLife.menController
        val manFactory = menController.factory
        val task = trainCollectionPreloadTask
        // The factory is built from the preloaded sprite tree and armatures and from street life's
        // man factory and density controller.
        factory = TrainFactory(view, task.spriteTree, task.armatureFactoryCollection, manFactory, streetLife.menController.densityController)
        stageModel.ticker.onTick.add(onTick)
        // With a 40% chance a train is already present at a random x between -200 and 1200;
        // otherwise the first train waits up to 10 s.
        if (Math.random() < 0.4) {
            startTrain(RandomUtil.randomFloat(-200.0F, 1200.0F), null)
            return
        }

        scheduleNextTrain((Math.random() * 10.0 * 1000.0).toLong())
    }

    override fun doCreatePreloadTask(): Task<*> {
        trainCollectionPreloadTask = TrainCollectionPreloadTask(landscape)
        return trainCollectionPreloadTask
    }

    override fun doDetach() {
        // Unhooking the ticker first stops onTick from starting a train while the current one is
        // torn down.
        stageModel.ticker.onTick.remove(onTick)
        currentTrain?.dispose()
        currentTrain = null
    }

    override fun doSpecialEvent(event: String?): Boolean {
        // A "q" special event spawns a train immediately and reports the event as handled.
        if (event == "q") {
            spawnTrainNow()
            return true
        }
        return false
    }

    private fun placeTrain(train: Train) {
        // Every train runs at the same track height, in the track part's container, and becomes
        // currentTrain.
        train.y = 1192.0F * vectorScale
        trackPart.contentContainer.addChild(train)
        currentTrain = train
        // On disposal the listener removes itself and the state listener, so a disposed train no
        // longer sends events into this part.
        train.onDisposed.add(object : EventListener<ActorEvent> {
            override fun onEvent(e: ActorEvent?) {
                train.onDisposed.remove(this)
                train.onStateChange.remove(onTrainStateChange)
            }
        })

        train.onStateChange.add(onTrainStateChange)
    }

    private fun scheduleNextTrain(delay: Long) {
        if (delay == -1L) {
            // The upper bound is min(60, 30 + 5*trainCount) seconds: with trainCount 0 the delay
            // is 5 to 30 s, and from 6 trains on it is 5 to 60 s.
            nextTrainDelay = RandomUtil.randomLong(5000L, minOf(60L, (30 + 5 * trainCount)) * 1000L)
        } else {
            nextTrainDelay = delay
        }
    }

    private fun loadPassengers(train: Train) {
        val streetLife = (landscape as StationLandscape).streetLife
        // Only passenger trains are served, and street life is prepared before servePassengerTrain
        // is called.
        if (train.type == "passenger") {
            val passengerTrain = train as PassengerTrain
            streetLife.prepareForPassengerTrain()
            streetLife.servePassengerTrain(passengerTrain)
        }
    }

    // A NaN x places the train at the land edge it enters from.
    private fun startTrain(x: Float, type: String?) {
        currentTrain?.dispose()

        var train: Train
        // A null type picks passenger or random goods at 50% each, while "goods" always goes
        // through randomTrain.
        if (type == "passenger") {
            train = factory.createPassengerTrain()
        } else if (type == "goods") {
            train = factory.randomTrain()
        } else if (Math.random() < 0.5) {
            train = factory.createPassengerTrain()
        } else {
            train = factory.randomTrain()
        }

        var direction = 2
        if (Math.random() < 0.5) {
            direction = 1
        }
        train.direction = direction
        // The stop point is -400 or 1600 times vectorScale; passenger trains always stop there,
        // goods trains 20% of the time, and non-stopping goods trains run at 300 instead of 200.
        val stopX = if (train.direction == 1) -400.0F else 1600.0F
        if (train.type == "passenger") {
            train.preciseStopX = stopX * vectorScale
        }

        var speed = 200
        if (train.type == "goods") {
            if (Math.random() < 0.2) {
                train.preciseStopX = stopX * vectorScale
            } else {
                speed = 300
            }
        }

        // Speed is in scaled units per millisecond, and vx starts equal to it so that the train
        // enters already at full speed.
        train.preferredVx = speed.toFloat() * vectorScale / 1000.0f
        train.vx = train.preferredVx

        train.x = if (x.isNaN()) getStartX(train.direction) else x
        placeTrain(train)
        train.start()
    }

    private fun getStartX(direction: Int): Float {
        if (direction == 1) {
            // Direction 1 enters from the right edge of the land and any other direction from x 0.
            return landscape.land.width
        }

        return 0.0F
    }

    fun resumeOrStartTrain() {
        val train = currentTrain
        if (train != null) {
            // With debugging enabled the current train is always replaced by a fresh one;
            // otherwise only a stopped train is restarted, with a 4000 ms boost.
            if (Debug.enabled) {
                train.dispose()
                startTrain(Float.NaN, null)
            } else if (train.isStopped) {
                train.start()
                train.releaseBoostStream(4000L)
            }
        } else {
            startTrain(Float.NaN, null)
        }
    }
}
