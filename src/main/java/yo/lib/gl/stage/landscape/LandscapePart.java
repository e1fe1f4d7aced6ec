/*
 * Parts form a tree that the root drives through one lifecycle. setLandscape runs doInit from the
 * top down. collectPreloadTasks gathers each part's preload task into one composite. attach
 * resolves each part's container, calling doAttach before its children attach and doAfterAttach
 * after them, and detach and dispose undo this. Stage model changes reach only attached parts, a
 * special event stops at the first part that takes it, and every do* hook does nothing unless a
 * subclass overrides it.
 */
package yo.lib.gl.stage.landscape;

import java.util.ArrayList;

import rs.lib.mp.pixi.DisplayObjectContainer;
import rs.lib.mp.task.CompositeTask;
import rs.lib.mp.task.Task;
import yo.lib.gl.stage.model.YoStageModel;
import yo.lib.gl.stage.model.YoStageModelDelta;

/**
 * A node of a landscape's tree of parts. A part is initialised (doInit) once it belongs to a
 * landscape, may preload (doCreatePreloadTask), and is attached when the landscape's preload ends.
 * Its content is the child of the parent's content named by its path, made if absent and placed
 * before the sibling named by `before`; a part with no path shares its parent's content.
 */
public class LandscapePart {
    /**
     * Null until this part or an ancestor goes through setLandscape; getView, getStageModel and
     * getVectorScale dereference it, so they need that first.
     */
    protected Landscape myLandscape;
    /** The part's distance from the viewer in meters. */
    protected float myDistance = Float.NaN;
    protected float myParallaxDistance = Float.NaN;
    public final String path;
    private final String myBefore;
    /**
     * The constructor's content, or, once attached under a parent, the parent's content or its
     * child named by path.
     */
    private DisplayObjectContainer myContent;
    private LandscapePart myParent;
    private final ArrayList<LandscapePart> myChildren = new ArrayList<>();
    /**
     * Makes repeated attach and detach calls do nothing, and gates stageModelChange and handleTap.
     */
    private boolean myIsAttached;

    public LandscapePart(String path, String before, DisplayObjectContainer content) {
        this.path = path;
        myBefore = before;
        myContent = content;
    }

    public LandscapePart(String path, String before) {
        this(path, before, null);
    }

    public LandscapePart(String path) {
        this(path, null, null);
    }

    public LandscapePart() {
        this(null, null, null);
    }

    /**
     * A child added to a part already bound to a landscape is initialised at once, and one added
     * to an attached part is attached at once, so parts can join before or after loading.
     */
    public void add(LandscapePart part) {
        myChildren.add(part);
        part.myParent = this;
        if (myLandscape != null) part.setLandscape(myLandscape);
        if (myIsAttached) part.attach();
    }

    public ArrayList<LandscapePart> getChildren() {
        return myChildren;
    }

    public LandscapePart getParent() {
        return myParent;
    }

    void setLandscape(Landscape landscape) {
        myLandscape = landscape;
        doInit();
        // Iterates over a copy so that a doInit which adds children does not disturb the loop.
        for (LandscapePart child : new ArrayList<>(myChildren)) child.setLandscape(landscape);
    }

    public Landscape getLandscape() {
        return myLandscape;
    }

    public LandscapeView getView() {
        return myLandscape.view;
    }

    public YoStageModel getStageModel() {
        return myLandscape.stageModel;
    }

    public float getVectorScale() {
        return getView().getVectorScale();
    }

    public DisplayObjectContainer getContentContainer() {
        return myContent;
    }

    public boolean isAttached() {
        return myIsAttached;
    }

    public void setParallaxDistance(float distance) {
        myParallaxDistance = distance;
    }

    /**
     * Depth first: a part's own task goes in before its children's.
     */
    void collectPreloadTasks(CompositeTask preload) {
        Task<?> task = doCreatePreloadTask();
        if (task != null) preload.add(task);
        for (LandscapePart child : myChildren) child.collectPreloadTasks(preload);
    }

    void attach() {
        if (myIsAttached) return;
        // A root keeps its content, as does a part given content but no path; a part with no path
        // and no content takes its parent's. The parent's content is already resolved because
        // attach runs parent first.
        if (myParent != null && (myContent == null || path != null)) myContent = findContent(myParent.myContent);
        myIsAttached = true;
        // Runs before the children attach, so they can rely on what the parent set up;
        // doAfterAttach sees all of them attached.
        doAttach();
        for (LandscapePart child : new ArrayList<>(myChildren)) child.attach();
        doAfterAttach();
    }

    private DisplayObjectContainer findContent(DisplayObjectContainer parentContent) {
        if (path == null) return parentContent;
        // A child found under that name must be a container, or the cast fails.
        DisplayObjectContainer content = (DisplayObjectContainer) parentContent.getChildByName(path);
        if (content != null) return content;
        content = doCreateContent();
        if (content == null) content = new DisplayObjectContainer();
        content.name = path;
        // If before names a sibling at index 2, the new content goes in at 2 and is drawn beneath
        // it; a null or unknown name gives -1, and the content is appended on top.
        int i = myBefore == null ? -1 : parentContent.getChildIndexByName(myBefore);
        parentContent.addChildAt(content, i == -1 ? parentContent.getNumChildren() : i);
        return content;
    }

    void detach() {
        if (!myIsAttached) return;
        doDetach();
        for (LandscapePart child : new ArrayList<>(myChildren)) child.detach();
        myIsAttached = false;
    }

    /**
     * The whole subtree is detached first, then children are disposed before the part itself.
     */
    void dispose() {
        detach();
        for (LandscapePart child : new ArrayList<>(myChildren)) child.dispose();
        doDispose();
    }

    void stageModelChange(YoStageModelDelta delta) {
        if (!myIsAttached) return;
        doStageModelChange(delta);
        for (LandscapePart child : new ArrayList<>(myChildren)) child.stageModelChange(delta);
    }

    /**
     * Parent before children, depth first; unlike stageModelChange, this does not check whether
     * the part is attached.
     */
    boolean specialEvent(String event) {
        if (doSpecialEvent(event)) return true;
        for (LandscapePart child : new ArrayList<>(myChildren)) {
            if (child.specialEvent(event)) return true;
        }
        return false;
    }

    /** The top part under the stage point that takes the tap: later parts are drawn over earlier ones. */
    boolean handleTap(float x, float y) {
        if (!myIsAttached) return false;
        for (int i = myChildren.size() - 1; i >= 0; i--) {
            if (myChildren.get(i).handleTap(x, y)) return true;
        }
        return doTap(x, y);
    }

    protected void doInit() {
    }

    protected Task<?> doCreatePreloadTask() {
        return null;
    }

    /** The content made when the parent's content has no child of this part's name. */
    protected DisplayObjectContainer doCreateContent() {
        // Null makes findContent fall back to a new empty container.
        return null;
    }

    protected void doAttach() {
    }

    protected void doAfterAttach() {
    }

    protected void doDetach() {
    }

    protected void doDispose() {
    }

    protected void doStageModelChange(YoStageModelDelta delta) {
    }

    protected boolean doSpecialEvent(String event) {
        return false;
    }

    protected boolean doTap(float x, float y) {
        return false;
    }
}
