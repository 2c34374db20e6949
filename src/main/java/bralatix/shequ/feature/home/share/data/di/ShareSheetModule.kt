/*
 * Hilt module that binds ShareSheetRepository to FakeShareSheetRepository in the singleton
 * component, so every injection of the interface receives the same fake instance for the app's
 * lifetime.
 */
package bralatix.shequ.feature.home.share.data.di

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import bralatix.shequ.feature.home.share.data.FakeShareSheetRepository
import bralatix.shequ.feature.home.share.data.ShareSheetRepository
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class ShareSheetModule {
    @Binds
    @Singleton
    abstract fun bindShareSheetRepository(
        repository: FakeShareSheetRepository,
    ): ShareSheetRepository
}
