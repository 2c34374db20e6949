/*
 * Wires the alternate phone login repository into the application-wide Hilt graph.
 */
package bralatix.shequ.feature.auth.alternate.data.di

import bralatix.shequ.feature.auth.alternate.data.AlternatePhoneLoginRepository
import bralatix.shequ.feature.auth.alternate.data.FakeAlternatePhoneLoginRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class AlternatePhoneLoginModule {
    /**
     * Singleton scope means every injection site shares one fake instance; replacing the
     * implementation only means changing this parameter type.
     */
    @Binds
    @Singleton
    abstract fun bindRepository(
        repository: FakeAlternatePhoneLoginRepository,
    ): AlternatePhoneLoginRepository
}
