/*
 * Supplies WelfareStatusRepository objects to a Dagger graph from three providers:
 * HappyCommunityApi, AuthSessionStore and WelfareStatusMemoryCache. The create method keeps the
 * providers. The get method reads one value from each, in that order, and passes them to
 * newInstance, which calls the constructor.
 */
package bralatix.shequ.core.content;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.network.api.HappyCommunityApi;

public final class WelfareStatusRepository_Factory implements Factory<WelfareStatusRepository> {
  private final Provider<HappyCommunityApi> apiProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private final Provider<WelfareStatusMemoryCache> memoryCacheProvider;

  private WelfareStatusRepository_Factory(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider,
      Provider<WelfareStatusMemoryCache> memoryCacheProvider) {
    this.apiProvider = apiProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
    this.memoryCacheProvider = memoryCacheProvider;
  }

  @Override
  public WelfareStatusRepository get() {
    // All three providers are queried on each call. For two repositories to see the same cached
    // welfare status, the memory cache provider must be scoped so that it returns one shared
    // cache.
    return newInstance(apiProvider.get(), authSessionStoreProvider.get(), memoryCacheProvider.get());
  }

  public static WelfareStatusRepository_Factory create(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider,
      Provider<WelfareStatusMemoryCache> memoryCacheProvider) {
    return new WelfareStatusRepository_Factory(apiProvider, authSessionStoreProvider, memoryCacheProvider);
  }

  public static WelfareStatusRepository newInstance(HappyCommunityApi api,
      AuthSessionStore authSessionStore, WelfareStatusMemoryCache memoryCache) {
    // The arguments go to the constructor in the order API, session store, memory cache, so
    // callers must pass them in that order.
    return new WelfareStatusRepository(api, authSessionStore, memoryCache);
  }
}
