package rs.lib.gl.hud

/** The y on the screen below which the HUD would cover the landscape's scene, or -1 for none. */
class ConflictReadout {
    private var level = -1

    fun getLevel(): Int = level

    fun setLevel(value: Int) {
        level = value
    }
}
