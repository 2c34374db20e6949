// Stand-in for the drama SDK's widgets. There is no video: the player shows the drama's title,
// episode and speed and reports each episode to the host's listener as played; a tap ends the
// episode and moves to the next (the feed: to the next drama, after the last one the first). A
// locked episode runs the host's unlock flow. The feed's comment control opens the SDK's comment
// panel over it.
package com.bytedance.sdk.djx;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.core.business.SpeedPlayManager;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod;
import com.bytedance.sdk.dp.proguard.comment.DrawComment2Fragment;
import com.bytedance.sdk.dp.proguard.model.CommentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DJXWidget implements IDJXWidget {
    enum Kind { DETAIL, HOME, DRAW }

    private final DJXCatalogService catalog;
    private final Kind kind;
    private final DJXDramaDetailConfig config;
    private final IDJXDrawListener drawListener;
    private DJXDrama drama;
    private int episode;
    private int feedPosition;
    private DJXWidgetFragment fragment;
    private TextView screen;
    private String shown = "";
    private final Runnable showSpeed = () -> show(shown);
    private boolean destroyed;

    DJXWidget(DJXCatalogService catalog, Kind kind, DJXDramaDetailConfig config, IDJXDrawListener drawListener,
              DJXDrama drama, int episode) {
        this.catalog = catalog;
        this.kind = kind;
        this.config = config;
        this.drawListener = drawListener;
        this.drama = drama;
        this.episode = episode;
    }

    @Override
    public Fragment getFragment() {
        if (fragment == null) {
            fragment = new DJXWidgetFragment();
            fragment.widget = this;
        }
        return fragment;
    }

    View createView(Context context) {
        screen = new TextView(context);
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        screen.setOnClickListener(v -> next());
        if (kind == Kind.HOME) {
            StringBuilder titles = new StringBuilder();
            for (DJXDrama d : catalog.recommended()) titles.append(d.title).append('\n');
            screen.setText(titles.toString().trim());
            return screen;
        }
        SpeedPlayManager.watch(showSpeed);
        if (kind == Kind.DETAIL) return screen;
        FrameLayout root = new FrameLayout(context);
        root.setId(View.generateViewId());
        root.addView(screen);
        TextView comment = new TextView(context);
        comment.setText("评论");
        comment.setTextColor(Color.WHITE);
        comment.setPadding(24, 24, 24, 24);
        comment.setOnClickListener(v -> showComments(root.getId()));
        root.addView(comment, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        return root;
    }

    /** The catalog holds no comments and there is no comment page to load: the panel shows none. */
    private void showComments(int containerId) {
        if (destroyed || drama == null) return;
        DrawComment2Fragment.newInstance(true, new CommentModel(), String.valueOf(drama.id), "about:blank", 0)
                .showIn(fragment.getChildFragmentManager(), null, containerId);
    }

    /** Called once the fragment is first resumed. */
    void start() {
        if (kind == Kind.DETAIL) play(episode);
        else if (kind == Kind.DRAW) feed();
    }

    private IDJXDramaListener listener() {
        return drawListener != null ? drawListener : (config == null ? null : config.listener);
    }

    private void feed() {
        List<Map<String, Object>> items = new ArrayList<>();
        for (DJXDrama d : catalog.recommended()) items.add(info(d, d.index));
        if (drawListener != null) drawListener.onDJXRequestSuccess(items);
        feedPosition = 0;
        showFeedItem();
    }

    private void showFeedItem() {
        List<DJXDrama> feed = catalog.recommended();
        if (feed.isEmpty()) return;
        feedPosition %= feed.size();
        drama = feed.get(feedPosition);
        play(drama.index);
    }

    private void play(int ep) {
        if (destroyed) return;
        DJXDrama d = drama;
        if (d == null) {
            show("短剧不存在");
            return;
        }
        int free = config == null ? d.freeSet : config.freeEpisodes;
        if (kind == Kind.DETAIL && config != null && config.unlockListener != null && !catalog.isUnlocked(d, ep, free)) {
            askUnlock(d, ep);
            return;
        }
        episode = ep;
        d.index = ep;
        show(d.title + "\n第" + ep + "集");
        Map<String, Object> map = info(d, ep);
        IDJXDramaListener l = listener();
        if (l != null) {
            l.onDJXPageChange(kind == Kind.DRAW ? feedPosition : ep - 1, map);
            l.onDJXVideoPlay(map);
        }
    }

    private void askUnlock(DJXDrama d, int ep) {
        show(d.title + "\n第" + ep + "集（未解锁）");
        IDJXDramaUnlockListener unlock = config.unlockListener;
        Map<String, Object> map = info(d, ep);
        unlock.unlockFlowStart(d, info -> {
            if (destroyed || info.method != DJXDramaUnlockMethod.METHOD_AD) return;
            unlock.showCustomAd(d, new IDJXDramaUnlockListener.CustomAdCallback() {
                @Override
                public void onShow(String cpm) {
                }

                @Override
                public void onRewardVerify(DJXRewardAdResult result) {
                    if (result != null && result.verified) {
                        catalog.unlock(d, ep, info.lockSet);
                        unlock.unlockFlowEnd(d, null, map);
                        play(ep);
                    } else {
                        unlock.unlockFlowEnd(d, IDJXDramaUnlockListener.UnlockErrorStatus.AD_NOT_REWARDED, map);
                    }
                }

                @Override
                public void onError() {
                    unlock.unlockFlowEnd(d, IDJXDramaUnlockListener.UnlockErrorStatus.AD_ERROR, map);
                }
            });
        }, map);
    }

    /** Ends the episode on screen and goes on: the next episode, or in the feed the next drama. */
    private void next() {
        DJXDrama d = drama;
        if (destroyed || d == null) return;
        Map<String, Object> map = info(d, episode);
        IDJXDramaListener l = listener();
        if (l != null) {
            l.onDJXVideoOver(map);
            l.onDJXVideoCompletion(map);
        }
        if (kind == Kind.DRAW) {
            feedPosition++;
            showFeedItem();
        } else if (kind == Kind.DETAIL && episode < d.total) {
            play(episode + 1);
        }
    }

    private void show(String text) {
        shown = text;
        float speed = SpeedPlayManager.globalSpeed();
        // Here the speed only appears as a line of text under the title, while the SDK's player
        // changes how fast the video actually plays.
        if (screen != null) screen.setText(speed == 1f ? text : text + "\n" + speed + "x");
    }

    static Map<String, Object> info(DJXDrama d, int ep) {
        Map<String, Object> m = new HashMap<>();
        m.put("drama_id", d.id);
        m.put("title", d.title);
        m.put("index", ep);
        m.put("total", d.total);
        m.put("desc", d.desc);
        m.put("type", d.type);
        m.put("cover_image", d.coverImage);
        m.put("icpNumber", d.icpNumber);
        m.put("script_name", d.scriptName);
        m.put("script_author", d.scriptAuthor);
        m.put("favorite_count", d.favoriteCount);
        m.put("status", d.status);
        m.put("is_potential", d.isPotential);
        m.put("action_time", d.actionTime);
        m.put("is_favor", d.isFavor);
        return m;
    }

    @Override
    public void destroy() {
        destroyed = true;
        SpeedPlayManager.unwatch(showSpeed);
    }

    @Override
    public boolean canBackPress() {
        return true;
    }

    @Override
    public void refresh() {
        if (kind == Kind.DRAW) feed();
        else if (kind == Kind.DETAIL) play(episode);
    }

    /** There is no video; the position is passed on to the host as the play position. */
    @Override
    public void seekTo(long positionMs) {
        IDJXDramaListener l = listener();
        if (l != null && !destroyed) l.onDurationChange(positionMs);
    }

    /** The stand-in has no gallery screen of its own. */
    @Override
    public void openDramaGallery() {
    }
}
