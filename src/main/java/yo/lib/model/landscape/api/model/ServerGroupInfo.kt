/*
 * A showcase group read from the server JSON, with its landscapes.
 */
package yo.lib.model.landscape.api.model

class ServerGroupInfo(val id: Long = 0, val landscapes: List<ServerLandscapeInfo> = emptyList())
