package au.com.dravalix.dravalix.core.di;

import android.app.Application;
import android.content.Context;

import dagger.Binds;
import dagger.Module;

/**
 * Registers app-wide bindings so that dagger can provide them for dependency injection.
 */

@Module
public abstract class AppModule {
    @Binds
    abstract Context provideContext(Application application);
}
