package yo.lib.gl.town.man

import rs.lib.gl.dragonBones.ArmatureFactoryCollection

/** Makes people of a kind (gentleman, woman, boy, girl) from the town actors' armatures. */
class ClassicManFactory(private val armatureFactoryCollection: ArmatureFactoryCollection) {
    fun create(kind: String): Man = Man(kind, armatureFactoryCollection.getFactory(kind).buildArmature(kind))
}
