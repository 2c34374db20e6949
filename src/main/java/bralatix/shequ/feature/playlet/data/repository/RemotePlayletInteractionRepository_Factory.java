/*
 * Builds RemotePlayletInteractionRepository for Dagger from providers of HappyCommunityApi and
 * AuthSessionStore. create stores both providers. get asks each provider for a value when it is
 * called and passes the values to newInstance, which runs the repository constructor. This class
 * creates a new object on every get call; whether those calls share one repository is decided by
 * how the binding is scoped.
 */
package bralatix.shequ.feature.playlet.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.network.api.HappyCommunityApi;

public final class RemotePlayletInteractionRepository_Factory implements Factory<RemotePlayletInteractionRepository> {
  private final Provider<HappyCommunityApi> apiProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private RemotePlayletInteractionRepository_Factory(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    this.apiProvider = apiProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
  }

  @Override
  public RemotePlayletInteractionRepository get() {
    // The api is fetched before the session store, which matches the constructor's parameter
    // order.
    return newInstance(apiProvider.get(), authSessionStoreProvider.get());
  }

  public static RemotePlayletInteractionRepository_Factory create(
      Provider<HappyCommunityApi> apiProvider, Provider<AuthSessionStore> authSessionStoreProvider) {
    return new RemotePlayletInteractionRepository_Factory(apiProvider, authSessionStoreProvider);
  }

  public static RemotePlayletInteractionRepository newInstance(HappyCommunityApi api,
      AuthSessionStore authSessionStore) {
    return new RemotePlayletInteractionRepository(api, authSessionStore);
  }
}
