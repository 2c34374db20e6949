package bralatix.shequ.feature.auth.phone.presentation;

/**
 * Keeps the lazy class key name and the key's field type.
 */
public final class PhoneLoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal the view model's fully qualified class name, or the lazy key lookup fails.
   */
  public static String lazyClassKeyName =
      "bralatix.shequ.feature.auth.phone.presentation.PhoneLoginViewModel";

  static PhoneLoginViewModel keepFieldType;
}
