/*
 * Exposes KeyModule's flag for FansTaskCompletionViewModel as a Factory of Boolean. Every call to
 * create returns the single instance held in InstanceHolder, which the class loader builds once.
 * get boxes the result of provide, which forwards to KeyModule and always yields true.
 */
package bralatix.shequ.feature.profile.presentation;

import dagger.internal.Factory;

public final class FansTaskCompletionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FansTaskCompletionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FansTaskCompletionViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final FansTaskCompletionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FansTaskCompletionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
