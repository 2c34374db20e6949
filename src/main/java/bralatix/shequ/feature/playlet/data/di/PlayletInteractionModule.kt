/*
 * Dagger wiring that supplies the remote implementation wherever the interaction repository
 * interface is injected.
 */
package bralatix.shequ.feature.playlet.data.di

import dagger.Binds
import dagger.Module
import bralatix.shequ.feature.playlet.data.repository.PlayletInteractionRepository
import bralatix.shequ.feature.playlet.data.repository.RemotePlayletInteractionRepository
import javax.inject.Singleton

@Module
abstract class PlayletInteractionModule {

    @Binds
    @Singleton
    abstract fun bindPlayletInteractionRepository(repository: RemotePlayletInteractionRepository): PlayletInteractionRepository
}
