/*
 * Produces OtpVerificationViewModel instances from four providers: OtpVerificationRepository,
 * AuthSessionStore, AuthRemoteRepository and an androidx SavedStateHandle. create() stores them,
 * and get() draws one value from each and hands all four to newInstance(), which calls the
 * constructor. No instance is kept, so each get() creates a new view model and asks every provider
 * again, including the one for the SavedStateHandle.
 */
package bralatix.shequ.feature.auth.otp.presentation;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.core.auth.data.AuthRemoteRepository;
import bralatix.shequ.feature.auth.otp.data.OtpVerificationRepository;

public final class OtpVerificationViewModel_Factory implements Factory<OtpVerificationViewModel> {
  private final Provider<OtpVerificationRepository> repositoryProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  private final Provider<AuthRemoteRepository> authRemoteRepositoryProvider;

  /**
   * The only dependency here from androidx.lifecycle rather than the app's own packages; its
   * provider decides which handle the view model receives.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private OtpVerificationViewModel_Factory(Provider<OtpVerificationRepository> repositoryProvider,
      Provider<AuthSessionStore> authSessionStoreProvider,
      Provider<AuthRemoteRepository> authRemoteRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
    this.authRemoteRepositoryProvider = authRemoteRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public OtpVerificationViewModel get() {
    // All four parameter types differ, so a reordering here or in newInstance() would fail to
    // compile rather than pass the wrong object.
    return newInstance(repositoryProvider.get(), authSessionStoreProvider.get(), authRemoteRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static OtpVerificationViewModel_Factory create(
      Provider<OtpVerificationRepository> repositoryProvider,
      Provider<AuthSessionStore> authSessionStoreProvider,
      Provider<AuthRemoteRepository> authRemoteRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new OtpVerificationViewModel_Factory(repositoryProvider, authSessionStoreProvider, authRemoteRepositoryProvider, savedStateHandleProvider);
  }

  public static OtpVerificationViewModel newInstance(OtpVerificationRepository repository,
      AuthSessionStore authSessionStore, AuthRemoteRepository authRemoteRepository,
      SavedStateHandle savedStateHandle) {
    return new OtpVerificationViewModel(repository, authSessionStore, authRemoteRepository, savedStateHandle);
  }
}
