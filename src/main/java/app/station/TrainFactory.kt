/*
 * Builds randomised trains for the station scene. Each create method makes a Train (or a
 * PassengerTrain) and attaches a steam locomotive before any van or carriage, so the locomotive is
 * always the first van attached. Goods vans are attached in groups that share a template, a cargo
 * or a colour, which gives runs of matching wagons. randomTrain picks one goods kind by chained
 * chances, and passenger trains come only from createPassengerTrain. Display objects come from the
 * sprite tree and armature collection passed in, and one PassengerFactory supplies both engineers
 * and carriage passengers.
 */
package app.station

import rs.lib.gl.dragonBones.ArmatureFactoryCollection
import rs.lib.gl.sprite.SpriteTree
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.util.RandomUtil
import yo.lib.gl.town.man.ClassicManFactory
import yo.lib.gl.town.street.MenDensityController
import yo.lib.gl.town.train.COLORS_DULL_CONTAINER
import yo.lib.gl.town.train.Carriage
import yo.lib.gl.town.train.GoodsVan
import yo.lib.gl.town.train.PassengerFactory
import yo.lib.gl.town.train.PassengerTrain
import yo.lib.gl.town.train.SteamerLocomotive
import yo.lib.gl.town.train.Train

class TrainFactory(
    private val landscapeView: yo.lib.gl.stage.landscape.LandscapeView,
    private val spriteTree: SpriteTree,
    private val armatureFactoryCollection: ArmatureFactoryCollection,
    manFactory: ClassicManFactory,
    menDensityController: MenDensityController
) {

    /**
     * The same instance serves the locomotive's engineer and every carriage built by
     * createCarriage.
     */
    private val passengerFactory: PassengerFactory = PassengerFactory(manFactory, menDensityController)
    private fun createSteamerLocomotive(train: Train, spriteTree: SpriteTree): SteamerLocomotive {
        val factory = armatureFactoryCollection.getFactory("train_collection_skeleton")
        // includePivot is set before buildArmature so that it applies to the engine armature built
        // next.
        factory.includePivot = true
        val steamerEngineArmature = factory.buildArmature("SteamerEngine")
        val engineer = passengerFactory.randomiseEngineer()
        val headlight = spriteTree.buildDisplayObject("TrainHeadLight")
        val delegate = spriteTree.buildDisplayObject("Steamer2") as DisplayObjectContainer
        return SteamerLocomotive(train, landscapeView, delegate, steamerEngineArmature, engineer, headlight)
    }

    /**
     * Each test runs only when all earlier ones failed, so the odds are 10% open container, 9%
     * wood, 8.1% tank, 7.29% container and the remaining 65.61% generic goods.
     */
    fun randomTrain(): Train {
        if (Math.random() < 0.1) return createOpenContainerTrain()
        if (Math.random() < 0.1) return createWoodTrain()
        if (Math.random() < 0.1) return createTankTrain()
        if (Math.random() < 0.1) return createContainerTrain()
        return createGoodsTrain()
    }

    fun createGoodsTrain(): Train {
        var vanCount: Int
        val train: Train = Train(landscapeView, "goods")
        train.attachVan(createSteamerLocomotive(train, spriteTree))

        // This is the number of van groups, not vans: base 2 (90%) or 1, plus up to three more
        // increments, so 1 to 5 groups.
        vanCount = if (Math.random() < 0.9) 2 else 1
        if (Math.random() < 0.50F) ++vanCount
        if (Math.random() < 0.50F) ++vanCount
        if (Math.random() < 0.1) ++vanCount

        for (i in 0 until vanCount) {
            // Truncating 1 + r*3 gives 1 to 3 vans per group for r in [0,1), e.g. r = 0.7 gives
            // 3.1, which becomes 3.
            val vanSameCount = (1.0F + RandomUtil.nextDouble() * 3.0F).toInt()
            // One template per group, assigned before van.randomise, keeps every van in the group
            // alike.
            val template = GoodsVan.Template()
            template.randomise()
            for (j in 0 until vanSameCount) {
                val van = createGoodsVan(train)
                van.template = template
                van.randomise()
                train.attachVan(van)
            }
        }
        return train
    }

    fun createOpenContainerTrain(): Train {
        val train = Train(landscapeView, "goods")
        train.attachVan(createSteamerLocomotive(train, spriteTree))

        // This gives 1 to 3 groups.
        var vanCount = if (Math.random() < 0.4) 2 else 1
        if (Math.random() < 0.4) ++vanCount

        val cargoList: List<String> = listOf("empty", "coal", "sand")
        for (i in 0 until vanCount) {
            val cargo = RandomUtil.randomItem(cargoList)
            // check throws IllegalStateException if randomItem returns null, so a group never gets
            // a null cargo.
            check(cargo != null)
            // The first group may hold up to 5 vans and later ones up to 2, and a 10% chance adds
            // 1 or 2 more; with limit 5 and r = 0.99, 1 + 4.95 truncates to 5.
            var vanLimit = if (i == 0) 5 else 2
            if (Math.random() < 0.1) vanLimit += (1.0F + Math.random() * 2.0F).toInt()
            val vanSameCount = (1.0F + RandomUtil.nextDouble() * vanLimit).toInt()
            for (j in 0 until vanSameCount) {
                val van = createGoodsVan(train)
                // Type and load must be set before randomise so that the van randomises as a
                // loaded open container.
                van.type = "openContainer"
                van.openContainerLoad = cargo
                van.randomise()
                train.attachVan(van)
            }
        }
        return train
    }

    fun createTankTrain(): Train {
        var vanLimit: Int
        var vanSameCount: Int
        val train: Train = Train(landscapeView, "goods")
        train.attachVan(createSteamerLocomotive(train, spriteTree))
        var vanCount = if (Math.random() < 0.4) 2 else 1
        if (Math.random() < 0.4) ++vanCount
        for (i in 0 until vanCount) {
            val template = GoodsVan.Template()
            template.type = "tank"
            template.randomise()
            // Every tank group may hold up to 4 vans, and a 10% chance raises that limit; vans in
            // a group share one tank template.
            vanLimit = 4
            if (Math.random() < 0.1) vanLimit += RandomUtil.randomInt(2, 5)
            vanSameCount = (1.0F + RandomUtil.nextDouble() * vanLimit).toInt()
            for (k in 0 until vanSameCount) {
                val van = createGoodsVan(train)
                van.template = template
                van.randomise()
                train.attachVan(van)
            }
        }
        return train
    }

    /**
     * The composition is fixed at three carriages, with the first and last flags set before
     * randomise so that the end carriages are marked before they are randomised.
     */
    fun createPassengerTrain(): Train {
        val train = PassengerTrain(landscapeView)
        train.attachVan(createSteamerLocomotive(train, spriteTree))
        var carriage = createCarriage(train)
        carriage.first = true
        carriage.randomise()
        train.attachVan(carriage)

        carriage = createCarriage(train)
        carriage.randomise()
        train.attachVan(carriage)

        carriage = createCarriage(train)
        carriage.last = true
        carriage.randomise()
        train.attachVan(carriage)

        return train
    }

    fun createWoodTrain(): Train {
        val train = Train(landscapeView, "goods")
        train.attachVan(createSteamerLocomotive(train, spriteTree))

        // nextInt's upper bound is exclusive, so a wood train has 3 to 8 vans, all built
        // individually without a shared template.
        val vanCount = kotlin.random.Random.nextInt(3, 9)
        for (i in 0 until vanCount) {
            val van = createGoodsVan(train)
            van.type = "wood"
            van.randomise()
            train.attachVan(van)
        }
        return train
    }

    fun createContainerTrain(): Train {
        var vanLimit: Int
        val train = Train(landscapeView, "goods")
        train.attachVan(createSteamerLocomotive(train, spriteTree))
        var vanCount = if (Math.random() < 0.4) 2 else 1
        if (Math.random() < 0.4) ++vanCount
        // A 10% chance adds two more groups, allowing up to 5.
        if (Math.random() < 0.1) vanCount = vanCount + 2
        for (i in 0 until vanCount) {
            vanLimit = if (i == 0) 5 else 3
            if (Math.random() < 0.1) vanLimit += (1.0F + Math.random() * 2.0F).toInt()
            val vanSameCount = (1.0F + RandomUtil.nextDouble() * vanLimit).toInt()
            // One colour is drawn per group, so every van in the group gets the same primaryColor.
            val primaryColor = (RandomUtil.randomElement(COLORS_DULL_CONTAINER) as Number).toInt()
            for (j in 0 until vanSameCount) {
                val van = createGoodsVan(train)
                van.type = "container"
                van.primaryColor = primaryColor
                van.randomise()
                train.attachVan(van)
            }
        }
        return train
    }

    private fun createGoodsVan(train: Train): GoodsVan {
        // Each van gets a freshly built "GoodsVan" display object as its delegate.
        val delegate = spriteTree.buildDisplayObject("GoodsVan") as DisplayObjectContainer
        return GoodsVan(train, spriteTree, landscapeView, delegate)
    }

    private fun createCarriage(train: PassengerTrain): Carriage {
        val delegate = spriteTree.buildDisplayObject("SemiCarriage") as DisplayObjectContainer
        return Carriage(train, spriteTree, this.landscapeView, delegate, this.passengerFactory)
    }
}
