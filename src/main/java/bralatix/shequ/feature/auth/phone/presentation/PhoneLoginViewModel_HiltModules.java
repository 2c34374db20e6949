/*
 * Exposes PhoneLoginViewModel to Hilt through two contributions sharing one lazy class key, a
 * boolean marker from KeyModule and the view model from BindsModule.
 */
package bralatix.shequ.feature.auth.phone.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PhoneLoginViewModel_HiltModules {
  private PhoneLoginViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Puts PhoneLoginViewModel into the key map; the true value only marks presence.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PhoneLoginViewModel.class)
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
    @LazyClassKey(PhoneLoginViewModel.class)
    public abstract ViewModel binds(PhoneLoginViewModel vm);
  }
}
