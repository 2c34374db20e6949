/*
 * Registers FavorListViewModel in two maps keyed lazily by class. BindsModule binds the view-model
 * as a ViewModel entry, and KeyModule adds a constant true under the same class key. Both module
 * classes have private constructors, so they are never created from outside.
 */
package bralatix.shequ.feature.profile.presentation.favor;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FavorListViewModel_HiltModules {
  private FavorListViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FavorListViewModel.class)
    public abstract ViewModel binds(FavorListViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FavorListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
