/*
 * A landscape listed in a server showcase group, known by id.
 */
package yo.lib.model.landscape.api.model

class ServerLandscapeInfo(val id: Long = 0)
