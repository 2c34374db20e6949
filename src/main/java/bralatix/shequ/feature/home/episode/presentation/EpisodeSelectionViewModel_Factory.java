/*
 * Builds EpisodeSelectionViewModel instances from providers of EpisodeSelectionRepository,
 * PlayletInteractionRepository and an Android Context. create() stores the three providers, and
 * get() fetches one value from each and hands them to newInstance(), which calls the constructor.
 * Each get() makes a new view model, since the factory keeps none.
 */
package bralatix.shequ.feature.home.episode.presentation;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.feature.home.episode.data.EpisodeSelectionRepository;
import bralatix.shequ.feature.playlet.data.repository.PlayletInteractionRepository;

public final class EpisodeSelectionViewModel_Factory implements Factory<EpisodeSelectionViewModel> {
  private final Provider<EpisodeSelectionRepository> repositoryProvider;

  private final Provider<PlayletInteractionRepository> playletInteractionRepositoryProvider;

  /**
   * Whatever Context this provider yields is passed through as appContext; this class does not
   * check which kind of Context it is.
   */
  private final Provider<Context> appContextProvider;

  private EpisodeSelectionViewModel_Factory(Provider<EpisodeSelectionRepository> repositoryProvider,
      Provider<PlayletInteractionRepository> playletInteractionRepositoryProvider,
      Provider<Context> appContextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.playletInteractionRepositoryProvider = playletInteractionRepositoryProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public EpisodeSelectionViewModel get() {
    // The providers are called left to right, matching the constructor's parameter order.
    return newInstance(repositoryProvider.get(), playletInteractionRepositoryProvider.get(), appContextProvider.get());
  }

  public static EpisodeSelectionViewModel_Factory create(
      Provider<EpisodeSelectionRepository> repositoryProvider,
      Provider<PlayletInteractionRepository> playletInteractionRepositoryProvider,
      Provider<Context> appContextProvider) {
    return new EpisodeSelectionViewModel_Factory(repositoryProvider, playletInteractionRepositoryProvider, appContextProvider);
  }

  /**
   * Builds the view model from ready values; get() uses it, and callers without providers can too.
   */
  public static EpisodeSelectionViewModel newInstance(EpisodeSelectionRepository repository,
      PlayletInteractionRepository playletInteractionRepository, Context appContext) {
    return new EpisodeSelectionViewModel(repository, playletInteractionRepository, appContext);
  }
}
