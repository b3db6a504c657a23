/*
 * Builds the app's dependency component from a builder that must receive a non-null Application,
 * although the component does not keep it. The two inject methods fill the injector fields of a
 * MyApplication or a DaggerApplication with DispatchingAndroidInjector instances built from empty
 * maps, so no Android class has an injector factory registered. Each injection builds fresh
 * injector objects rather than sharing one.
 */
package au.com.dravalix.dravalix.core.di;

import android.app.Activity;
import android.app.Application;

import au.com.dravalix.dravalix.core.application.MyApplication;
import au.com.dravalix.dravalix.core.application.MyApplication_MembersInjector;

import dagger.android.DaggerApplication;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.Preconditions;

import java.util.Collections;

public final class DaggerAppComponent implements AppComponent {
  private DaggerAppComponent(Application application) {}

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Both maps are empty: no class-keyed and no string-keyed factories, so this injector holds no
   * bindings for any object.
   */
  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(
        Collections.emptyMap(),
        Collections.emptyMap());
  }

  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newInstance(
        Collections.emptyMap(),
        Collections.emptyMap());
  }

  @Override
  public void inject(MyApplication application) {
    injectMyApplication(application);
  }

  @Override
  public void inject(DaggerApplication application) {
    injectDaggerApplication(application);
  }

  /**
   * MyApplication receives the general injector from its DaggerApplication superclass and, in
   * addition, its own activity injector; a plain DaggerApplication gets only the first.
   */
  private MyApplication injectMyApplication(MyApplication instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(
        instance, getDispatchingAndroidInjectorOfObject());
    MyApplication_MembersInjector.injectActivityDispatchingAndroidInjector(
        instance, getDispatchingAndroidInjectorOfActivity());
    return instance;
  }

  private DaggerApplication injectDaggerApplication(DaggerApplication instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(
        instance, getDispatchingAndroidInjectorOfObject());
    return instance;
  }

  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      // Rejects null immediately with a NullPointerException instead of failing later in build.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException if application() was never called on this builder.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerAppComponent(application);
    }
  }
}
