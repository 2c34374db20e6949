/*
 * Supplies the remote implementation whenever the new-releases repository interface is injected.
 */
package bralatix.shequ.feature.theater.newreleases.data.di

import bralatix.shequ.feature.theater.newreleases.data.RemoteTheaterNewReleasesRepository
import bralatix.shequ.feature.theater.newreleases.data.TheaterNewReleasesRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class TheaterNewReleasesModule {
    /**
     * The binding is unscoped, so whether callers share one instance is decided by the
     * implementation class.
     */
    @Binds
    abstract fun bindTheaterNewReleasesRepository(repository: RemoteTheaterNewReleasesRepository): TheaterNewReleasesRepository
}
