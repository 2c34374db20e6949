/*
 * Builds ProfileViewModel instances from two injected providers, one for a remote profile
 * repository and one for an auth session store. create only stores the providers. Each call to get
 * asks both providers for a value and passes them to newInstance, which calls the constructor
 * directly.
 */
package bralatix.shequ.feature.profile.presentation;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.feature.profile.data.ProfileRemoteRepository;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<ProfileRemoteRepository> repositoryProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private ProfileViewModel_Factory(Provider<ProfileRemoteRepository> repositoryProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Both providers are queried again on every call, the repository first and then the session
    // store, and this factory keeps no view-model instance of its own.
    return newInstance(repositoryProvider.get(), authSessionStoreProvider.get());
  }

  public static ProfileViewModel_Factory create(
      Provider<ProfileRemoteRepository> repositoryProvider,
      Provider<AuthSessionStore> authSessionStoreProvider) {
    return new ProfileViewModel_Factory(repositoryProvider, authSessionStoreProvider);
  }

  public static ProfileViewModel newInstance(ProfileRemoteRepository repository,
      AuthSessionStore authSessionStore) {
    return new ProfileViewModel(repository, authSessionStore);
  }
}
