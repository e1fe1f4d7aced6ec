package yo.lib.model.landscape.cache

/** The showcase's row: the server's showcase JSON, its version and its group count. */
class ShowcaseEntity(
    var id: Long = 0,
    var serverJson: String? = null,
    var versionTimestamp: Long = 0,
    var groupCount: Int = 0
)
