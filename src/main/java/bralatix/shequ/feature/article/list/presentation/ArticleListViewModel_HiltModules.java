/*
 * Makes ArticleListViewModel known to Hilt: KeyModule contributes a true marker and BindsModule
 * the view model, each under the same lazy class key, so lookups by that key match.
 */
package bralatix.shequ.feature.article.list.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Serves only as a holder for the two nested modules; its private constructor stops anyone
 * creating it.
 */
public final class ArticleListViewModel_HiltModules {
  private ArticleListViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Puts ArticleListViewModel into the key map; the true value only marks presence.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ArticleListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ArticleListViewModel.class)
    public abstract ViewModel binds(ArticleListViewModel vm);
  }
}
