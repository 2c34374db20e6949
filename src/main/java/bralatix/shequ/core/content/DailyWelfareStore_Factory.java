/*
 * Supplies DailyWelfareStore objects to a Dagger graph, building each one from the Context its
 * provider returns when get is called.
 */
package bralatix.shequ.core.content;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DailyWelfareStore_Factory implements Factory<DailyWelfareStore> {
  private final Provider<Context> contextProvider;

  private DailyWelfareStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DailyWelfareStore get() {
    // The Context is requested on every call, and the store made from it is new each time.
    return newInstance(contextProvider.get());
  }

  public static DailyWelfareStore_Factory create(Provider<Context> contextProvider) {
    return new DailyWelfareStore_Factory(contextProvider);
  }

  public static DailyWelfareStore newInstance(Context context) {
    return new DailyWelfareStore(context);
  }
}
