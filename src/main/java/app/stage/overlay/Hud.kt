package app.stage.overlay

import rs.lib.gl.display.GlContainer

/** The HUD: the layer of the screen that holds the controllers' views over the landscape. */
class Hud : GlContainer()
