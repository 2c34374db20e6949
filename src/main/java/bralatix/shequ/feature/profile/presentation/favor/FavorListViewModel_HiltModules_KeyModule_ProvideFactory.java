/*
 * Factory for the true flag from FavorListViewModel's KeyModule. get boxes the static provide
 * result, and create returns one shared instance that the nested holder class builds the first
 * time it is accessed.
 */
package bralatix.shequ.feature.profile.presentation.favor;

import dagger.internal.Factory;

public final class FavorListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FavorListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FavorListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final FavorListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FavorListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
