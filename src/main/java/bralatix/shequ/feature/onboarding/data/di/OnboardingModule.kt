/*
 * Binds the onboarding interface to the fake implementation as a singleton in the application
 * component, so all injection points share one instance.
 */
package bralatix.shequ.feature.onboarding.data.di

import bralatix.shequ.feature.onboarding.data.FakeOnboardingRepository
import bralatix.shequ.feature.onboarding.data.OnboardingRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class OnboardingModule {
    @Binds
    @Singleton
    abstract fun bindOnboardingRepository(
        repository: FakeOnboardingRepository,
    ): OnboardingRepository
}
