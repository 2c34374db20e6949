/*
 * Hilt entry point on the singleton component that hands out AuthSessionStore to code that cannot
 * receive it by constructor injection.
 */
package bralatix.shequ.feature.profile.presentation

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import bralatix.shequ.core.auth.AuthSessionStore

@EntryPoint
@InstallIn(SingletonComponent::class)
interface ProfileSessionEntryPoint {
    fun authSessionStore(): AuthSessionStore
}
