/*
 * Supplies the OkHttpClient of a Dagger graph by delegating to the provideOkHttpClient method of
 * the NetworkModule singleton. The AuthExpirationInterceptor that method receives comes from a
 * provider read on every get call.
 */
package bralatix.shequ.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import bralatix.shequ.core.network.AuthExpirationInterceptor;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<AuthExpirationInterceptor> authExpirationInterceptorProvider;

  private NetworkModule_ProvideOkHttpClientFactory(
      Provider<AuthExpirationInterceptor> authExpirationInterceptorProvider) {
    this.authExpirationInterceptorProvider = authExpirationInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each get call fetches the interceptor and asks the module for a client. Whether callers
    // share one client depends on how this factory is scoped in the graph.
    return provideOkHttpClient(authExpirationInterceptorProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<AuthExpirationInterceptor> authExpirationInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(authExpirationInterceptorProvider);
  }

  public static OkHttpClient provideOkHttpClient(
      AuthExpirationInterceptor authExpirationInterceptor) {
    // Dagger's checkNotNullFromProvides throws a NullPointerException if the module method returns
    // null, so a null client never reaches the graph.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(authExpirationInterceptor));
  }
}
