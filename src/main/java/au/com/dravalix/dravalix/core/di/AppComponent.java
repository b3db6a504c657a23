package au.com.dravalix.dravalix.core.di;

import android.app.Application;

import au.com.dravalix.dravalix.core.application.MyApplication;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

/**
 * The app's injector. A plain interface: its implementation, {@link DaggerAppComponent}, is
 * checked in, so no annotation processing runs over this type.
 */
public interface AppComponent extends AndroidInjector<DaggerApplication> {

    void inject(MyApplication application);

    /**
     * Builds the component for one application instance.
     */
    interface Builder {
        Builder application(Application application);

        AppComponent build();
    }
}
