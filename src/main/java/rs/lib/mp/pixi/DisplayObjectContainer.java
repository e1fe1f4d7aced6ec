/*
 * Keeps an ordered child list and the parent links. Adding a child first detaches it from any old
 * parent, then sets this container as its parent and hands down this container's stage, which
 * reaches every descendant. Removing a child clears both. Stage changes and disposal walk a copy
 * of the list, so children may detach themselves during the walk.
 */
package rs.lib.mp.pixi;

import java.util.ArrayList;

/** A display object with children, drawn in the order of the list. */
public class DisplayObjectContainer extends DisplayObject {
    private final ArrayList<DisplayObject> myChildren = new ArrayList<>();

    public ArrayList<DisplayObject> getChildren() {
        return myChildren;
    }

    public int getNumChildren() {
        return myChildren.size();
    }

    public DisplayObject getChildAt(int index) {
        return myChildren.get(index);
    }

    public void addChild(DisplayObject child) {
        addChildAt(child, myChildren.size());
    }

    public void addChildAt(DisplayObject child, int index) {
        // A child already in this container is taken out first, so the index counts the list
        // without it.
        if (child.myParent != null) child.myParent.removeChild(child);
        // An index past the end appends: adding at 5 to a list of 2 puts the child at 2.
        myChildren.add(Math.min(index, myChildren.size()), child);
        child.myParent = this;
        child.setStage(getStage());
    }

    public void removeChild(DisplayObject child) {
        if (!myChildren.remove(child)) return;
        child.myParent = null;
        child.setStage(null);
    }

    /** The first child with the name, or null. */
    public DisplayObject getChildByName(String name) {
        int i = getChildIndexByName(name);
        return i == -1 ? null : myChildren.get(i);
    }

    /** The index of the first child with the name, or -1. */
    public int getChildIndexByName(String name) {
        for (int i = 0; i < myChildren.size(); i++) {
            if (name.equals(myChildren.get(i).name)) return i;
        }
        return -1;
    }

    @Override
    void setStage(Stage stage) {
        super.setStage(stage);
        for (DisplayObject child : new ArrayList<>(myChildren)) child.setStage(stage);
    }

    @Override
    void doDisposeChildren() {
        for (DisplayObject child : new ArrayList<>(myChildren)) child.dispose();
    }
}
