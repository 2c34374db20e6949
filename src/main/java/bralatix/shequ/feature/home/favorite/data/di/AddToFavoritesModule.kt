/*
 * A Hilt module installed in `SingletonComponent` that binds `AddToFavoritesRepository` to
 * `FakeAddToFavoritesRepository` with `@Singleton`, so every view model injecting it shares one
 * favourites set.
 */
package bralatix.shequ.feature.home.favorite.data.di

import bralatix.shequ.feature.home.favorite.data.AddToFavoritesRepository
import bralatix.shequ.feature.home.favorite.data.FakeAddToFavoritesRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class AddToFavoritesModule {
    @Binds
    @Singleton
    abstract fun bindAddToFavoritesRepository(repository: FakeAddToFavoritesRepository): AddToFavoritesRepository
}
