package bralatix.shequ.feature.profile.presentation

/**
 * Default content type for LazyColumn items: null for every item.
 */
internal object FansTaskCompletionScreenItemsDefault1 : Function1<Any?, Void?> {
  /**
   * Returning null puts every item into one shared reuse group.
   */
  override fun invoke(item: Any?): Nothing? = null
}
