/*
 * Creates PhoneLoginViewModel instances from providers of PhoneLoginRepository, AuthSessionStore,
 * AuthRemoteRepository and AliyunOneTapLoginManager. create() keeps the four providers, and each
 * get() calls every provider once and passes the values, in that order, to newInstance(), which
 * invokes the view model constructor. Because nothing is cached, repeated get() calls yield
 * separate view models.
 */
package bralatix.shequ.feature.auth.phone.presentation;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.auth.aliyun.AliyunOneTapLoginManager;
import bralatix.shequ.core.auth.data.AuthRemoteRepository;
import bralatix.shequ.feature.auth.phone.data.PhoneLoginRepository;

public final class PhoneLoginViewModel_Factory implements Factory<PhoneLoginViewModel> {
  private final Provider<PhoneLoginRepository> repositoryProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private final Provider<AuthRemoteRepository> authRemoteRepositoryProvider;

  /**
   * Its value reaches newInstance() as the parameter named oneTapLoginManager; the names differ,
   * and only the position in the argument list ties them together.
   */
  private final Provider<AliyunOneTapLoginManager> aliyunOneTapLoginManagerProvider;

  private PhoneLoginViewModel_Factory(Provider<PhoneLoginRepository> repositoryProvider,
      Provider<AuthSessionStore> authSessionStoreProvider,
      Provider<AuthRemoteRepository> authRemoteRepositoryProvider,
      Provider<AliyunOneTapLoginManager> aliyunOneTapLoginManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
    this.authRemoteRepositoryProvider = authRemoteRepositoryProvider;
    this.aliyunOneTapLoginManagerProvider = aliyunOneTapLoginManagerProvider;
  }

  @Override
  public PhoneLoginViewModel get() {
    // Makes one call per provider on each get(); whether the same dependency object comes back
    // each time depends on how that provider is bound.
    return newInstance(repositoryProvider.get(), authSessionStoreProvider.get(), authRemoteRepositoryProvider.get(), aliyunOneTapLoginManagerProvider.get());
  }

  public static PhoneLoginViewModel_Factory create(Provider<PhoneLoginRepository> repositoryProvider,
      Provider<AuthSessionStore> authSessionStoreProvider,
      Provider<AuthRemoteRepository> authRemoteRepositoryProvider,
      Provider<AliyunOneTapLoginManager> aliyunOneTapLoginManagerProvider) {
    return new PhoneLoginViewModel_Factory(repositoryProvider, authSessionStoreProvider, authRemoteRepositoryProvider, aliyunOneTapLoginManagerProvider);
  }

  /**
   * Skips the providers entirely, for a caller that already has all four dependencies.
   */
  public static PhoneLoginViewModel newInstance(PhoneLoginRepository repository,
      AuthSessionStore authSessionStore, AuthRemoteRepository authRemoteRepository,
      AliyunOneTapLoginManager oneTapLoginManager) {
    return new PhoneLoginViewModel(repository, authSessionStore, authRemoteRepository, oneTapLoginManager);
  }
}
