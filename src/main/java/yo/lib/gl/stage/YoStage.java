/*
 * Shows one landscape at a time beneath its other children and hands it the stored size on each
 * swap and on each resize.
 */
package yo.lib.gl.stage;

import rs.lib.mp.event.Event;
import rs.lib.mp.pixi.DisplayObjectContainer;
import rs.lib.mp.pixi.Renderer;
import shared.lib.signal.Signal;
import yo.lib.gl.stage.landscape.Landscape;
import yo.lib.gl.stage.model.YoStageModel;

/** The display container that shows the current landscape over the stage model. */
public class YoStage extends DisplayObjectContainer {
    public final Signal<Event> onLandscapeChange = new Signal<>();
    private final Renderer myRenderer;
    private final YoStageModel myStageModel;
    private Landscape myLandscape;
    /**
     * Stored rather than measured, so getWidth and getHeight report the size last set, zero before
     * any setSize.
     */
    private float myWidth, myHeight;

    public YoStage(Renderer renderer, YoStageModel stageModel) {
        myRenderer = renderer;
        myStageModel = stageModel;
    }

    public Renderer getRenderer() {
        return myRenderer;
    }

    public YoStageModel getStageModel() {
        return myStageModel;
    }

    public Landscape getLandscape() {
        return myLandscape;
    }

    /** Disposes the landscape shown before, then initialises and shows this one. */
    public void setLandscape(Landscape landscape) {
        Landscape old = myLandscape;
        if (old != null) {
            removeChild(old.view);
            old.dispose();
        }
        myLandscape = landscape;
        // Init comes first: Landscape.init wires the stage and model and calls doInit before the
        // view is added and sized.
        landscape.init(this);
        addChildAt(landscape.view, 0);
        // Sizes it at once from the stored size, which is zero if setSize hasn't run;
        // Landscape.setSize skips fitting at zero height.
        landscape.setSize(myWidth, myHeight);
        onLandscapeChange.dispatch(new Event("landscapeChange"));
    }

    public void setSize(float width, float height) {
        myWidth = width;
        myHeight = height;
        if (myLandscape != null) myLandscape.setSize(width, height);
    }

    @Override
    public float getWidth() {
        return myWidth;
    }

    @Override
    public float getHeight() {
        return myHeight;
    }
}
