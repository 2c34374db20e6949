/*
 * Supplies SigmobRewardCloseReportRepository objects to a Dagger graph from two providers: one for
 * HappyCommunityApi and one for AuthSessionStore. The static create method keeps both providers.
 * Each later get call then pulls one value from each provider and passes the pair to newInstance,
 * which runs the repository constructor.
 */
package bralatix.shequ.core.ad.windmill.sigmob.report;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.network.api.HappyCommunityApi;

public final class SigmobRewardCloseReportRepository_Factory implements Factory<SigmobRewardCloseReportRepository> {
  private final Provider<HappyCommunityApi> apiProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private SigmobRewardCloseReportRepository_Factory(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    this.apiProvider = apiProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
  }

  @Override
  public SigmobRewardCloseReportRepository get() {
    // Each get call builds a new repository. Whether the API and session store objects are shared
    // between calls depends only on how their own providers are scoped.
    return newInstance(apiProvider.get(), authSessionStoreProvider.get());
  }

  public static SigmobRewardCloseReportRepository_Factory create(
      Provider<HappyCommunityApi> apiProvider, Provider<AuthSessionStore> authSessionStoreProvider) {
    return new SigmobRewardCloseReportRepository_Factory(apiProvider, authSessionStoreProvider);
  }

  /**
   * Callers can build a repository directly with this method, skipping the providers; the
   * arguments go to the constructor in the same order they are received.
   */
  public static SigmobRewardCloseReportRepository newInstance(HappyCommunityApi api,
      AuthSessionStore authSessionStore) {
    return new SigmobRewardCloseReportRepository(api, authSessionStore);
  }
}
