package yo.lib.model.landscape.cache

/** The cached showcase: its entity and its groups. */
class Showcase(val entity: ShowcaseEntity, val groups: List<GroupEntity>)
