package rs.lib.mp.pixi

/** A display object that shows an image: a sprite, or a skin of several. */
typealias DisplayImage = DisplayObject
