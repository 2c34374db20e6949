/*
 * Sets the profile repository field of a MainActivity instance from a provider. create stores the
 * provider, and injectMembers reads it on each call and hands the value to the static setter,
 * which callers can also use on its own.
 */
package bralatix.shequ;

import dagger.MembersInjector;
import dagger.internal.Provider;

import bralatix.shequ.feature.profile.data.ProfileRemoteRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ProfileRemoteRepository> profileRemoteRepositoryProvider;

  private MainActivity_MembersInjector(
      Provider<ProfileRemoteRepository> profileRemoteRepositoryProvider) {
    this.profileRemoteRepositoryProvider = profileRemoteRepositoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ProfileRemoteRepository> profileRemoteRepositoryProvider) {
    return new MainActivity_MembersInjector(profileRemoteRepositoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // get is called again on every injection, so injecting the same activity twice reads the
    // provider twice.
    injectProfileRemoteRepository(instance, profileRemoteRepositoryProvider.get());
  }

  public static void injectProfileRemoteRepository(MainActivity instance,
      ProfileRemoteRepository profileRemoteRepository) {
    instance.profileRemoteRepository = profileRemoteRepository;
  }
}
