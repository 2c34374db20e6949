/*
 * Supplies RemoteArticleDetailRepository objects to a Dagger graph from a HappyCommunityApi
 * provider and an AuthSessionStore provider. The create method keeps both providers. The get
 * method reads one value from each and passes them to newInstance, which calls the repository
 * constructor.
 */
package bralatix.shequ.feature.article.detail.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.network.api.HappyCommunityApi;

public final class RemoteArticleDetailRepository_Factory implements Factory<RemoteArticleDetailRepository> {
  private final Provider<HappyCommunityApi> apiProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private RemoteArticleDetailRepository_Factory(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    this.apiProvider = apiProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
  }

  @Override
  public RemoteArticleDetailRepository get() {
    // Each call pulls the API value first and the session store second, the same order the
    // constructor declares, and produces a new repository.
    return newInstance(apiProvider.get(), authSessionStoreProvider.get());
  }

  public static RemoteArticleDetailRepository_Factory create(
      Provider<HappyCommunityApi> apiProvider, Provider<AuthSessionStore> authSessionStoreProvider) {
    return new RemoteArticleDetailRepository_Factory(apiProvider, authSessionStoreProvider);
  }

  /**
   * This method builds the repository straight from dependencies the caller already holds, with no
   * providers involved.
   */
  public static RemoteArticleDetailRepository newInstance(HappyCommunityApi api,
      AuthSessionStore authSessionStore) {
    return new RemoteArticleDetailRepository(api, authSessionStore);
  }
}
