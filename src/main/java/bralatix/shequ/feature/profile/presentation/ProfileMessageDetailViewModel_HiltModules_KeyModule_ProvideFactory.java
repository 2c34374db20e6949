/*
 * Wraps KeyModule's boolean for ProfileMessageDetailViewModel in a Factory of Boolean. create
 * returns one shared instance from InstanceHolder, which is built when that holder class is first
 * loaded. get boxes the value of provide, and provide always returns true through KeyModule.
 */
package bralatix.shequ.feature.profile.presentation;

import dagger.internal.Factory;

public final class ProfileMessageDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProfileMessageDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProfileMessageDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ProfileMessageDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProfileMessageDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
