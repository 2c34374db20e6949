/*
 * Supplies FansTaskCompletionViewModel objects to Dagger. create stores providers for
 * HappyCommunityApi and AuthSessionStore. get fetches a value from each provider and passes the
 * values to newInstance. newInstance runs the constructor and is also open to callers that already
 * hold both dependencies.
 */
package bralatix.shequ.feature.profile.presentation;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.network.api.HappyCommunityApi;

public final class FansTaskCompletionViewModel_Factory implements Factory<FansTaskCompletionViewModel> {
  private final Provider<HappyCommunityApi> apiProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private FansTaskCompletionViewModel_Factory(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    this.apiProvider = apiProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
  }

  @Override
  public FansTaskCompletionViewModel get() {
    // Both providers are asked again on every call, so each view model receives whatever the
    // providers return at that moment.
    return newInstance(apiProvider.get(), authSessionStoreProvider.get());
  }

  public static FansTaskCompletionViewModel_Factory create(Provider<HappyCommunityApi> apiProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    return new FansTaskCompletionViewModel_Factory(apiProvider, authSessionStoreProvider);
  }

  public static FansTaskCompletionViewModel newInstance(HappyCommunityApi api,
      AuthSessionStore authSessionStore) {
    return new FansTaskCompletionViewModel(api, authSessionStore);
  }
}
