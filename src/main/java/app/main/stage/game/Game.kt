package app.main.stage.game

import rs.lib.gl.display.GlContainer

/** A game played on the screen over the landscape. */
open class Game : GlContainer()
