package au.com.dravalix.build;

import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar;
import org.jetbrains.kotlin.android.synthetic.AndroidConfigurationKeys;
import org.jetbrains.kotlin.com.intellij.mock.MockProject;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

/**
 * Since Kotlin 1.8.0, kotlin-android-extensions' own AndroidComponentRegistrar first calls
 * reportRemovedError() (a compile error), although the synthetic-views code behind it is still
 * shipped and works on K1. This registrar replaces it in the service file of the shaded jar and
 * registers only the synthetic view extensions ("features=views"); @Parcelize comes from
 * kotlin-parcelize-compiler. Compiled against kotlin-compiler-embeddable; the shade plugin then
 * relocates org.jetbrains.kotlin.com.intellij to com.intellij like the rest of the jar.
 */
public final class SyntheticViewsRegistrar implements ComponentRegistrar {
  @Override
  public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
    boolean experimental = "true".equals(configuration.get(AndroidConfigurationKeys.INSTANCE.getEXPERIMENTAL()));
    AndroidComponentRegistrar.Companion.registerViewExtensions(configuration, experimental, project);
  }

  @Override
  public boolean getSupportsK2() {
    return false;
  }
}
