/*
 * Supplies the remote implementation whenever the ranking repository interface is injected.
 */
package bralatix.shequ.feature.theater.ranking.data.di

import bralatix.shequ.feature.theater.ranking.data.RemoteTheaterRankingRepository
import bralatix.shequ.feature.theater.ranking.data.TheaterRankingRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class TheaterRankingModule {
    /**
     * The binding has no scope, so sharing one instance depends on how the implementation class is
     * scoped.
     */
    @Binds
    abstract fun bindTheaterRankingRepository(repository: RemoteTheaterRankingRepository): TheaterRankingRepository
}
