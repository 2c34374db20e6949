/*
 * Builds RemoteArticleListRepository instances from two providers, one for the HappyCommunityApi
 * and one for the AuthSessionStore. create() stores the providers, and get() pulls one value from
 * each and passes them to newInstance(), which calls the constructor. Nothing is cached, so each
 * get() returns a new repository.
 */
package bralatix.shequ.feature.article.list.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.network.api.HappyCommunityApi;

public final class RemoteArticleListRepository_Factory implements Factory<RemoteArticleListRepository> {
  private final Provider<HappyCommunityApi> apiProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  /**
   * Private, so callers must go through create().
   */
  private RemoteArticleListRepository_Factory(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    this.apiProvider = apiProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
  }

  @Override
  public RemoteArticleListRepository get() {
    return newInstance(apiProvider.get(), authSessionStoreProvider.get());
  }

  public static RemoteArticleListRepository_Factory create(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    return new RemoteArticleListRepository_Factory(apiProvider, authSessionStoreProvider);
  }

  /**
   * Direct path for callers that already hold both dependencies; get() also ends here.
   */
  public static RemoteArticleListRepository newInstance(HappyCommunityApi api,
      AuthSessionStore authSessionStore) {
    return new RemoteArticleListRepository(api, authSessionStore);
  }
}
