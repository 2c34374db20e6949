// Stand-in for the drama SDK's content service: answers from a small catalog file on the class
// path (stubs/sdk-assets/com/bytedance/sdk/djx/catalog.json), keeps favourites, likes and unlocked
// episodes in memory, and calls back at once on the calling thread.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXEpisodeStatus;
import com.bytedance.sdk.djx.model.DJXError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Builds each drama from catalog.json in load, then serves every request from that in-memory list.
 * Ids are found by a linear scan, and results are cut by page, where pages count from 1: page 2
 * with count 10 gives list indices 10 to 19, and a count of zero or less gives an empty list.
 * favorDrama changes the shared DJXDrama objects, so its favoriteCount changes the recommended
 * order. Unlocks live only in unlockedUpTo, which isUnlocked reads, and getEpisodesStatus does not
 * use its freeSet argument.
 */
final class DJXCatalogService implements IDJXService {
    private final List<DJXDrama> dramas = new ArrayList<>();
    private final Set<String> likedEpisodes = new HashSet<>();
    private final Map<Long, Integer> unlockedUpTo = new HashMap<>();

    static DJXCatalogService load() throws IOException, org.json.JSONException {
        InputStream in = DJXCatalogService.class.getResourceAsStream("catalog.json");
        if (in == null) throw new IOException("catalog.json not on the class path");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream s = in) {
            byte[] buf = new byte[8192];
            for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        JSONArray items = new JSONArray(out.toString(StandardCharsets.UTF_8.name()));
        DJXCatalogService service = new DJXCatalogService();
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            DJXDrama d = new DJXDrama();
            d.id = o.getLong("id");
            d.title = o.getString("title");
            d.type = o.getString("type");
            d.desc = o.optString("desc");
            d.total = o.getInt("total");
            d.status = o.optInt("status");
            d.freeSet = o.optInt("free_set", 5);
            d.scriptName = o.optString("script_name");
            d.scriptAuthor = o.optString("script_author");
            d.icpNumber = o.optString("icp_number");
            d.favoriteCount = o.optInt("favorite_count");
            d.actionTime = o.optLong("action_time");
            d.levelLabel = o.optInt("level_label");
            d.isPotential = o.optBoolean("is_potential");
            d.coverImage = o.optString("cover_image");
            service.dramas.add(d);
        }
        return service;
    }

    DJXDrama find(long id) {
        for (DJXDrama d : dramas) if (d.id == id) return d;
        return null;
    }

    /** Episodes 1..freeSet are free; later ones need an unlock. */
    boolean isUnlocked(DJXDrama drama, int episode, int freeSet) {
        Integer upTo = unlockedUpTo.get(drama.id);
        return episode <= freeSet || (upTo != null && episode <= upTo);
    }

    void unlock(DJXDrama drama, int from, int count) {
        Integer upTo = unlockedUpTo.get(drama.id);
        int end = Math.min(drama.total, from + Math.max(1, count) - 1);
        unlockedUpTo.put(drama.id, Math.max(upTo == null ? 0 : upTo, end));
    }

    List<DJXDrama> recommended() {
        List<DJXDrama> sorted = new ArrayList<>(dramas);
        sorted.sort(Comparator.comparingInt((DJXDrama d) -> d.favoriteCount).reversed());
        return sorted;
    }

    private static <T> List<T> page(List<T> all, int page, int count) {
        int from = (Math.max(page, 1) - 1) * Math.max(count, 0);
        if (count <= 0 || from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    @Override
    public void requestDramaCategoryList(IDJXCallback<List<String>> callback) {
        Set<String> types = new LinkedHashSet<>();
        for (DJXDrama d : dramas) types.add(d.type);
        callback.onSuccess(new ArrayList<>(types), null);
    }

    @Override
    public void requestAllDramaByRecommend(int page, int count, IDJXCallback<List<DJXDrama>> callback) {
        callback.onSuccess(page(recommended(), page, count), null);
    }

    /** All dramas in catalog order; the flag does not change the stand-in's answer. */
    @Override
    public void requestAllDrama(int page, int count, boolean flag, IDJXCallback<List<DJXDrama>> callback) {
        callback.onSuccess(page(dramas, page, count), null);
    }

    /** Dramas of one category in catalog order; the stand-in has a single order. */
    @Override
    public void requestDramaByCategory(String category, int order, int page, int count, IDJXCallback<List<DJXDrama>> callback) {
        List<DJXDrama> matched = new ArrayList<>();
        for (DJXDrama d : dramas) if (d.type.equals(category)) matched.add(d);
        callback.onSuccess(page(matched, page, count), null);
    }

    @Override
    public void requestDrama(List<Long> ids, IDJXCallback<List<DJXDrama>> callback) {
        List<DJXDrama> found = new ArrayList<>();
        for (Long id : ids) {
            DJXDrama d = id == null ? null : find(id);
            if (d != null) found.add(d);
        }
        callback.onSuccess(found, null);
    }

    @Override
    public void getEpisodesStatus(long dramaId, int freeSet, IDJXCallback<List<DJXEpisodeStatus>> callback) {
        DJXDrama d = find(dramaId);
        if (d == null) {
            callback.onError(DJXError.build(404, "短剧不存在: " + dramaId));
            return;
        }
        List<DJXEpisodeStatus> statuses = new ArrayList<>();
        for (int i = 1; i <= d.total; i++) statuses.add(new DJXEpisodeStatus(i));
        callback.onSuccess(statuses, null);
    }

    @Override
    public void likeEpisode(long dramaId, int episode, boolean like, IDJXCallback<Object> callback) {
        DJXDrama d = find(dramaId);
        if (d == null || episode < 1 || episode > d.total) {
            callback.onError(DJXError.build(404, "剧集不存在: " + dramaId + "/" + episode));
            return;
        }
        String key = dramaId + "/" + episode;
        if (like) likedEpisodes.add(key);
        else likedEpisodes.remove(key);
        callback.onSuccess(null, null);
    }

    @Override
    public void favorDrama(long dramaId, int episode, boolean favor, IDJXCallback<Object> callback) {
        DJXDrama d = find(dramaId);
        if (d == null) {
            callback.onError(DJXError.build(404, "短剧不存在: " + dramaId));
            return;
        }
        if (d.isFavor != favor) d.favoriteCount = Math.max(0, d.favoriteCount + (favor ? 1 : -1));
        d.isFavor = favor;
        callback.onSuccess(null, null);
    }

    /** Fuzzy: the keyword appears in the title, category or description (any case); else the title equals it. */
    @Override
    public void searchDrama(String keyword, boolean fuzzy, int page, int count, IDJXCallback<List<DJXDrama>> callback) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<DJXDrama> matched = new ArrayList<>();
        for (DJXDrama d : dramas) {
            boolean hit = fuzzy
                    ? !k.isEmpty() && (d.title + "\n" + d.type + "\n" + d.desc).toLowerCase(Locale.ROOT).contains(k)
                    : d.title.toLowerCase(Locale.ROOT).equals(k);
            if (hit) matched.add(d);
        }
        callback.onSuccess(page(matched, page, count), null);
    }
}
