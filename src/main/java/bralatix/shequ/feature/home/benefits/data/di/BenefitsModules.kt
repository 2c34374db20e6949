/*
 * Three Hilt modules, one per benefits dialog, each mapping a repository interface to its Fake
 * implementation. All are installed in SingletonComponent with @Singleton, so each view model of a
 * kind receives the same repository instance. Changing one dialog's data source means editing only
 * that dialog's module.
 */
package bralatix.shequ.feature.home.benefits.data.di

import bralatix.shequ.feature.home.benefits.data.BenefitsPrimaryRepository
import bralatix.shequ.feature.home.benefits.data.BenefitsPrivacyPolicyRepository
import bralatix.shequ.feature.home.benefits.data.BenefitsSecondaryRepository
import bralatix.shequ.feature.home.benefits.data.FakeBenefitsPrimaryRepository
import bralatix.shequ.feature.home.benefits.data.FakeBenefitsPrivacyPolicyRepository
import bralatix.shequ.feature.home.benefits.data.FakeBenefitsSecondaryRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Binds the primary dialog repository.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class BenefitsPrimaryModule {
    @Binds
    @Singleton
    abstract fun bindBenefitsPrimaryRepository(repository: FakeBenefitsPrimaryRepository): BenefitsPrimaryRepository
}

/**
 * Binds the privacy policy dialog repository.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class BenefitsPrivacyPolicyModule {
    @Binds
    @Singleton
    abstract fun bindBenefitsPrivacyPolicyRepository(repository: FakeBenefitsPrivacyPolicyRepository): BenefitsPrivacyPolicyRepository
}

/**
 * Binds the secondary dialog repository.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class BenefitsSecondaryModule {
    @Binds
    @Singleton
    abstract fun bindBenefitsSecondaryRepository(repository: FakeBenefitsSecondaryRepository): BenefitsSecondaryRepository
}
