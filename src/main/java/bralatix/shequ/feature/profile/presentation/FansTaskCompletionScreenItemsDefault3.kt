package bralatix.shequ.feature.profile.presentation

/**
 * Content type function for LazyColumn items. Maps an item index to the content type of the item at that index.
 */
internal class FansTaskCompletionScreenItemsDefault3(
  private val `$contentType`: Function1<Any?, Any?>,
  private val `$items`: List<Any?>,
) : Function1<Int, Any?> {
  /**
   * Items that return equal content types can reuse each other's composition slots.
   */
  override fun invoke(index: Int): Any? = `$contentType`(`$items`[index])
}
