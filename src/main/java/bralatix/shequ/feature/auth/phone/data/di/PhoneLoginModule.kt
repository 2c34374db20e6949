/*
 * Makes every PhoneLoginRepository injection resolve to one shared FakePhoneLoginRepository, which
 * needs a LocalPhoneIdentityReader from the graph.
 */
package bralatix.shequ.feature.auth.phone.data.di

import bralatix.shequ.feature.auth.phone.data.FakePhoneLoginRepository
import bralatix.shequ.feature.auth.phone.data.PhoneLoginRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class PhoneLoginModule {
    @Binds
    @Singleton
    abstract fun bindPhoneLoginRepository(
        repository: FakePhoneLoginRepository,
    ): PhoneLoginRepository
}
