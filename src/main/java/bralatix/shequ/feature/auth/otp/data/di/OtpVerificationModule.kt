/*
 * Binds the OTP verification repository interface to its fake implementation in the singleton
 * component, so one shared instance serves every injection.
 */
package bralatix.shequ.feature.auth.otp.data.di

import bralatix.shequ.feature.auth.otp.data.FakeOtpVerificationRepository
import bralatix.shequ.feature.auth.otp.data.OtpVerificationRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class OtpVerificationModule {
    @Binds
    @Singleton
    abstract fun bindRepository(
        repository: FakeOtpVerificationRepository,
    ): OtpVerificationRepository
}
