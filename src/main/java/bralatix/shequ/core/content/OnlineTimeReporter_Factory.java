/*
 * Supplies OnlineTimeReporter objects to a Dagger graph from a HappyCommunityApi provider and an
 * AuthSessionStore provider. The create method keeps both providers, and get reads each one before
 * passing the values to newInstance for construction.
 */
package bralatix.shequ.core.content;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.network.api.HappyCommunityApi;

public final class OnlineTimeReporter_Factory implements Factory<OnlineTimeReporter> {
  private final Provider<HappyCommunityApi> apiProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private OnlineTimeReporter_Factory(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    this.apiProvider = apiProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
  }

  @Override
  public OnlineTimeReporter get() {
    // Both providers are queried on every call, and the API value goes first to match the
    // constructor. Each call returns a new reporter.
    return newInstance(apiProvider.get(), authSessionStoreProvider.get());
  }

  public static OnlineTimeReporter_Factory create(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    return new OnlineTimeReporter_Factory(apiProvider, authSessionStoreProvider);
  }

  /**
   * This method needs no providers, so a reporter can be built from dependencies the caller
   * already holds.
   */
  public static OnlineTimeReporter newInstance(HappyCommunityApi api,
      AuthSessionStore authSessionStore) {
    return new OnlineTimeReporter(api, authSessionStore);
  }
}
