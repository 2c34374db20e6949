/*
 * Fills the injected field of a PangleDramaPlayerActivity that already exists. create stores a
 * provider of PlayletInteractionRepository. injectMembers asks that provider for a value and
 * passes it to injectPlayletInteractionRepository, which assigns the activity's field.
 */
package bralatix.shequ.feature.pangle.presentation;

import dagger.MembersInjector;
import dagger.internal.Provider;

import bralatix.shequ.feature.playlet.data.repository.PlayletInteractionRepository;

public final class PangleDramaPlayerActivity_MembersInjector implements MembersInjector<PangleDramaPlayerActivity> {
  private final Provider<PlayletInteractionRepository> playletInteractionRepositoryProvider;

  private PangleDramaPlayerActivity_MembersInjector(
      Provider<PlayletInteractionRepository> playletInteractionRepositoryProvider) {
    this.playletInteractionRepositoryProvider = playletInteractionRepositoryProvider;
  }

  @Override
  public void injectMembers(PangleDramaPlayerActivity instance) {
    injectPlayletInteractionRepository(instance, playletInteractionRepositoryProvider.get());
  }

  public static MembersInjector<PangleDramaPlayerActivity> create(
      Provider<PlayletInteractionRepository> playletInteractionRepositoryProvider) {
    return new PangleDramaPlayerActivity_MembersInjector(playletInteractionRepositoryProvider);
  }

  /**
   * Writes the field directly, so the field must be visible from this package. The assignment
   * replaces any earlier value, and a null argument is stored unchanged.
   */
  public static void injectPlayletInteractionRepository(PangleDramaPlayerActivity instance,
      PlayletInteractionRepository playletInteractionRepository) {
    instance.playletInteractionRepository = playletInteractionRepository;
  }
}
