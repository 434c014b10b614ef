/*
 * Every task shares one cached pool whose threads are daemons named ApiAsyncTask, so idle threads
 * are reused. The weak reference is read three times: before beforeExecute, on the worker before
 * runInBackground, and on the main looper before afterExecute. Whichever read finds it cleared
 * ends the run there.
 */
package sdk.core.internal.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Work off the calling thread for an object held weakly (Ref): beforeExecute runs on the calling
 * thread, runInBackground on a worker, afterExecute on the main thread. Nothing runs once Ref is
 * gone.
 */
public abstract class ApiAsyncTask<Params, Progress, Result, Ref> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ApiAsyncTask");
            // Daemon threads do not keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * The reference is weak, so a task in flight does not keep its Ref reachable.
     */
    private final WeakReference<Ref> reference;

    protected ApiAsyncTask(Ref ref) {
        this.reference = new WeakReference<>(ref);
    }

    protected abstract Result runInBackground(Ref ref, Params... params);

    protected abstract void beforeExecute(Ref ref);

    protected abstract void afterExecute(Ref ref, Result result);

    @SafeVarargs
    public final void execute(Params... params) {
        Ref ref = this.reference.get();
        if (ref == null) {
            return;
        }
        beforeExecute(ref);
        // Built per call on the main looper, so afterExecute reaches the main thread whatever
        // thread called execute.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Ref backgroundRef = ApiAsyncTask.this.reference.get();
                if (backgroundRef == null) {
                    return;
                }
                // If runInBackground throws, nothing is posted and afterExecute never runs.
                Result result = runInBackground(backgroundRef, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Ref afterRef = ApiAsyncTask.this.reference.get();
                        if (afterRef != null) {
                            afterExecute(afterRef, result);
                        }
                    }
                });
            }
        });
    }
}
