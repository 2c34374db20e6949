/*
 * Creates ProfileNewbieGuideViewModel objects for Dagger. create stores a provider for
 * HappyCommunityApi and a provider for AuthSessionStore. On each get call both providers are asked
 * for a value, and the values go to newInstance, which calls the constructor. newInstance can also
 * be used directly by code that already holds both dependencies.
 */
package bralatix.shequ.feature.profile.presentation;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.network.api.HappyCommunityApi;

public final class ProfileNewbieGuideViewModel_Factory implements Factory<ProfileNewbieGuideViewModel> {
  private final Provider<HappyCommunityApi> apiProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private ProfileNewbieGuideViewModel_Factory(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    this.apiProvider = apiProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
  }

  @Override
  public ProfileNewbieGuideViewModel get() {
    // The providers are asked in constructor order, api first and session store second, on every
    // call.
    return newInstance(apiProvider.get(), authSessionStoreProvider.get());
  }

  public static ProfileNewbieGuideViewModel_Factory create(
      Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    return new ProfileNewbieGuideViewModel_Factory(apiProvider, authSessionStoreProvider);
  }

  public static ProfileNewbieGuideViewModel newInstance(HappyCommunityApi api,
      AuthSessionStore authSessionStore) {
    return new ProfileNewbieGuideViewModel(api, authSessionStore);
  }
}
