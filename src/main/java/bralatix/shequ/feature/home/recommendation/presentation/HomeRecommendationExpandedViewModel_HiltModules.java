/*
 * Registers HomeRecommendationExpandedViewModel in two Dagger maps keyed by its class. The key is
 * resolved lazily by name. KeyModule contributes a boolean presence flag, and BindsModule
 * contributes the view model upcast to ViewModel under the identical key.
 */
package bralatix.shequ.feature.home.recommendation.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HomeRecommendationExpandedViewModel_HiltModules {
  private HomeRecommendationExpandedViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Puts HomeRecommendationExpandedViewModel into the key map; the true value only marks presence.
     */
    @Provides
    @IntoMap
    @LazyClassKey(HomeRecommendationExpandedViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Has no body, so Dagger just uses the injected HomeRecommendationExpandedViewModel as a
     * ViewModel. The type must be constructible by Dagger, and the key may appear only once in
     * this map.
     */
    @Binds
    @IntoMap
    @LazyClassKey(HomeRecommendationExpandedViewModel.class)
    public abstract ViewModel binds(HomeRecommendationExpandedViewModel vm);
  }
}
