/*
 * Fills four fields of a HappyCommunityApp instance with values from providers held by this
 * injector. create stores the four providers, and injectMembers asks each provider for its value
 * at injection time and passes it to the matching static setter, which writes the field directly.
 * The static setters can also be called on their own to set a single field. Providers are read in
 * a fixed order: first-launch prefs, online-time reporter, profile repository, then welfare
 * repository.
 */
package bralatix.shequ;

import dagger.MembersInjector;
import dagger.internal.Provider;

import bralatix.shequ.core.content.OnlineTimeReporter;
import bralatix.shequ.core.content.WelfareStatusRepository;
import bralatix.shequ.core.prefs.FirstLaunchPrefs;
import bralatix.shequ.feature.profile.data.ProfileRemoteRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class HappyCommunityApp_MembersInjector implements MembersInjector<HappyCommunityApp> {
  // Providers are kept instead of values, so each dependency is only asked for when injectMembers
  // runs, not when the injector is built.
  private final Provider<FirstLaunchPrefs> firstLaunchPrefsProvider;

  private final Provider<OnlineTimeReporter> onlineTimeReporterProvider;

  private final Provider<ProfileRemoteRepository> profileRemoteRepositoryProvider;

  private final Provider<WelfareStatusRepository> welfareStatusRepositoryProvider;

  // The constructor is private, so instances come only through create.
  private HappyCommunityApp_MembersInjector(Provider<FirstLaunchPrefs> firstLaunchPrefsProvider,
      Provider<OnlineTimeReporter> onlineTimeReporterProvider,
      Provider<ProfileRemoteRepository> profileRemoteRepositoryProvider,
      Provider<WelfareStatusRepository> welfareStatusRepositoryProvider) {
    this.firstLaunchPrefsProvider = firstLaunchPrefsProvider;
    this.onlineTimeReporterProvider = onlineTimeReporterProvider;
    this.profileRemoteRepositoryProvider = profileRemoteRepositoryProvider;
    this.welfareStatusRepositoryProvider = welfareStatusRepositoryProvider;
  }

  public static MembersInjector<HappyCommunityApp> create(
      Provider<FirstLaunchPrefs> firstLaunchPrefsProvider,
      Provider<OnlineTimeReporter> onlineTimeReporterProvider,
      Provider<ProfileRemoteRepository> profileRemoteRepositoryProvider,
      Provider<WelfareStatusRepository> welfareStatusRepositoryProvider) {
    return new HappyCommunityApp_MembersInjector(firstLaunchPrefsProvider, onlineTimeReporterProvider, profileRemoteRepositoryProvider, welfareStatusRepositoryProvider);
  }

  @Override
  public void injectMembers(HappyCommunityApp instance) {
    // Nothing here checks for null, so whatever a provider returns is stored as is. If a provider
    // throws, the fields set before it keep their values and the later ones stay unset.
    injectFirstLaunchPrefs(instance, firstLaunchPrefsProvider.get());
    injectOnlineTimeReporter(instance, onlineTimeReporterProvider.get());
    injectProfileRemoteRepository(instance, profileRemoteRepositoryProvider.get());
    injectWelfareStatusRepository(instance, welfareStatusRepositoryProvider.get());
  }

  public static void injectFirstLaunchPrefs(HappyCommunityApp instance,
      FirstLaunchPrefs firstLaunchPrefs) {
    // This writes the field directly, so the field must be non-private and visible from this
    // package in HappyCommunityApp.
    instance.firstLaunchPrefs = firstLaunchPrefs;
  }

  public static void injectOnlineTimeReporter(HappyCommunityApp instance,
      OnlineTimeReporter onlineTimeReporter) {
    instance.onlineTimeReporter = onlineTimeReporter;
  }

  public static void injectProfileRemoteRepository(HappyCommunityApp instance,
      ProfileRemoteRepository profileRemoteRepository) {
    instance.profileRemoteRepository = profileRemoteRepository;
  }

  public static void injectWelfareStatusRepository(HappyCommunityApp instance,
      WelfareStatusRepository welfareStatusRepository) {
    instance.welfareStatusRepository = welfareStatusRepository;
  }
}
