package yo.lib.gl.stage.model

/** What changed in the stage model. */
class YoStageModelDelta {
    @JvmField var all = false
    @JvmField var day = false
    @JvmField var light = false
    @JvmField var weather = false
}
