/*
 * Hilt module that serves FakeRegisterRepository wherever RegisterRepository is injected. Because
 * the binding is @Singleton in SingletonComponent, every injection site shares one instance for
 * the app's lifetime.
 */
package bralatix.shequ.feature.auth.register.data.di

import bralatix.shequ.feature.auth.register.data.FakeRegisterRepository
import bralatix.shequ.feature.auth.register.data.RegisterRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class RegisterModule {
    @Binds
    @Singleton
    abstract fun bindRepository(
        repository: FakeRegisterRepository,
    ): RegisterRepository
}
