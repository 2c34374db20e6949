package bralatix.shequ.feature.search.filter.data.di

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** RemoteFilterRepository 直接以具体类型注入，无需绑定。 */
@Module
@InstallIn(SingletonComponent::class)
abstract class FilterModule
