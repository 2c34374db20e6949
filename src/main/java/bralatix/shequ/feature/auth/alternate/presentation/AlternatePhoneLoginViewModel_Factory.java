/*
 * Supplies AlternatePhoneLoginViewModel instances from three providers: the
 * AlternatePhoneLoginRepository, the AuthSessionStore and the AuthRemoteRepository. create()
 * captures the providers, and each get() asks every provider for a value and forwards the values
 * to newInstance(), which runs the view model constructor. The factory holds no finished view
 * model, so every get() builds a fresh one.
 */
package bralatix.shequ.feature.auth.alternate.presentation;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.auth.data.AuthRemoteRepository;
import bralatix.shequ.feature.auth.alternate.data.AlternatePhoneLoginRepository;

public final class AlternatePhoneLoginViewModel_Factory implements Factory<AlternatePhoneLoginViewModel> {
  private final Provider<AlternatePhoneLoginRepository> repositoryProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private final Provider<AuthRemoteRepository> authRemoteRepositoryProvider;

  /**
   * Private; instances come only from create(), which passes the providers through unchanged.
   */
  private AlternatePhoneLoginViewModel_Factory(
      Provider<AlternatePhoneLoginRepository> repositoryProvider,
      Provider<AuthSessionStore> authSessionStoreProvider,
      Provider<AuthRemoteRepository> authRemoteRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
    this.authRemoteRepositoryProvider = authRemoteRepositoryProvider;
  }

  @Override
  public AlternatePhoneLoginViewModel get() {
    // Arguments are evaluated left to right, so the providers are queried in constructor order:
    // repository, then session store, then remote repository.
    return newInstance(repositoryProvider.get(), authSessionStoreProvider.get(), authRemoteRepositoryProvider.get());
  }

  public static AlternatePhoneLoginViewModel_Factory create(
      Provider<AlternatePhoneLoginRepository> repositoryProvider,
      Provider<AuthSessionStore> authSessionStoreProvider,
      Provider<AuthRemoteRepository> authRemoteRepositoryProvider) {
    return new AlternatePhoneLoginViewModel_Factory(repositoryProvider, authSessionStoreProvider, authRemoteRepositoryProvider);
  }

  /**
   * Lets a caller build the view model from ready values without any provider.
   */
  public static AlternatePhoneLoginViewModel newInstance(
      AlternatePhoneLoginRepository repository, AuthSessionStore authSessionStore,
      AuthRemoteRepository authRemoteRepository) {
    return new AlternatePhoneLoginViewModel(repository, authSessionStore, authRemoteRepository);
  }
}
