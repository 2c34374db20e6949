package bralatix.shequ.feature.auth.register.presentation;

/**
 * Keeps the lazy class key name and the key's field type.
 */
public final class RegisterViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal the view model's fully qualified class name, or the lazy key lookup fails.
   */
  public static String lazyClassKeyName =
      "bralatix.shequ.feature.auth.register.presentation.RegisterViewModel";

  static RegisterViewModel keepFieldType;
}
