package rs.lib.gl.ui;

import core.lib.Engine;
import core.lib.ThreadController;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;

/**
 * A UI control: a container with a size and a skin, the child drawn below the others that
 * doPickSkin chooses. It initialises (doInit) once, when it first joins a stage or is applied;
 * invalidate() marks its layout for the next apply(), which the renderer runs before each frame.
 */
public class Container extends DisplayObjectContainer {
    protected DisplayObject mySkin;
    protected DisplayObject myDefaultSkin;
    protected boolean myIsInvalidSkin = true;
    protected float actualWidth, actualHeight;
    private boolean myIsInitialized, myIsInvalid = true;

    public Container(DisplayObject skin) {
        myDefaultSkin = skin;
    }

    public ThreadController getThreadController() {
        return Engine.getInstance().getMainThread();
    }

    private void initOnce() {
        if (myIsInitialized) return;
        myIsInitialized = true;
        doInit();
    }

    public void invalidate() {
        myIsInvalid = true;
    }

    public void invalidateSkin() {
        myIsInvalidSkin = true;
        invalidate();
    }

    /** Lays out now if the layout is invalid. */
    public void apply() {
        initOnce();
        if (!myIsInvalid) return;
        myIsInvalid = false;
        doLayout();
    }

    public void setSize(float width, float height) {
        if (actualWidth == width && actualHeight == height) return;
        actualWidth = width;
        actualHeight = height;
        invalidate();
    }

    @Override
    public float getWidth() {
        return actualWidth;
    }

    @Override
    public float getHeight() {
        return actualHeight;
    }

    /** Puts the skin that doPickSkin chooses in place of the one shown. */
    protected void updateSkin() {
        myIsInvalidSkin = false;
        DisplayObject skin = doPickSkin();
        if (skin == mySkin) return;
        if (mySkin != null) removeChild(mySkin);
        mySkin = skin;
        if (skin != null) addChildAt(skin, 0);
    }

    protected DisplayObject doPickSkin() {
        return myDefaultSkin;
    }

    protected void doInit() {
    }

    protected void doLayout() {
        if (myIsInvalidSkin) updateSkin();
    }

    @Override
    protected void doStageAdded() {
        initOnce();
    }
}
