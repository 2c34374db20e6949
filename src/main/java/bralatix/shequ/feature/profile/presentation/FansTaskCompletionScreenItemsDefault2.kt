package bralatix.shequ.feature.profile.presentation

/**
 * Key function for LazyColumn items. Maps an item index to the key of the item at that index.
 */
internal class FansTaskCompletionScreenItemsDefault2(
  private val `$key`: Function1<Any?, Any>,
  private val `$items`: List<Any?>,
) : Function1<Int, Any?> {
  /**
   * An index outside items throws, and keys must stay unique, as LazyColumn requires.
   */
  override fun invoke(index: Int): Any? = `$key`(`$items`[index])
}
