/*
 * Creates FavorListViewModel instances. create wraps a provider of the playlet interaction
 * repository. Every get takes a repository from that provider and hands it to newInstance, which
 * calls the constructor.
 */
package bralatix.shequ.feature.profile.presentation.favor;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.feature.playlet.data.repository.PlayletInteractionRepository;

public final class FavorListViewModel_Factory implements Factory<FavorListViewModel> {
  private final Provider<PlayletInteractionRepository> repositoryProvider;

  private FavorListViewModel_Factory(
      Provider<PlayletInteractionRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FavorListViewModel get() {
    // A new view-model is built on each call; the factory stores only the provider.
    return newInstance(repositoryProvider.get());
  }

  public static FavorListViewModel_Factory create(
      Provider<PlayletInteractionRepository> repositoryProvider) {
    return new FavorListViewModel_Factory(repositoryProvider);
  }

  public static FavorListViewModel newInstance(PlayletInteractionRepository repository) {
    return new FavorListViewModel(repository);
  }
}
