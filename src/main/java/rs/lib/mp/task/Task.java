package rs.lib.mp.task;

import shared.lib.signal.Signal;

/**
 * A piece of work that starts, runs and finishes once: with success, with an error or cancelled.
 * A subclass does its work in doStart() and calls done() or errorFinish() when it ends, at once or
 * later. On finish doFinish() runs, then the finish callback, then the finish signal.
 */
public class Task<T> {
    public interface Callback {
        void onFinish(TaskEvent event);
    }

    public final Signal<TaskEvent> onFinishSignal = new Signal<>();
    public Callback onFinishCallback;
    public T result;
    private boolean myIsStarted, myIsFinished, myIsCancelled;
    private Throwable myError;

    public final void start() {
        if (myIsStarted) throw new IllegalStateException("task already started");
        myIsStarted = true;
        doInit();
        if (!myIsFinished) doStart();
    }

    public final void cancel() {
        if (myIsFinished) return;
        myIsCancelled = true;
        doCancel();
        finish();
    }

    protected void doInit() {
    }

    protected void doStart() {
        done();
    }

    protected void doCancel() {
    }

    protected void doFinish(TaskEvent e) {
    }

    public final void done() {
        finish();
    }

    public final void errorFinish(Throwable error) {
        myError = error;
        finish();
    }

    private void finish() {
        if (myIsFinished) return;
        myIsFinished = true;
        TaskEvent e = new TaskEvent("finish", this);
        doFinish(e);
        Callback callback = onFinishCallback;
        if (callback != null) callback.onFinish(e);
        onFinishSignal.dispatch(e);
    }

    public boolean isStarted() {
        return myIsStarted;
    }

    public boolean isRunning() {
        return myIsStarted && !myIsFinished;
    }

    public boolean isFinished() {
        return myIsFinished;
    }

    public boolean isCancelled() {
        return myIsCancelled;
    }

    public boolean isSuccess() {
        return myIsFinished && !myIsCancelled && myError == null;
    }

    public Throwable getError() {
        return myError;
    }
}
