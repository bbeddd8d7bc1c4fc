/*
 * Carries a single timer tick to the player by calling updateProgress on the task's PlayerView.
 */
package com.norvabex.sspsdk.component.player;

public final class ProgressRunnable implements Runnable {
    final ProgressTask task;

    public ProgressRunnable(ProgressTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.player.updateProgress();
    }
}
