/*
 * Gives the key-module entry its string key, the view-model's full class name, next to a field of
 * that type that is never assigned.
 */
package bralatix.shequ.feature.profile.presentation.favor;

public final class FavorListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static FavorListViewModel keepFieldType;

  public static String lazyClassKeyName = "bralatix.shequ.feature.profile.presentation.favor.FavorListViewModel";
}
