package yo.lib.model.landscape.api.model

/** The landscape server's showcase, as Gson reads it. */
class ServerShowcaseInfo(
    val versionTimestamp: Long = 0,
    val totalGroupCount: Int = 0,
    val groups: List<ServerGroupInfo> = emptyList()
) {
    /** Key: group id */
    fun groupMap(): Map<Long, ServerGroupInfo> = groups.associateBy { it.id }
}
