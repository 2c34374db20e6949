/*
 * Gives the same class-name string for the key-module map entry, next to a field typed as
 * ProfileViewModel that is never assigned.
 */
package bralatix.shequ.feature.profile.presentation;

public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "bralatix.shequ.feature.profile.presentation.ProfileViewModel";
}
