/*
 * Binds the playback speed interface to the in-memory implementation as a singleton, so the chosen
 * speed is shared by all view models that inject it for as long as the application component
 * lives.
 */
package bralatix.shequ.feature.home.swipe.data.di

import bralatix.shequ.feature.home.swipe.data.FakePlaybackSpeedRepository
import bralatix.shequ.feature.home.swipe.data.PlaybackSpeedRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class PlaybackSpeedModule {
    @Binds
    @Singleton
    abstract fun bindPlaybackSpeedRepository(repository: FakePlaybackSpeedRepository): PlaybackSpeedRepository
}
