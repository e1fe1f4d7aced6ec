package rs.lib.gl.sprite

import rs.lib.mp.pixi.Renderer

/** Loads the sprite tree of a folder in assets: its file sprites.json. */
class PathSpriteTreeLoadTask(renderer: Renderer, path: String, val isShared: Boolean) : SpriteTreeLoadTask(renderer, "$path/sprites.json")
