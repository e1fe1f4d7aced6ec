package rs.lib.mp.task;

import java.util.ArrayList;

import rs.lib.mp.event.EventListener;

/**
 * Runs its children together and finishes when every child still held has finished: with success
 * when they all succeeded, else with the first child's error. A child removed before it finishes is
 * no longer waited for.
 */
public class CompositeTask extends Task<Object> {
    private final ArrayList<Task<?>> myChildren = new ArrayList<>();
    private final EventListener<TaskEvent> onChildFinish = e -> checkFinish();
    private boolean myIsChildrenStarted;

    public void add(Task<?> task) {
        myChildren.add(task);
        task.onFinishSignal.add(onChildFinish);
        if (myIsChildrenStarted && !task.isStarted()) task.start();
    }

    public void removeChild(Task<?> task) {
        task.onFinishSignal.remove(onChildFinish);
        myChildren.remove(task);
        checkFinish();
    }

    public ArrayList<Task<?>> getChildren() {
        return myChildren;
    }

    @Override
    protected void doStart() {
        myIsChildrenStarted = true;
        for (Task<?> task : new ArrayList<>(myChildren)) {
            if (!task.isStarted()) task.start();
        }
        checkFinish();
    }

    @Override
    protected void doCancel() {
        for (Task<?> task : new ArrayList<>(myChildren)) task.cancel();
    }

    private void checkFinish() {
        if (!myIsChildrenStarted || !isRunning()) return;
        Throwable error = null;
        for (Task<?> task : myChildren) {
            if (!task.isFinished()) return;
            if (error == null && !task.isSuccess()) {
                error = task.getError() != null ? task.getError() : new IllegalStateException("child task cancelled");
            }
        }
        if (error != null) errorFinish(error);
        else done();
    }
}
