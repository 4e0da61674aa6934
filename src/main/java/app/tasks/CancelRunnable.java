/*
 * Runs on the listener's executor and calls onCanceled under the owner's lock, skipping the call
 * if the listener is null by then.
 */
package app.tasks;

final class CancelRunnable implements Runnable {

    final CancelListener owner;

    CancelRunnable(CancelListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        synchronized (CancelListener.getLock(owner)) {
            if (CancelListener.getListener(owner) != null)
                CancelListener.getListener(owner).onCanceled();
        }
    }
}
