/*
 * Runs on the Timer's thread and uses View.post to hand each tick over, so updateProgress runs on
 * the UI thread.
 */
package com.norvabex.sspsdk.component.player;

import java.util.TimerTask;

public final class ProgressTask extends TimerTask {
    final PlayerView player;

    public ProgressTask(PlayerView playerView) {
        player = playerView;
    }
    
    @Override
    public final void run() {
        player.post(new ProgressRunnable(this));
    }
}
