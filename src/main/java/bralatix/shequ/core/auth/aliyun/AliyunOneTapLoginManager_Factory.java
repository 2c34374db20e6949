/*
 * Supplies AliyunOneTapLoginManager objects to a Dagger graph from a provider of Android Context,
 * read each time get runs.
 */
package bralatix.shequ.core.auth.aliyun;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AliyunOneTapLoginManager_Factory implements Factory<AliyunOneTapLoginManager> {
  private final Provider<Context> contextProvider;

  private AliyunOneTapLoginManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AliyunOneTapLoginManager get() {
    // Each call builds a new manager around the Context that the provider returns at that moment.
    return newInstance(contextProvider.get());
  }

  public static AliyunOneTapLoginManager_Factory create(Provider<Context> contextProvider) {
    return new AliyunOneTapLoginManager_Factory(contextProvider);
  }

  public static AliyunOneTapLoginManager newInstance(Context context) {
    return new AliyunOneTapLoginManager(context);
  }
}
