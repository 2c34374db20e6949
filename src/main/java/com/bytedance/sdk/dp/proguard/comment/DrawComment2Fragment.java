/*
 * Shows an item's comments as a web page inside a panel with a title giving the comment count, a
 * close button, drag-to-close and optional swipe-back. The host configures the fields through
 * chained setters, then showIn places the fragment under a fixed tag. initView wires the views,
 * applies compact or full header sizing and sets up the web view. loadData then starts the page
 * load, or shows the error view when offline. Closing plays an exit animation, then dismiss
 * removes every fragment with that tag from the parent and child managers and notifies the
 * callback.
 */
package com.bytedance.sdk.dp.proguard.comment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bytedance.sdk.dp.core.business.base.BaseFragment;
import com.bytedance.sdk.dp.core.business.view.DPDrawDragView;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.core.business.web.WebViewConfigurator;
import com.bytedance.sdk.dp.core.business.web.WebViewHelper;
import com.bytedance.sdk.dp.proguard.model.CommentModel;
import com.bytedance.sdk.dp.proguard.toast.ToastUtils;
import com.bytedance.sdk.dp.proguard.webclient.LoadStateCallback;
import com.bytedance.sdk.dp.proguard.webclient.LoadStateChromeClient;
import com.bytedance.sdk.dp.proguard.webclient.LoadStateWebViewClient;
import com.bytedance.sdk.dp.utils.DensityUtils;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.pangle.cn.pangrowth.dpsdk.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class DrawComment2Fragment extends BaseFragment {

    private DPDrawDragView dragView;
    private DPSwipeBackLayout swipeBackLayout;
    private DPWebView webView;
    private DPErrorView errorView;
    private TextView titleView;
    private ImageView closeView;

    private String url;
    private CommentModel commentInfo;
    private String itemId;
    /**
     * False by default and set only by enableCompact; it is read once in initView, so
     * enableCompact must be called before the view is created to have any effect.
     */
    private boolean compactMode = false;
    private String fromPage;
    private DrawCommentHost.DrawCommentCallback callback;
    private int commentCount;
    /**
     * Stored so initView can apply it to a swipe layout that does not exist yet when the setter
     * runs.
     */
    private boolean gestureEnabled = false;
    /**
     * Set by the first close click and never reset here, so once the exit animation starts,
     * further close clicks and clickClose calls do nothing.
     */
    private AtomicBoolean closing = new AtomicBoolean(false);
    private View lineView;

    /**
     * Chains the setters, then calls the base class's getFragment when compat is true and
     * getFragment2 otherwise. These are the same two calls showIn uses for a support manager and a
     * framework manager. The compat flag is separate from compactMode.
     */
    public static DrawComment2Fragment newInstance(boolean compat, CommentModel commentInfo, String itemId,
                                                   String url, int commentCount) {
        DrawComment2Fragment fragment = new DrawComment2Fragment();
        fragment.setCommentInfo(commentInfo).setItemId(itemId).setUrl(url).setCommentCount(commentCount);
        if (compat) {
            fragment.getFragment();
        } else {
            fragment.getFragment2();
        }
        return fragment;
    }

    @Override
    protected Object getLayout() {
        return R.layout.ttdp_frag_draw_comment2;
    }

    @Override
    protected void initView(View view) {
        // Runs before the views are looked up; it guards on containerView itself, so nothing
        // happens if no container exists.
        playEnterAnimation();
        dragView = (DPDrawDragView) findView(R.id.ttdp_draw_comment_container);
        swipeBackLayout = (DPSwipeBackLayout) findView(R.id.ttdp_draw_comment_swipeback);
        webView = (DPWebView) findView(R.id.ttdp_draw_comment_web);
        errorView = (DPErrorView) findView(R.id.ttdp_draw_comment_error_view);
        titleView = (TextView) findView(R.id.ttdp_draw_comment_title);
        closeView = (ImageView) findView(R.id.ttdp_draw_comment_close);
        lineView = findView(R.id.ttdp_draw_comment_line);
        // commentCount is formatted as a string into the resource text, so it must be set before
        // the view is created; later setCommentCount calls do not update the title.
        String title = getResources().getString(R.string.ttdp_str_comment_count2, String.valueOf(commentCount));
        titleView.setText(title);
        // Applies a value given to setGestureEnabled before the layout existed.
        swipeBackLayout.setEnableGesture(gestureEnabled);
        swipeBackLayout.setContentView(dragView);
        swipeBackLayout.setEnableShadow(false);
        // A finished swipe calls dismiss directly, skipping the exit animation and the closing
        // flag; the other swipe callbacks are intentionally empty.
        swipeBackLayout.addSwipeListener(new DPSwipeBackLayout.SwipeListener() {
            @Override
            public void onFinish() {
                dismiss();
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onScrollOverThreshold() {

            }
        });
        // Like the swipe finish, a drag-close removes the panel at once without the exit
        // animation.
        dragView.setListener(new DPDrawDragView.DragListener() {
            @Override
            public void onDragClose() {
                dismiss();
            }
        });
        closeView.setOnClickListener(closeClickListener);

        // Each branch sets the line visibility, title size and header height explicitly: compact
        // gives a 13sp title in a 43dp header with no divider, full gives 17sp in 54dp with the
        // divider shown.
        if (compactMode) {
            lineView.setVisibility(View.GONE);
            titleView.setTextSize(13);
            FrameLayout parent = (FrameLayout) titleView.getParent();
            ViewGroup.LayoutParams lp = parent.getLayoutParams();
            lp.height = DensityUtils.dp2px(43);
            parent.setLayoutParams(lp);
        } else {
            lineView.setVisibility(View.VISIBLE);
            titleView.setTextSize(17);
            FrameLayout parent = (FrameLayout) titleView.getParent();
            ViewGroup.LayoutParams lp = parent.getLayoutParams();
            lp.height = DensityUtils.dp2px(54);
            parent.setLayoutParams(lp);
        }

        // Tapping the area outside the panel closes it; in compact mode that area takes up space above the panel
        View out = findView(R.id.ttdp_draw_comment_out);
        out.setOnClickListener(closeClickListener);
        // If the outside view's params are not LinearLayout params the cast throws, the catch
        // swallows it and the weight keeps its layout value. Weight 230 lets the outside area
        // share free height with its siblings, while 0 gives it none.
        try {
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) out.getLayoutParams();
            if (compactMode) {
                lp1.weight = 230;
            } else {
                lp1.weight = 0;
            }
            out.setLayoutParams(lp1);
        } catch (Throwable e) {
        }

        errorView.setBackgroundColor(getResources().getColor(R.color.ttdp_white_color));
        errorView.setTipText(getResources().getString(R.string.ttdp_str_draw_comment_error));
        errorView.setTipColor(getResources().getColor(R.color.ttdp_webview_error_text_color));
        errorView.setBtnTvColor(getResources().getColor(R.color.ttdp_draw_comment_error_btn_color));
        errorView.setBtnBackground(R.drawable.ttdp_shape_draw_error_btn_white_bg);
        // Retry reloads only when the network is active, otherwise it shows a toast. The error
        // view stays visible until onPageFinished hides it, and callback.onShow is not fired on
        // this path.
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isActive(getContext())) {
                    webView.loadUrl(url);
                } else {
                    ToastUtils.show(getContext(), getResources().getString(R.string.ttdp_report_no_network_tip));
                }
            }
        });

        initWebView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
        // onShow is reported only when a load actually starts; offline, the web view is hidden and
        // the error view shown instead.
        if (NetworkUtils.isActive(getContext())) {
            webView.loadUrl(url);
            if (callback != null) {
                callback.onShow(this);
            }
        } else {
            webView.setVisibility(View.GONE);
            errorView.show(true);
        }
    }

    /**
     * The support manager is preferred over the framework one, and nothing happens if both are
     * null. The fixed tag is what dismiss searches for, and commitAllowingStateLoss avoids an
     * exception if state was already saved.
     */
    public void showIn(FragmentManager fm, android.app.FragmentManager fm2, int containerId) {
        if (fm != null) {
            fm.beginTransaction().replace(containerId, getFragment(), "dp_draw_comment2_tag").commitAllowingStateLoss();
        } else if (fm2 != null) {
            fm2.beginTransaction().replace(containerId, getFragment2(), "dp_draw_comment2_tag").commitAllowingStateLoss();
        }
    }

    /**
     * Goes through performClick so programmatic closes get the same closing guard and exit
     * animation as a tap; it does nothing before the views exist.
     */
    public void clickClose() {
        if (closeView != null) {
            closeView.performClick();
        }
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignore repeated clicks while the exit animation is running
            if (closing.get()) {
                return;
            }
            // Set before the animation starts so taps during the animation are dropped.
            closing.set(true);
            playExitAnimation();
        }
    };

    public DrawComment2Fragment setCallback(DrawCommentHost.DrawCommentCallback callback) {
        this.callback = callback;
        return this;
    }

    public DrawComment2Fragment setCommentInfo(CommentModel commentInfo) {
        this.commentInfo = commentInfo;
        return this;
    }

    public DrawComment2Fragment setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public DrawComment2Fragment enableCompact() {
        this.compactMode = true;
        return this;
    }

    public DrawComment2Fragment setFromPage(String fromPage) {
        this.fromPage = fromPage;
        return this;
    }

    public DrawComment2Fragment setUrl(String url) {
        this.url = url;
        return this;
    }

    public DrawComment2Fragment setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        return this;
    }

    /**
     * Takes effect at once if the view already exists; otherwise initView applies it.
     */
    public DrawComment2Fragment setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(gestureEnabled);
        }
        return this;
    }

    private void playEnterAnimation() {
        if (containerView != null) {
            containerView.clearAnimation();
            Animation enter = AnimationUtils.loadAnimation(getContext(), R.anim.ttdp_anim_comment_in);
            // fillAfter keeps the final frame of the animation on the container after it ends.
            enter.setFillAfter(true);
            containerView.startAnimation(enter);
        }
    }

    /**
     * Has no null guard on containerView, unlike playEnterAnimation; dismiss runs from
     * onAnimationEnd, so removal waits for the animation. fillAfter keeps the panel in its exit
     * position until then.
     */
    private void playExitAnimation() {
        containerView.clearAnimation();
        Animation exit = AnimationUtils.loadAnimation(getContext(), R.anim.ttdp_anim_comment_out);
        exit.setFillAfter(true);
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        containerView.startAnimation(exit);
    }

    /**
     * Searches both the host fragment's own manager and its child manager, because showIn may have
     * used either. supportFragment wins when both exist. onDismiss fires even when no tagged
     * fragment was found.
     */
    private void dismiss() {
        if (supportFragment != null) {
            if (supportFragment.getFragmentManager() != null) {
                Fragment fragment1 = supportFragment.getFragmentManager().findFragmentByTag("dp_draw_comment2_tag");
                if (fragment1 != null) {
                    supportFragment.getFragmentManager().beginTransaction().remove(fragment1).commitAllowingStateLoss();
                }
            }
            if (supportFragment.getChildFragmentManager() != null) {
                Fragment fragment2 = supportFragment.getChildFragmentManager().findFragmentByTag("dp_draw_comment2_tag");
                if (fragment2 != null) {
                    supportFragment.getChildFragmentManager().beginTransaction().remove(fragment2).commitAllowingStateLoss();
                }
            }

        } else if (frameworkFragment != null) {
            if (frameworkFragment.getFragmentManager() != null) {
                android.app.Fragment fragment1 = frameworkFragment.getFragmentManager().findFragmentByTag("dp_draw_comment2_tag");
                if (fragment1 != null) {
                    frameworkFragment.getFragmentManager().beginTransaction().remove(fragment1).commitAllowingStateLoss();
                }
            }
            if (frameworkFragment.getChildFragmentManager() != null) {
                android.app.Fragment fragment2 = frameworkFragment.getChildFragmentManager().findFragmentByTag("dp_draw_comment2_tag");
                if (fragment2 != null) {
                    frameworkFragment.getChildFragmentManager().beginTransaction().remove(fragment2).commitAllowingStateLoss();
                }
            }
        }

        if (callback != null) {
            callback.onDismiss(this);
        }
    }

    private void initWebView() {
        // Cache and zoom are turned off; both clients share webCallback, so its error flag covers
        // page-finish events from either.
        WebViewConfigurator.with(getHostContext()).setCacheEnabled(false).setZoomEnabled(false).apply(webView);
        webView.setWebViewClient(new LoadStateWebViewClient(webCallback));
        webView.setWebChromeClient(new LoadStateChromeClient(webCallback));
    }

    private LoadStateCallback webCallback = new LoadStateCallback() {

        // Links an error to the page-finish event that follows it. Example: the main URL fails, so
        // the flag becomes true and the error view is shown. The next onPageFinished clears the
        // flag and returns without revealing the web view. After a successful retry, the following
        // onPageFinished hides the error view and shows the page.
        private boolean mainPageError = false;

        @Override
        protected void onPageFinished(String url) {
            super.onPageFinished(url);
            if (mainPageError) {
                mainPageError = false;
                return;
            }
            errorView.show(false);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onReceivedError(String url, int errorCode, String description) {
            super.onReceivedError(url, errorCode, description);
            LG.d("DrawComment2Fragment", "comment2 load error: " + errorCode + ", " + description);
            // Errors for any other URL, such as sub-resources, are logged but leave the page
            // visible.
            if (url != null && url.equals(DrawComment2Fragment.this.url) && errorView != null) {
                mainPageError = true;
                errorView.show(true);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // The web view is released and then destroyed before its reference is dropped, and the
        // view fields are nulled before super runs so later callbacks see no stale views.
        WebViewHelper.release(getContext(), webView);
        WebViewHelper.destroy(webView);
        webView = null;
        titleView = null;
        closeView = null;
        containerView = null;
        super.onDestroyView();
    }
}
