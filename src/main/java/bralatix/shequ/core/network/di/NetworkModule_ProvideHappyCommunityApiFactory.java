/*
 * Lets the dependency graph produce HappyCommunityApi. Instances come only from create, and get()
 * asks the Retrofit provider for its value at call time. The static provideHappyCommunityApi
 * serves callers that already hold a Retrofit.
 */
package bralatix.shequ.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import bralatix.shequ.core.network.api.HappyCommunityApi;

import retrofit2.Retrofit;

/**
 * Supplies the HappyCommunityApi by delegating to NetworkModule's single INSTANCE, passing in
 * Retrofit.
 */
public final class NetworkModule_ProvideHappyCommunityApiFactory implements Factory<HappyCommunityApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideHappyCommunityApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public HappyCommunityApi get() {
    // The factory caches nothing itself, so each get() reads the provider again and calls the
    // module method anew.
    return provideHappyCommunityApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideHappyCommunityApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideHappyCommunityApiFactory(retrofitProvider);
  }

  public static HappyCommunityApi provideHappyCommunityApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideHappyCommunityApi(retrofit));
  }
}
