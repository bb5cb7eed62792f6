/*
 * Tests call start once per class, then call settle after every action that may start work. start
 * swaps the AndroidAnnotations BackgroundExecutor for one that runs each task on its own thread
 * and counts it in RUNNING. settle alternates idling the main looper with 20 ms sleeps until no
 * task runs and the looper is idle, giving up after 500 rounds, about ten seconds of sleep. parse
 * calls a fragment's private parser by reflection and then settles.
 */
package cn.brilelix.statecouncil;

import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Portal;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the portal stand-in, counts the app's background tasks and lets the main looper run
 * until they are all done.
 */
public final class Phone {
    /**
     * Shared between the test thread and worker threads; it is decremented in finally, so a task
     * that throws still counts as finished.
     */
    private static final AtomicInteger RUNNING = new AtomicInteger();

    public static void start() throws Exception {
        Portal.start();
        BackgroundExecutor.setExecutor(task -> {
            RUNNING.incrementAndGet();
            // A new thread per task rather than a pool, so tasks never queue behind each other.
            new Thread(() -> {
                try {
                    task.run();
                } finally {
                    RUNNING.decrementAndGet();
                }
            }).start();
        });
    }

    // a fragment's parser, reached through its generated subclass as the app calls it, then settled
    public static void parse(Object fragment, String parser, String json) throws Exception {
        // Generated fragment classes subclass the app's fragments, so the parser is looked up on
        // the superclass and must take exactly one String.
        Method m = fragment.getClass().getSuperclass().getDeclaredMethod(parser, String.class);
        m.setAccessible(true);
        m.invoke(fragment, json);
        settle();
    }

    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500; i++) {
            main.idle();
            // Both conditions must hold in the same round: a task may post to the looper just
            // before it ends, and a looper callback may start another task.
            if (RUNNING.get() == 0 && main.isIdle()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("background work did not finish");
    }
}
