/*
 * Supplies AuthRemoteRepository objects to a Dagger graph from a HappyCommunityApi provider and an
 * AuthSessionStore provider. The create method keeps both providers. The get method reads one
 * value from each and passes them to newInstance, which calls the constructor.
 */
package bralatix.shequ.core.auth.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.network.api.HappyCommunityApi;

public final class AuthRemoteRepository_Factory implements Factory<AuthRemoteRepository> {
  private final Provider<HappyCommunityApi> apiProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private AuthRemoteRepository_Factory(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    this.apiProvider = apiProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
  }

  @Override
  public AuthRemoteRepository get() {
    // The API value is taken first and the session store second, matching the constructor's
    // parameter order. A new repository results from every call.
    return newInstance(apiProvider.get(), authSessionStoreProvider.get());
  }

  public static AuthRemoteRepository_Factory create(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    return new AuthRemoteRepository_Factory(apiProvider, authSessionStoreProvider);
  }

  /**
   * This static entry point lets callers build the repository without providers, for example when
   * they already hold both dependencies.
   */
  public static AuthRemoteRepository newInstance(HappyCommunityApi api,
      AuthSessionStore authSessionStore) {
    return new AuthRemoteRepository(api, authSessionStore);
  }
}
