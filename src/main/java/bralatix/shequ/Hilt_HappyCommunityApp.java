/*
 * Holds the application's singleton component, which ApplicationComponentManager builds through
 * the factory below, and injects HappyCommunityApp's fields through
 * HappyCommunityApp_GeneratedInjector at the start of onCreate.
 */
package bralatix.shequ;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of HappyCommunityApp: owns the singleton component and injects the application's fields
 * before Application.onCreate runs.
 */
public abstract class Hilt_HappyCommunityApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The factory gives the component this application as its context module, so the application
   * context can be injected.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      () -> DaggerHappyCommunityApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_HappyCommunityApp.this))
          .build());

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so a subclass's onCreate sees its fields set once its
    // super call returns.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      // The flag is set before injecting, so a repeated call injects nothing.
      injected = true;
      ((HappyCommunityApp_GeneratedInjector) generatedComponent()).injectHappyCommunityApp(UnsafeCasts.<HappyCommunityApp>unsafeCast(this));
    }
  }
}
