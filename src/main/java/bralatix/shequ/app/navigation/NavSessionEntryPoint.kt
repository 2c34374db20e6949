/*
 * Exposes the singleton-scoped auth remote repository and session store through a Hilt entry
 * point, so code outside constructor injection can retrieve them.
 */
package bralatix.shequ.app.navigation

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import bralatix.shequ.core.auth.AuthSessionStore
import bralatix.shequ.core.auth.data.AuthRemoteRepository

@EntryPoint
@InstallIn(SingletonComponent::class)
interface NavSessionEntryPoint {
    fun authRemoteRepository(): AuthRemoteRepository
    fun authSessionStore(): AuthSessionStore
}
