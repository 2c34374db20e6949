/*
 * Lets code outside Hilt constructor injection get the HappyCommunityApi instance from the
 * singleton component.
 */
package bralatix.shequ.feature.profile.presentation

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import bralatix.shequ.core.network.api.HappyCommunityApi

@EntryPoint
@InstallIn(SingletonComponent::class)
interface WithdrawDetailApiEntryPoint {
    fun api(): HappyCommunityApi
}
