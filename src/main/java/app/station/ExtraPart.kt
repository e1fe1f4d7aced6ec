package app.station

import yo.lib.gl.stage.landscape.parts.StaticObjectPart

/** The scene's extra objects by the street (the art's `extra` node), at the street's distance. */
class ExtraPart : StaticObjectPart("extra", 700f)
