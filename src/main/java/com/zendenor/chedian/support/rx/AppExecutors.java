package com.zendenor.chedian.support.rx;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's own thread pool, for work that SchedulerTransformers runs on Schedulers.from.
 */
public class AppExecutors {

    public static final Executor executor = Executors.newCachedThreadPool();
}
