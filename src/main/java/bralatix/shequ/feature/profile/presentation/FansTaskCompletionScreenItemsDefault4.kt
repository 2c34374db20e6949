package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Item content for LazyColumn items: renders a task card for the item at the given index.
 */
internal class FansTaskCompletionScreenItemsDefault4(
  private val `$items`: List<FansTaskItem>,
  private val scaleX: Float,
  private val scaleY: Float,
  private val textScale: Float,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  override fun invoke(
    scope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int,
  ): Unit {
    val item = `$items`[index]
    val card: @Composable () -> Unit = {
      FansTaskCard(item = item, scaleX = scaleX, scaleY = scaleY, fontScale = textScale)
    }
    // The card runs in its compiled form (composer, changed). changed is not forwarded and 0 is
    // passed instead. That marks no argument as unchanged, so FansTaskCard compares each one itself.
    @Suppress("UNCHECKED_CAST")
    (card as (Composer, Int) -> Unit)(composer, 0)
  }
}
