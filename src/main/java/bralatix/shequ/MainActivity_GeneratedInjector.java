package bralatix.shequ;

/**
 * Entry point through which MainActivity's fields are injected.
 */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
