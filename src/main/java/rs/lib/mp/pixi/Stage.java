/*
 * Root of a display tree. The constructor makes it its own stage, so children added to it receive
 * this stage and their stage-added hooks run. Its width and height are set directly rather than
 * measured from its children.
 */
package rs.lib.mp.pixi;

import shared.lib.gl.stage.scheme.UiScheme;

/** The root of a display tree, with its size, UI scheme and edit mode. */
public class Stage extends DisplayObjectContainer {
    private final UiScheme myUiScheme = new UiScheme();
    private boolean myIsEditMode;
    private float myWidth, myHeight;

    public Stage() {
        setStage(this);
    }

    public UiScheme getUiScheme() {
        return myUiScheme;
    }

    public boolean isEditMode() {
        return myIsEditMode;
    }

    public void setEditMode(boolean editMode) {
        myIsEditMode = editMode;
    }

    public void setSize(float width, float height) {
        myWidth = width;
        myHeight = height;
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
