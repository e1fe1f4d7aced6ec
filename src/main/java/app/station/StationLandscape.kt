/*
 * Assembles the station landscape: a wind model, a LandscapeView with fixed scale and parallax
 * settings, and a tree of parts under a season book. doInit adds the street life with its house
 * line, then birds, pumpkins, airplanes, balloons, the tunnel with its rails and train part, wind
 * turbines, river scenery and an extra part. The lateinit fields streetLife, houseLine, windModel
 * and trainsPart are set there. HouseDoorPart and PumpkinsPart read them, so nothing may touch
 * them before doInit. The wind model follows the landscape's play state and is disposed before the
 * base class.
 */
package app.station

import engine.lib.FloatRange
import yo.lib.gl.stage.landscape.LandPart
import yo.lib.gl.stage.landscape.Landscape
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.stage.landscape.parts.BirdsPart
import yo.lib.gl.stage.landscape.parts.SpriteTreeSeasonBook
import yo.lib.gl.stage.landscape.parts.StaticObjectPart
import yo.lib.gl.stage.landscape.parts.airplane.AirplanesPart
import yo.lib.gl.stage.landscape.parts.balloon.BalloonsPart
import yo.lib.gl.stage.sky.ClassicSkyPart
import yo.lib.gl.stage.util.DynamicWindModel
import yo.lib.gl.town.street.Street

class StationLandscape : Landscape() {
    lateinit var streetLife: StationStreetLife
    lateinit var houseLine: HouseLine
    lateinit var windModel: DynamicWindModel
    lateinit var trainsPart: TrainPart

    /**
     * The wind model is paused and resumed together with the rest of the content.
     */
    override fun doContentPlay(isPlay: Boolean) {
        super.doContentPlay(isPlay)
        windModel.isPlay = isPlay
    }

    override fun doDispose() {
        // The wind model is disposed first, then the base class tears down the view and parts.
        windModel.dispose()
        super.doDispose()
    }

    override fun doInit() {
        windModel = DynamicWindModel().also {
            it.stageModel = stageModel
            it.isPlay = isPlay
        }
        val view = LandscapeView(this)
        // Source coordinates are scaled by this factor throughout the station parts, e.g. 1500 *
        // 1.06666666 ≈ 1600.
        view.vectorScale = 1.06666666f
        view.setLandParallaxRadiusVector(30f, 10f)
        view.parallaxFocalLength = 1f
        view.parallaxDistanceToLand = 700f
        // With the scale above, this gives 7.2352941 * 1.06666666 ≈ 7.72 pixels per meter.
        view.pixelsPerMeter = 7.2352941f * view.vectorScale
        this.view = view

        view.addSkyPart(ClassicSkyPart("sky"))
        val land = LandPart("land")
        view.addLandPart(land)
        val seasonBook = SpriteTreeSeasonBook("seasonBook")
        land.add(seasonBook)

        streetLife = StationStreetLife("streetLife")
        // This assumes the first road of the street life is a Street; any other type makes the
        // cast throw.
        val street = streetLife.roads[0] as Street
        houseLine = HouseLine(streetLife, street)
        streetLife.add(houseLine)

        // The value 700 matches parallaxDistanceToLand and the tunnel and train parts, so these
        // layers share one parallax depth.
        streetLife.setParallaxDistance(700f)
        seasonBook.add(streetLife)

        /**
         * Birds
         */
        run {
            val birds = BirdsPart(300f, "birds", "streetLife")
            birds.setParallaxDistance(Float.NaN)
            birds.birdType = "crow"
            seasonBook.add(birds)
            birds.vectorHeight = 150f
        }

        // halloween pumpkins
        streetLife.add(PumpkinsPart())


        // airplanes
        seasonBook.add(AirplanesPart().also {
            it.yRange = FloatRange(500f, 980f)
            it.distanceRange = FloatRange(500f, 2500f)
        })
        seasonBook.add(BalloonsPart("balloons", "streetLife").also {
            it.zRange = FloatRange(350f, 1200f)
            // The ground level is scaled like the other coordinates: 990 * 1.0667 ≈ 1056.
            it.setGroundLevel(990f * view.vectorScale)
        })

        /**
         * Tunnel
         */
        run {
            val tunnelFront = StaticObjectPart("tunnelFront", 10f)
            tunnelFront.setParallaxDistance(700f)
            tunnelFront.snowAlways = true
            seasonBook.add(tunnelFront)

            val asphalt = StaticObjectPart("asphalt", 170f)
            asphalt.setParallaxDistance(700f)
            seasonBook.add(asphalt)

            val rails = StaticObjectPart("rails", 10f)
            rails.setParallaxDistance(700f)
            seasonBook.add(rails)

            val tunnelBack = StaticObjectPart("tunnelBack", 10f)
            tunnelBack.setParallaxDistance(700f)
            seasonBook.add(tunnelBack)

            // trainsPart is assigned only here, so HouseDoorPart's tap handlers depend on doInit
            // having run.
            trainsPart = TrainPart()
            trainsPart.setParallaxDistance(700f)
            seasonBook.add(trainsPart)
        }

        /**
         * Wind turbine behind train station
         */
        run {
            val windTurbineBig = WindWheelPart("windTurbineBig", 1500f)
            // The turbines sit at parallax distance 1000, and the river layers further back at
            // 2000.
            windTurbineBig.setParallaxDistance(1000f)
            seasonBook.add(windTurbineBig)

            val windTurbineSmall = WindWheelPart("windTurbineSmall", 2000f)
            windTurbineSmall.setParallaxDistance(1000f)
            seasonBook.add(windTurbineSmall)

            val riverValley = StaticObjectPart("riverValley", 1000f)
            riverValley.setParallaxDistance(2000f)
            // Unlike tunnelFront, which has snowAlways, the river valley and river get snow only
            // in winter.
            riverValley.snowInWinter = true
            seasonBook.add(riverValley)

            val river = StaticObjectPart("river", 2000f)
            river.setParallaxDistance(2000f)
            river.snowInWinter = true
            seasonBook.add(river)
        }

        // extra
        run {
            seasonBook.add(ExtraPart())
        }

    }

}
