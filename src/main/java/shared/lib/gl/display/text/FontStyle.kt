package shared.lib.gl.display.text

/** A text's font: its size in pixels. */
class FontStyle(val size: Float = 16f)
