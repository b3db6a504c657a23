/*
 * Process-wide application object. During super.onCreate() Dagger builds the AppComponent and
 * fills the injected fields. onCreate then sets up the AppsFlyer, shared-preference, EmlManager,
 * notification (with Firebase) and Mixpanel managers with this context, and finally stores itself
 * in a static field. Other code reaches it through getInstance() and keeps the currently active
 * application id in memory through its getter and setter.
 */
package au.com.dravalix.dravalix.core.application;

import android.app.Activity;
import android.app.Application;

import au.com.dravalix.dravalix.core.data.AppsflyerManager;
import au.com.dravalix.dravalix.core.data.EmlManager;
import au.com.dravalix.dravalix.core.data.SharedPrefManager;
import au.com.dravalix.dravalix.core.di.AppComponent;
import au.com.dravalix.dravalix.core.di.DaggerAppComponent;
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager;
import au.com.dravalix.dravalix.core.notification.MMENotificationManager;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;
import javax.inject.Singleton;

public class MyApplication extends DaggerApplication implements HasAndroidInjector {
    @Inject
    DispatchingAndroidInjector<Activity> activityDispatchingAndroidInjector;

    /**
     * Set once in onCreate; getInstance returns null before that point.
     */
    private static MyApplication application;

    /**
     * Held only in this field and not persisted by this class, so a new process starts with null.
     */
    private String activeApplicationId;

    public String getActiveApplicationId() {
        return this.activeApplicationId;
    }

    public void setActiveApplicationId(String activeApplicationId) {
        this.activeApplicationId = activeApplicationId;
    }

    @Singleton
    public static synchronized Application getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        // Must stay first: DaggerApplication's onCreate runs injection through
        // applicationInjector(), so activityDispatchingAndroidInjector is set before the managers
        // below start.
        super.onCreate();

        AppsflyerManager.Companion.initializeInstance(this);
        // Relies on the instance created on the line above, since getInstance is called on the
        // companion right after initializeInstance.
        AppsflyerManager.Companion.getInstance().initAppsFlyer(this);
        SharedPrefManager.Companion.initializeInstance(this);
        EmlManager.Companion.initializeInstance(this);
        MMENotificationManager.Companion.initializeInstance(this);
        // Same order rule: initFirebase runs on the instance that initializeInstance just created.
        MMENotificationManager.Companion.getInstance().initFirebase();

        MMEMixpanelManager.Companion.initializeInstance(this);

        // The guard keeps the first instance if onCreate ever runs again in this process. The
        // assignment comes after every manager above is initialized, so getInstance still returns
        // null while they run.
        if (application == null) {
            application = this;
        }
    }

    /**
     * should return your injector
     *
     * @return your injector
     */
    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // Builds the component with this application bound, injects this object's fields and
        // returns the component for Dagger to use as the application's injector.
        AppComponent appComponent = DaggerAppComponent.builder()
                .application(this)
                .build();
        appComponent.inject(this);
        return appComponent;
    }

    public DispatchingAndroidInjector<Activity> activityDispatchingAndroidInjector() {
        return activityDispatchingAndroidInjector;
    }
}
