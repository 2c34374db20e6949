/*
 * Registers SearchResultViewModel under one lazy class key in two Dagger maps. KeyModule adds true
 * as a presence marker, and BindsModule adds the view model upcast to ViewModel, so lookups by
 * that class match across both.
 */
package bralatix.shequ.feature.search.result.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SearchResultViewModel_HiltModules {
  private SearchResultViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Puts SearchResultViewModel into the key map; the true value only marks presence.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SearchResultViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Has no body, so Dagger aliases SearchResultViewModel to ViewModel. The parameter type must
     * be injectable, and the key must not repeat in this map or the build fails.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SearchResultViewModel.class)
    public abstract ViewModel binds(SearchResultViewModel vm);
  }
}
