package bralatix.shequ.feature.auth.otp.presentation;

/**
 * Keeps the lazy class key name and the key's field type.
 */
public final class OtpVerificationViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal the view model's fully qualified class name, or the lazy key lookup fails.
   */
  public static String lazyClassKeyName =
      "bralatix.shequ.feature.auth.otp.presentation.OtpVerificationViewModel";

  static OtpVerificationViewModel keepFieldType;
}
