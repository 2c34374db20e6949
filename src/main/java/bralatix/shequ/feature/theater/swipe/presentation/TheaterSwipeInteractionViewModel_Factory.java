/*
 * Produces TheaterSwipeInteractionViewModel objects backed by the remote swipe interaction
 * repository. create stores a single provider. Each get fetches a repository from that provider
 * and forwards it to newInstance, which calls the constructor.
 */
package bralatix.shequ.feature.theater.swipe.presentation;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.feature.theater.swipe.data.RemoteTheaterSwipeInteractionRepository;

public final class TheaterSwipeInteractionViewModel_Factory implements Factory<TheaterSwipeInteractionViewModel> {
  private final Provider<RemoteTheaterSwipeInteractionRepository> repositoryProvider;

  private TheaterSwipeInteractionViewModel_Factory(
      Provider<RemoteTheaterSwipeInteractionRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TheaterSwipeInteractionViewModel get() {
    // Each call builds a new view-model, and the provider is asked every time.
    return newInstance(repositoryProvider.get());
  }

  public static TheaterSwipeInteractionViewModel_Factory create(
      Provider<RemoteTheaterSwipeInteractionRepository> repositoryProvider) {
    return new TheaterSwipeInteractionViewModel_Factory(repositoryProvider);
  }

  public static TheaterSwipeInteractionViewModel newInstance(
      RemoteTheaterSwipeInteractionRepository repository) {
    return new TheaterSwipeInteractionViewModel(repository);
  }
}
