/*
 * Supplies the boolean from ProfileNewbieGuideViewModel's KeyModule through one shared, stateless
 * factory: get boxes the result of the static provide, and create returns the single instance that
 * the nested holder class builds when it is first accessed.
 */
package bralatix.shequ.feature.profile.presentation;

import dagger.internal.Factory;

public final class ProfileNewbieGuideViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProfileNewbieGuideViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProfileNewbieGuideViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ProfileNewbieGuideViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProfileNewbieGuideViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
