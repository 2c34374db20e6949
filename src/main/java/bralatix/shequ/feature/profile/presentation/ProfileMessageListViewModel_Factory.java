/*
 * Supplies ProfileMessageListViewModel to Dagger from providers of HappyCommunityApi and
 * AuthSessionStore. create keeps both providers. get asks each provider for a value and then calls
 * newInstance, which runs the view model constructor. Code that already holds both dependencies
 * can call newInstance without providers.
 */
package bralatix.shequ.feature.profile.presentation;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.network.api.HappyCommunityApi;

public final class ProfileMessageListViewModel_Factory implements Factory<ProfileMessageListViewModel> {
  private final Provider<HappyCommunityApi> apiProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private ProfileMessageListViewModel_Factory(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    this.apiProvider = apiProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
  }

  @Override
  public ProfileMessageListViewModel get() {
    // The api is passed first and the session store second, which matches the constructor's order.
    return newInstance(apiProvider.get(), authSessionStoreProvider.get());
  }

  public static ProfileMessageListViewModel_Factory create(
      Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    return new ProfileMessageListViewModel_Factory(apiProvider, authSessionStoreProvider);
  }

  public static ProfileMessageListViewModel newInstance(HappyCommunityApi api,
      AuthSessionStore authSessionStore) {
    return new ProfileMessageListViewModel(api, authSessionStore);
  }
}
