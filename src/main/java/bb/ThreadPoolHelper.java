/*
 * Runs background work on one shared pool of three threads. Tasks beyond three wait in the pool's
 * queue until a thread is free.
 */
package bb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPoolHelper {

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
