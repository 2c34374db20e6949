/*
 * Binds the in-memory fake as the app-wide tips repository.
 */
package bralatix.shequ.feature.search.tips.data.di

import bralatix.shequ.feature.search.tips.data.FakeHotRankingTipsRepository
import bralatix.shequ.feature.search.tips.data.HotRankingTipsRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class HotRankingTipsModule {
    @Binds
    @Singleton
    abstract fun bindHotRankingTipsRepository(repository: FakeHotRankingTipsRepository): HotRankingTipsRepository
}
