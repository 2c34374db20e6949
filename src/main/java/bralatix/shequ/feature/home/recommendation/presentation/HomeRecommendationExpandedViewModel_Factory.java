/*
 * Produces HomeRecommendationExpandedViewModel instances from a
 * HomeRecommendationExpandedRepository provider and a PlayletInteractionRepository provider.
 * create() keeps both, and get() takes one value from each and passes them to newInstance(), which
 * runs the constructor. No instance is retained, so every get() returns a new view model.
 */
package bralatix.shequ.feature.home.recommendation.presentation;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.feature.home.recommendation.data.HomeRecommendationExpandedRepository;
import bralatix.shequ.feature.playlet.data.repository.PlayletInteractionRepository;

public final class HomeRecommendationExpandedViewModel_Factory implements Factory<HomeRecommendationExpandedViewModel> {
  private final Provider<HomeRecommendationExpandedRepository> repositoryProvider;

  private final Provider<PlayletInteractionRepository> playletInteractionRepositoryProvider;

  /**
   * Private; create() is the only way to obtain this factory.
   */
  private HomeRecommendationExpandedViewModel_Factory(
      Provider<HomeRecommendationExpandedRepository> repositoryProvider,
      Provider<PlayletInteractionRepository> playletInteractionRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.playletInteractionRepositoryProvider = playletInteractionRepositoryProvider;
  }

  @Override
  public HomeRecommendationExpandedViewModel get() {
    // Queries both providers on every call, the repository first.
    return newInstance(repositoryProvider.get(), playletInteractionRepositoryProvider.get());
  }

  public static HomeRecommendationExpandedViewModel_Factory create(
      Provider<HomeRecommendationExpandedRepository> repositoryProvider,
      Provider<PlayletInteractionRepository> playletInteractionRepositoryProvider) {
    return new HomeRecommendationExpandedViewModel_Factory(repositoryProvider, playletInteractionRepositoryProvider);
  }

  /**
   * Builds the view model directly from the two dependencies, without providers.
   */
  public static HomeRecommendationExpandedViewModel newInstance(
      HomeRecommendationExpandedRepository repository,
      PlayletInteractionRepository playletInteractionRepository) {
    return new HomeRecommendationExpandedViewModel(repository, playletInteractionRepository);
  }
}
