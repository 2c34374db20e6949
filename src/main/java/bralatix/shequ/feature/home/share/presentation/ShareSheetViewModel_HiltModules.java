/*
 * Registers ShareSheetViewModel with Dagger by its lazy class key. KeyModule puts true into one
 * map to mark the class, and BindsModule puts the view model, as ViewModel, into another under the
 * same key.
 */
package bralatix.shequ.feature.home.share.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ShareSheetViewModel_HiltModules {
  private ShareSheetViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Puts ShareSheetViewModel into the key map; the true value only marks presence.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ShareSheetViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Has no body, so Dagger upcasts ShareSheetViewModel to ViewModel. The parameter must have a
     * Dagger binding, and a duplicate key in this map is rejected at build time.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ShareSheetViewModel.class)
    public abstract ViewModel binds(ShareSheetViewModel vm);
  }
}
