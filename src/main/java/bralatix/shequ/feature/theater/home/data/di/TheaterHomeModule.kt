/*
 * Binds the remote implementation as the theater home repository.
 */
package bralatix.shequ.feature.theater.home.data.di

import bralatix.shequ.feature.theater.home.data.RemoteTheaterHomeRepository
import bralatix.shequ.feature.theater.home.data.TheaterHomeRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class TheaterHomeModule {
    /**
     * The binding has no scope, so whether callers share one instance depends on how the
     * implementation class is scoped.
     */
    @Binds
    abstract fun bindTheaterHomeRepository(repository: RemoteTheaterHomeRepository): TheaterHomeRepository
}
