/*
 * Records the view-model's full class name as the string key, next to a field declared with that
 * class's type that is never assigned here.
 */
package bralatix.shequ.feature.profile.presentation;

public final class ProfileNewbieGuideViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ProfileNewbieGuideViewModel keepFieldType;

  public static String lazyClassKeyName = "bralatix.shequ.feature.profile.presentation.ProfileNewbieGuideViewModel";
}
