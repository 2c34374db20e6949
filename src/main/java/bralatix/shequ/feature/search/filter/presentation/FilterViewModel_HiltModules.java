/*
 * Registers FilterViewModel in two Dagger multibound maps keyed lazily by its class. KeyModule
 * contributes a true flag, and BindsModule contributes the view model as a ViewModel under the
 * same key.
 */
package bralatix.shequ.feature.search.filter.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FilterViewModel_HiltModules {
  private FilterViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Puts FilterViewModel into the key map; the true value only marks presence.
     */
    @Provides
    @IntoMap
    @LazyClassKey(FilterViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger supplies FilterViewModel from its own binding and exposes it as ViewModel. Each class
     * key may occur only once in this map, or the Dagger build fails.
     */
    @Binds
    @IntoMap
    @LazyClassKey(FilterViewModel.class)
    public abstract ViewModel binds(FilterViewModel vm);
  }
}
