package bralatix.shequ.feature.search.filter.presentation;

/**
 * Keeps the lazy class key name and the key's field type.
 */
public final class FilterViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal the view model's fully qualified class name, or the lazy key lookup fails.
   */
  public static String lazyClassKeyName =
      "bralatix.shequ.feature.search.filter.presentation.FilterViewModel";

  static FilterViewModel keepFieldType;
}
