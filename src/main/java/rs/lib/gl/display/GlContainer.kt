package rs.lib.gl.display

import rs.lib.gl.ui.Container

/** A container of the UI with a size and no skin of its own. */
open class GlContainer : Container(null)
