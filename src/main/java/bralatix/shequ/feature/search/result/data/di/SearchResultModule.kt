/*
 * Binds SearchResultRepository to RemoteSearchResultRepository in the singleton component, so any
 * injection of the interface receives the remote class.
 */
package bralatix.shequ.feature.search.result.data.di

import bralatix.shequ.feature.search.result.data.RemoteSearchResultRepository
import bralatix.shequ.feature.search.result.data.SearchResultRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class SearchResultModule {
    @Binds
    abstract fun bindSearchResultRepository(repository: RemoteSearchResultRepository): SearchResultRepository
}
