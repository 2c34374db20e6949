/*
 * Builds ProfileRemoteRepository for Dagger. A HappyCommunityApi provider and an AuthSessionStore
 * provider are stored by create. Each get call fetches one value from each provider and passes the
 * values to newInstance, which calls the repository constructor. Other factories, such as the one
 * for PangleCenterViewModel, take this repository through their own providers.
 */
package bralatix.shequ.feature.profile.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.network.api.HappyCommunityApi;

public final class ProfileRemoteRepository_Factory implements Factory<ProfileRemoteRepository> {
  private final Provider<HappyCommunityApi> apiProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private ProfileRemoteRepository_Factory(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    this.apiProvider = apiProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
  }

  @Override
  public ProfileRemoteRepository get() {
    // The order is api first, then session store, because the constructor expects its arguments in
    // that order.
    return newInstance(apiProvider.get(), authSessionStoreProvider.get());
  }

  public static ProfileRemoteRepository_Factory create(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    return new ProfileRemoteRepository_Factory(apiProvider, authSessionStoreProvider);
  }

  public static ProfileRemoteRepository newInstance(HappyCommunityApi api,
      AuthSessionStore authSessionStore) {
    return new ProfileRemoteRepository(api, authSessionStore);
  }
}
