/*
 * Supplies an Indication whose node draws nothing, for presses that should show no visual
 * feedback.
 */
package bralatix.shequ.core.ui.theme

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.DelegatableNode

/**
 * 不绘制任何按压效果的 Indication：点击仍然生效，只是没有水波纹。
 */
object NoRippleIndication : IndicationNodeFactory {
    override fun create(interactionSource: InteractionSource): DelegatableNode = object : Modifier.Node() {}

    /**
     * Identity equality makes every use compare equal, so node updates can be skipped.
     */
    override fun equals(other: Any?): Boolean = other === this

    override fun hashCode(): Int = System.identityHashCode(this)
}
