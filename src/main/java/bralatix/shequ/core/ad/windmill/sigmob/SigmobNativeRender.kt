/*
 * Builds a native ad card inside a caller's ViewGroup and hands the card's views to the SDK for
 * click and close handling. render clears the container and wraps a rounded card in a
 * WMNativeAdContainer. The card holds a media area, a title/description/CTA bar, an ad logo and a
 * close mark, and all of them are then registered through bindViewForInteraction. The media area
 * shows the SDK media view when binding adds children. Otherwise it shows an ImageView filled
 * asynchronously by the coil singleton loader. dp and dpF scale sizes by screen density.
 */
package bralatix.shequ.core.ad.windmill.sigmob

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil3.SingletonImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import com.windmill.sdk.natives.WMNativeAdContainer
import com.windmill.sdk.natives.WMNativeAdData

/**
 * 将 [WMNativeAdData] 渲染为可点击的广告卡片视图。
 */
object SigmobNativeRender {
    /**
     * Tag used when logging render failures.
     */
    private const val tag = "SigmobNativeRender"

    /**
     * Returns true once the card is attached and bound. Any Throwable is logged and yields false,
     * and the container may then be left empty or partly filled.
     */
    fun render(activity: Activity, container: ViewGroup, data: WMNativeAdData): Boolean {
        return try {
            // Clearing the container first means a repeated render replaces the earlier card
            // instead of stacking a second one.
            container.removeAllViews()

            // This SDK container is the root handed to bindViewForInteraction, so the whole card
            // is nested inside it.
            val adContainer = WMNativeAdContainer(activity).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            val card = FrameLayout(activity).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                background = GradientDrawable().apply {
                    cornerRadius = dpF(activity, 12f)
                    setColor(Color.parseColor("#1A23252B"))
                }
                // Clips children to the rounded background outline, so media cannot draw over the
                // 12dp corners.
                clipToOutline = true
            }

            // Vertical: media + bottom bar.
            val vertical = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            val mediaContainer = FrameLayout(activity).apply {
                // The media area has a fixed height of 180dp, for example 540 px at density 3.
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 180))
                setBackgroundColor(Color.parseColor("#1A222530"))
            }

            val mediaView = FrameLayout(activity).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            mediaContainer.addView(mediaView)

            // Try to bind the SDK media view.
            val hasMediaView = runCatching {
                // Binding counts as successful only if the SDK actually added a child view. An
                // exception here also counts as failure instead of aborting the whole render.
                data.bindMediaView(activity, mediaView)
                mediaView.childCount > 0
            }.getOrDefault(false)

            // Fallback: image view for static image ad.
            val imageView = if (!hasMediaView) {
                ImageView(activity).apply {
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.also { iv ->
                    mediaContainer.addView(iv)
                    // Uses the first entry of imageList, then the first of imageUrlList. If the
                    // URL is null or blank, no request is made and only the tinted media
                    // background shows.
                    val url = data.imageList?.firstOrNull()?.imageUrl ?: data.imageUrlList?.firstOrNull()
                    if (!url.isNullOrBlank()) loadImage(activity, url, iv)
                }
            } else {
                null
            }

            vertical.addView(mediaContainer)

            val bottomBar = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(dp(activity, 12), dp(activity, 12), dp(activity, 12), dp(activity, 12))
                }
            }

            val textCol = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                // Zero width with weight 1 lets the text column take whatever space the CTA
                // leaves. Long text therefore ellipsizes instead of pushing the button out of the
                // bar.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            }

            val titleView = TextView(activity).apply {
                text = data.title ?: ""
                setTextColor(Color.parseColor("#FFFFFFFF"))
                textSize = 14f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
            textCol.addView(titleView)

            val descView = TextView(activity).apply {
                text = data.desc ?: ""
                setTextColor(Color.parseColor("#99FFFFFF"))
                textSize = 12f
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = dp(activity, 8)
                }
            }
            textCol.addView(descView)
            bottomBar.addView(textCol)

            // A missing method, a non-String result or any reflection exception all end as an
            // empty string, which then falls through to the default label.
            val ctaText = runCatching {
                // 通过反射读取 CTA 文案；为空时使用默认文案。
                data.javaClass.getMethod("getCTAText").invoke(data) as? String
            }.getOrNull().orEmpty()

            val ctaView = TextView(activity).apply {
                text = ctaText.ifBlank { "查看详情" }
                setTextColor(Color.WHITE)
                textSize = 12f
                background = GradientDrawable().apply {
                    cornerRadius = dpF(activity, 16f)
                    setColor(Color.parseColor("#FF3358"))
                }
                setPadding(dp(activity, 12), dp(activity, 6), dp(activity, 12), dp(activity, 6))
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = dp(activity, 12)
                }
            }
            bottomBar.addView(ctaView)

            vertical.addView(bottomBar)
            card.addView(vertical)

            // Ad logo
            val logo = data.adLogo
            val logoView = ImageView(activity).apply {
                // Without a logo bitmap the view is GONE, so it takes no space in the corner.
                if (logo != null) setImageBitmap(logo) else visibility = View.GONE
                layoutParams = FrameLayout.LayoutParams(dp(activity, 24), dp(activity, 12)).apply {
                    gravity = Gravity.TOP or Gravity.START
                    setMargins(dp(activity, 8), dp(activity, 8), 0, 0)
                }
            }
            card.addView(logoView)

            // Close button
            val closeView = TextView(activity).apply {
                text = "×"
                setTextColor(Color.parseColor("#99FFFFFF"))
                textSize = 12f
                gravity = Gravity.CENTER
                layoutParams = FrameLayout.LayoutParams(dp(activity, 12), dp(activity, 12)).apply {
                    gravity = Gravity.TOP or Gravity.END
                    setMargins(0, dp(activity, 8), dp(activity, 8), 0)
                }
            }
            // The close mark sits on the card but is passed to the SDK in the separate close-view
            // list, not as a click view.
            card.addView(closeView)

            adContainer.addView(card)
            container.addView(adContainer)

            // The logo and close mark are left out, so only the card, the text, the CTA, the media
            // box and any fallback image count as ad clicks.
            val clickViews = mutableListOf<View>(card, titleView, descView, ctaView, mediaContainer).apply {
                if (imageView != null) add(imageView)
            }.toList()

            // The media view is passed only when the SDK bound one. In the image fallback, null is
            // passed instead.
            data.bindViewForInteraction(
                activity,
                adContainer,
                clickViews,
                listOf(closeView),
                if (hasMediaView) mediaView else null
            )
            true
        } catch (e: Throwable) {
            Log.e(tag, "render native ad failed: ${e.message}", e)
            false
        }
    }

    /**
     * The request is queued asynchronously against the activity. The image is set only on success,
     * and errors are ignored, leaving the box blank.
     */
    private fun loadImage(activity: Activity, url: String, view: ImageView) {
        val loader = SingletonImageLoader.get(activity)
        loader.enqueue(
            ImageRequest.Builder(activity)
                .data(url)
                .target(
                    onSuccess = { image -> view.setImageDrawable(image.asDrawable(activity.resources)) },
                    onError = {},
                    onStart = {}
                )
                .build()
        )
    }

    /**
     * The result is truncated toward zero. For example, 1dp at density 2.75 gives 2 px, and 12dp
     * gives 33 px.
     */
    private fun dp(activity: Activity, value: Int): Int {
        return (value * activity.resources.displayMetrics.density).toInt()
    }

    /**
     * The float variant keeps the fractional part, which the corner radii use.
     */
    private fun dpF(activity: Activity, value: Float): Float {
        return value * activity.resources.displayMetrics.density
    }
}
