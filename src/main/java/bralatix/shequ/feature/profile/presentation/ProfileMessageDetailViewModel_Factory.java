/*
 * Constructs ProfileMessageDetailViewModel for Dagger from a ProfileRemoteRepository provider and
 * a SavedStateHandle provider. create stores both providers. get fetches one value from each
 * provider and passes the values to newInstance, which runs the constructor. Because a
 * SavedStateHandle is among its inputs, the view model receives that handle at construction.
 */
package bralatix.shequ.feature.profile.presentation;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.feature.profile.data.ProfileRemoteRepository;

public final class ProfileMessageDetailViewModel_Factory implements Factory<ProfileMessageDetailViewModel> {
  private final Provider<ProfileRemoteRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private ProfileMessageDetailViewModel_Factory(
      Provider<ProfileRemoteRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ProfileMessageDetailViewModel get() {
    // The repository is fetched first and the saved state handle second, which matches the
    // parameter order of newInstance and of the constructor.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static ProfileMessageDetailViewModel_Factory create(
      Provider<ProfileRemoteRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ProfileMessageDetailViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  public static ProfileMessageDetailViewModel newInstance(ProfileRemoteRepository repository,
      SavedStateHandle savedStateHandle) {
    return new ProfileMessageDetailViewModel(repository, savedStateHandle);
  }
}
