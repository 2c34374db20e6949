/*
 * Binds each home recommendation interface to its remote class in the application-wide component,
 * so code that injects the interface receives the remote implementation.
 */
package bralatix.shequ.feature.home.recommendation.data.di

import bralatix.shequ.feature.home.recommendation.data.HomeRecommendationExpandedRepository
import bralatix.shequ.feature.home.recommendation.data.HomeRecommendationRepository
import bralatix.shequ.feature.home.recommendation.data.RemoteHomeRecommendationExpandedRepository
import bralatix.shequ.feature.home.recommendation.data.RemoteHomeRecommendationRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class HomeRecommendationModule {
    /**
     * Singleton scope means all injection points share one RemoteHomeRecommendationRepository
     * instance.
     */
    @Binds
    @Singleton
    abstract fun bindHomeRecommendationRepository(repository: RemoteHomeRecommendationRepository): HomeRecommendationRepository
}

@Module
@InstallIn(SingletonComponent::class)
abstract class HomeRecommendationExpandedModule {
    /**
     * Also singleton-scoped, so the expanded view reuses a single
     * RemoteHomeRecommendationExpandedRepository instance.
     */
    @Binds
    @Singleton
    abstract fun bindHomeRecommendationExpandedRepository(
        repository: RemoteHomeRecommendationExpandedRepository,
    ): HomeRecommendationExpandedRepository
}
