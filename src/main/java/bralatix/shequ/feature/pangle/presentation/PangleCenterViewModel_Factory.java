/*
 * Builds PangleCenterViewModel instances for Dagger from two providers, one for
 * ProfileRemoteRepository and one for WelfareStatusRepository. create wraps both providers in a
 * factory. Each get call asks both providers for a value and passes the values to newInstance,
 * which runs the view model constructor. Code that already holds both repositories can call
 * newInstance directly without providers.
 */
package bralatix.shequ.feature.pangle.presentation;

import dagger.internal.Factory;
import dagger.internal.Provider;

import bralatix.shequ.core.content.WelfareStatusRepository;
import bralatix.shequ.feature.profile.data.ProfileRemoteRepository;

public final class PangleCenterViewModel_Factory implements Factory<PangleCenterViewModel> {
  private final Provider<ProfileRemoteRepository> profileRemoteRepositoryProvider;

  private final Provider<WelfareStatusRepository> welfareStatusRepositoryProvider;

  /**
   * The constructor is private, so callers obtain a factory only through create.
   */
  private PangleCenterViewModel_Factory(
      Provider<ProfileRemoteRepository> profileRemoteRepositoryProvider,
      Provider<WelfareStatusRepository> welfareStatusRepositoryProvider) {
    this.profileRemoteRepositoryProvider = profileRemoteRepositoryProvider;
    this.welfareStatusRepositoryProvider = welfareStatusRepositoryProvider;
  }

  @Override
  public PangleCenterViewModel get() {
    // The profile repository is fetched first and the welfare status repository second, which
    // matches the constructor's parameter order.
    return newInstance(profileRemoteRepositoryProvider.get(), welfareStatusRepositoryProvider.get());
  }

  public static PangleCenterViewModel_Factory create(
      Provider<ProfileRemoteRepository> profileRemoteRepositoryProvider,
      Provider<WelfareStatusRepository> welfareStatusRepositoryProvider) {
    return new PangleCenterViewModel_Factory(profileRemoteRepositoryProvider, welfareStatusRepositoryProvider);
  }

  public static PangleCenterViewModel newInstance(ProfileRemoteRepository profileRemoteRepository,
      WelfareStatusRepository welfareStatusRepository) {
    return new PangleCenterViewModel(profileRemoteRepository, welfareStatusRepository);
  }
}
