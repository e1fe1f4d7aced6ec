package rs.lib.mp.pixi;

import rs.lib.mp.color.ColorTransformUtil;

/**
 * A node of the display tree: position, rotation, scale, alpha, visibility, a tint colour and a
 * colour transform. The stage is handed down from the parent when the node is added.
 */
public class DisplayObject {
    public String name;
    public Object data;
    private float myX, myY, myRotation, myScaleX = 1f, myScaleY = 1f, myAlpha = 1f;
    private boolean myVisible = true, myInteractive;
    private int myColor = 0xffffff;
    private float[] myColorTransform;
    private boolean myIsColorTransformApplied;
    private boolean myIsDisposed;
    DisplayObjectContainer myParent;
    private Stage myStage;

    public float getX() { return myX; }
    public void setX(float x) { myX = x; }
    public float getY() { return myY; }
    public void setY(float y) { myY = y; }
    public float getRotation() { return myRotation; }
    public void setRotation(float rotation) { myRotation = rotation; }
    public float getScale() { return myScaleX; }
    public void setScale(float scale) { myScaleX = scale; myScaleY = scale; }
    public float getScaleX() { return myScaleX; }
    public void setScaleX(float scale) { myScaleX = scale; }
    public float getScaleY() { return myScaleY; }
    public void setScaleY(float scale) { myScaleY = scale; }
    public float getAlpha() { return myAlpha; }
    public void setAlpha(float alpha) { myAlpha = alpha; }
    public boolean isVisible() { return myVisible; }
    public void setVisible(boolean visible) { myVisible = visible; }
    public boolean isInteractive() { return myInteractive; }
    public void setInteractive(boolean interactive) { myInteractive = interactive; }
    public float getWidth() { return 0f; }
    public float getHeight() { return 0f; }
    public DisplayObjectContainer getParent() { return myParent; }
    public Stage getStage() { return myStage; }
    public boolean isDisposed() { return myIsDisposed; }

    /** The tint that multiplies the object's own colour; white leaves it as it is. */
    public int getColor() { return myColor; }
    public void setColor(int color) { myColor = color; }

    /** The colour the object has in full light; the light's colour transform then applies to it. */
    public void setColorLight(int color) { myColor = color; }

    /** The object's colour transform, made on first request; edits show after applyColorTransform(). */
    public float[] requestColorTransform() {
        if (myColorTransform == null) myColorTransform = ColorTransformUtil.create();
        return myColorTransform;
    }

    public void applyColorTransform() {
        myIsColorTransformApplied = true;
    }

    public void setColorTransform(float[] ct) {
        if (ct == null) {
            myIsColorTransformApplied = false;
            return;
        }
        System.arraycopy(ct, 0, requestColorTransform(), 0, ct.length);
        applyColorTransform();
    }

    /** The applied colour transform, or null when there is none. */
    public float[] getColorTransform() {
        return myIsColorTransformApplied ? myColorTransform : null;
    }

    /** Turns a point in this object's space into stage space, in place. */
    public void localToGlobal(float[] p) {
        for (DisplayObject o = this; o != null; o = o.myParent) o.toParent(p);
    }

    /** Turns a point in stage space into this object's space, in place. */
    public void globalToLocal(float[] p) {
        if (myParent != null) myParent.globalToLocal(p);
        float dx = p[0] - myX, dy = p[1] - myY;
        double c = Math.cos(-myRotation), s = Math.sin(-myRotation);
        p[0] = (float) (dx * c - dy * s) / myScaleX;
        p[1] = (float) (dx * s + dy * c) / myScaleY;
    }

    private void toParent(float[] p) {
        float px = p[0] * myScaleX, py = p[1] * myScaleY;
        double c = Math.cos(myRotation), s = Math.sin(myRotation);
        p[0] = (float) (px * c - py * s) + myX;
        p[1] = (float) (px * s + py * c) + myY;
    }

    void setStage(Stage stage) {
        if (myStage == stage) return;
        if (myStage != null) {
            doStageRemoved();
        }
        myStage = stage;
        if (stage != null) {
            doStageAdded();
        }
    }

    protected void doStageAdded() {
    }

    protected void doStageRemoved() {
    }

    public final void dispose() {
        if (myIsDisposed) return;
        myIsDisposed = true;
        doBeforeChildrenDispose();
        doDisposeChildren();
        doDispose();
        if (myParent != null) myParent.removeChild(this);
    }

    protected void doBeforeChildrenDispose() {
    }

    void doDisposeChildren() {
    }

    protected void doDispose() {
    }

    /** For Kotlin's `visible` property (Kotlin names isVisible() `isVisible`). */
    public boolean getVisible() { return myVisible; }
}
