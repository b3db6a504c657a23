/*
 * Holds the two RxJava schedulers an interactor uses: one for background work, defaulting to the
 * IO pool, and one for delivering results, defaulting to the Android main thread.
 */
package au.com.dravalix.dravalix.core.base;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseInteractor {
    private Scheduler scheduler;
    private Scheduler androidScheduler;

    /**
     * Fills only schedulers that are still null, so values given to the setters beforehand are
     * kept. Subclasses must call this before the getters, which otherwise return null.
     */
    protected void initiateSchedulers() {
        if (scheduler == null) {
            scheduler = Schedulers.io();
        }
        if (androidScheduler == null) {
            androidScheduler = AndroidSchedulers.mainThread();
        }
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public Scheduler getAndroidScheduler() {
        return androidScheduler;
    }

    public void setAndroidScheduler(Scheduler androidScheduler) {
        this.androidScheduler = androidScheduler;
    }
}
