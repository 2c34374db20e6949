package bralatix.shequ.feature.profile.presentation

import androidx.compose.foundation.lazy.LazyItemScope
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
    `$composer`: Composer,
    `$changed`: Int,
  ): Unit {
    val item = `$items`[index]
    // $changed is not forwarded and 0 is passed instead. That marks no argument as unchanged, so
    // FansTaskCard compares each one itself.
    FansTaskCard(item = item, scaleX = scaleX, scaleY = scaleY, textScale = textScale, `$composer`, 0)
  }
}
