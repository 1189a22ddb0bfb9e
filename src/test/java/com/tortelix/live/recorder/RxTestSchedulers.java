/*
 * Swaps RxJava 1's io, computation and new-thread schedulers for Schedulers.immediate(), so that
 * work runs on the calling thread. Call runInPlace() before the code under test first uses
 * Schedulers.
 */
package com.tortelix.live.recorder;

import rx.Scheduler;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

/**
 * RxJava 1's own schedulers probe android.os.Build through the system class loader, where the
 * unshadowed class cannot initialise under Robolectric. Tests run the io, computation and
 * new-thread work in place instead.
 */
public final class RxTestSchedulers {

    private RxTestSchedulers() {
    }

    public static void runInPlace() {
        // Cleared first, as RxJava 1 refuses a second schedulers hook registration.
        RxJavaPlugins.getInstance().reset();
        RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
            @Override
            public Scheduler getComputationScheduler() {
                return Schedulers.immediate();
            }

            @Override
            public Scheduler getIOScheduler() {
                return Schedulers.immediate();
            }

            @Override
            public Scheduler getNewThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        // Makes Schedulers drop its current schedulers and take new ones from the hook.
        Schedulers.reset();
    }
}
