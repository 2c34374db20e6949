/*
 * Creates HomeRecommendationViewModel instances from four providers: HomeRecommendationRepository,
 * PlayletInteractionRepository, AuthSessionStore and an Android Context. create() stores them, and
 * each get() pulls one value from every provider and forwards the four to newInstance(), which
 * calls the view model constructor. The factory caches nothing, so each get() yields a distinct
 * view model.
 */
package bralatix.shequ.feature.home.recommendation.presentation;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.auth.AuthSessionStore;
import bralatix.shequ.feature.home.recommendation.data.HomeRecommendationRepository;
import bralatix.shequ.feature.playlet.data.repository.PlayletInteractionRepository;

public final class HomeRecommendationViewModel_Factory implements Factory<HomeRecommendationViewModel> {
  private final Provider<HomeRecommendationRepository> repositoryProvider;

  private final Provider<PlayletInteractionRepository> playletInteractionRepositoryProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  /**
   * Comes last in every argument list here; its value reaches the constructor as appContext.
   */
  private final Provider<Context> appContextProvider;

  private HomeRecommendationViewModel_Factory(
      Provider<HomeRecommendationRepository> repositoryProvider,
      Provider<PlayletInteractionRepository> playletInteractionRepositoryProvider,
      Provider<AuthSessionStore> authSessionStoreProvider, Provider<Context> appContextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.playletInteractionRepositoryProvider = playletInteractionRepositoryProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public HomeRecommendationViewModel get() {
    // Java evaluates these arguments left to right, so the providers are queried in constructor
    // order, the repository first and the Context last.
    return newInstance(repositoryProvider.get(), playletInteractionRepositoryProvider.get(), authSessionStoreProvider.get(), appContextProvider.get());
  }

  public static HomeRecommendationViewModel_Factory create(
      Provider<HomeRecommendationRepository> repositoryProvider,
      Provider<PlayletInteractionRepository> playletInteractionRepositoryProvider,
      Provider<AuthSessionStore> authSessionStoreProvider, Provider<Context> appContextProvider) {
    return new HomeRecommendationViewModel_Factory(repositoryProvider, playletInteractionRepositoryProvider, authSessionStoreProvider, appContextProvider);
  }

  /**
   * Takes ready dependencies in the same order as the constructor; get() also goes through here.
   */
  public static HomeRecommendationViewModel newInstance(
      HomeRecommendationRepository repository,
      PlayletInteractionRepository playletInteractionRepository, AuthSessionStore authSessionStore,
      Context appContext) {
    return new HomeRecommendationViewModel(repository, playletInteractionRepository, authSessionStore, appContext);
  }
}
