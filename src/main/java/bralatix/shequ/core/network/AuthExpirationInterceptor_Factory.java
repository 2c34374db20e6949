/*
 * Supplies AuthExpirationInterceptor objects to a Dagger graph. Each get call builds one from the
 * value returned by its AuthSessionStore provider.
 */
package bralatix.shequ.core.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;

public final class AuthExpirationInterceptor_Factory implements Factory<AuthExpirationInterceptor> {
  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private AuthExpirationInterceptor_Factory(Provider<AuthSessionStore> authSessionStoreProvider) {
    this.authSessionStoreProvider = authSessionStoreProvider;
  }

  @Override
  public AuthExpirationInterceptor get() {
    // The session store is requested on every call, and each call returns a new interceptor
    // wrapping whatever store the provider hands back.
    return newInstance(authSessionStoreProvider.get());
  }

  public static AuthExpirationInterceptor_Factory create(
      Provider<AuthSessionStore> authSessionStoreProvider) {
    return new AuthExpirationInterceptor_Factory(authSessionStoreProvider);
  }

  public static AuthExpirationInterceptor newInstance(AuthSessionStore authSessionStore) {
    return new AuthExpirationInterceptor(authSessionStore);
  }
}
