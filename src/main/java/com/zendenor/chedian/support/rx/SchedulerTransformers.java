/*
 * Wraps RxJava 1 Observable chains so that the upstream work runs on a background scheduler and
 * the results arrive on the Android main thread. Each transformer is a stateless static constant,
 * so one instance can be composed into any number of chains. Callers apply one with compose(), as
 * the activities do with ioToMainThread().
 */
package com.zendenor.chedian.support.rx;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchedulerTransformers {

    /**
     * Raw types let one instance serve every element type; the generic accessor below hands it out
     * as Transformer<T, T> through an unchecked conversion.
     */
    private static final Observable.Transformer computationTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable) observable).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };
    private static final Observable.Transformer ioTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable) observable).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };
    private static final Observable.Transformer newThreadTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable) observable).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };
    private static final Observable.Transformer trampolineTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable) observable).subscribeOn(Schedulers.trampoline())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };
    /**
     * Schedulers.from wraps AppExecutors.executor as a scheduler, so the subscription work shares
     * that executor's threads.
     */
    private static final Observable.Transformer executorTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable) observable)
                    .subscribeOn(Schedulers.from(AppExecutors.executor))
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    /**
     * Upstream subscription runs on the io pool, and onNext, onError and onCompleted are delivered
     * on the main thread, so subscribers may touch views directly.
     */
    public static <T> Observable.Transformer<T, T> ioToMainThread() {
        return ioTransformer;
    }
}
