/*
 * A Hilt module installed in `SingletonComponent` that binds `EpisodeSelectionRepository` to
 * `RemoteEpisodeSelectionRepository`. The `@Singleton` scope makes every injection site share one
 * instance.
 */
package bralatix.shequ.feature.home.episode.data.di

import bralatix.shequ.feature.home.episode.data.EpisodeSelectionRepository
import bralatix.shequ.feature.home.episode.data.RemoteEpisodeSelectionRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class EpisodeSelectionModule {
    @Binds
    @Singleton
    abstract fun bindEpisodeSelectionRepository(repository: RemoteEpisodeSelectionRepository): EpisodeSelectionRepository
}
