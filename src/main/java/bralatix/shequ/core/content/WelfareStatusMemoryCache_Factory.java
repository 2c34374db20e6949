/*
 * Supplies WelfareStatusMemoryCache objects to a Dagger graph. The cache takes no dependencies, so
 * one shared factory object serves every request.
 */
package bralatix.shequ.core.content;

import dagger.internal.Factory;

public final class WelfareStatusMemoryCache_Factory implements Factory<WelfareStatusMemoryCache> {
  @Override
  public WelfareStatusMemoryCache get() {
    return newInstance();
  }

  public static WelfareStatusMemoryCache_Factory create() {
    // Every call returns the same factory held in InstanceHolder.
    return InstanceHolder.INSTANCE;
  }

  public static WelfareStatusMemoryCache newInstance() {
    return new WelfareStatusMemoryCache();
  }

  /**
   * The nested holder class creates the single factory only when create first reads it.
   */
  private static final class InstanceHolder {
    static final WelfareStatusMemoryCache_Factory INSTANCE = new WelfareStatusMemoryCache_Factory();
  }
}
