package yo.lib.model.landscape.cache

import yo.lib.model.landscape.api.model.ServerGroupInfo

/** A showcase group's row: its server id and JSON. serverInfo is restored on load, not stored. */
class GroupEntity(
    var id: Long = 0,
    var showcaseId: Long = 0,
    var groupId: Long = 0,
    var serverJson: String? = null
) {
    var serverInfo: ServerGroupInfo? = null
}
