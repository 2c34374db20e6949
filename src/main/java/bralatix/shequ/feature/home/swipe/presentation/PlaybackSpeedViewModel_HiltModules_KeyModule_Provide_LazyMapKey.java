package bralatix.shequ.feature.home.swipe.presentation;

/**
 * Keeps the lazy class key name and the key's field type.
 */
public final class PlaybackSpeedViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal the view model's fully qualified class name, or the lazy key lookup fails.
   */
  public static String lazyClassKeyName =
      "bralatix.shequ.feature.home.swipe.presentation.PlaybackSpeedViewModel";

  static PlaybackSpeedViewModel keepFieldType;
}
