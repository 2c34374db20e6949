/*
 * Creates SearchResultViewModel instances from a search result repository provider and a
 * SavedStateHandle provider. create only stores the two providers. get reads one value from each
 * and passes them, repository first, to newInstance, which calls the constructor.
 */
package bralatix.shequ.feature.search.result.presentation;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.feature.search.result.data.SearchResultRepository;

public final class SearchResultViewModel_Factory implements Factory<SearchResultViewModel> {
  private final Provider<SearchResultRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private SearchResultViewModel_Factory(Provider<SearchResultRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public SearchResultViewModel get() {
    // Both providers are asked on every call, so each view-model gets whatever handle the provider
    // supplies at that moment; the factory holds no state beyond the providers.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static SearchResultViewModel_Factory create(
      Provider<SearchResultRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SearchResultViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  public static SearchResultViewModel newInstance(SearchResultRepository repository,
      SavedStateHandle savedStateHandle) {
    return new SearchResultViewModel(repository, savedStateHandle);
  }
}
