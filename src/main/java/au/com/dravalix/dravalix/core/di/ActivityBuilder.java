package au.com.dravalix.dravalix.core.di;

import dagger.Module;

/**
 * Attaches android classes with dependencies to dagger to do dependency injection.
 */

@Module
public abstract class ActivityBuilder {

}
