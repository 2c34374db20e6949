/*
 * Lets code outside Hilt-injected classes get the singleton AliyunOneTapLoginManager from the
 * application component through EntryPoints.
 */
package bralatix.shequ.feature.auth.phone.presentation

import bralatix.shequ.core.auth.aliyun.AliyunOneTapLoginManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface PhoneLoginEntryPoint {
    fun aliyunOneTapLoginManager(): AliyunOneTapLoginManager
}
