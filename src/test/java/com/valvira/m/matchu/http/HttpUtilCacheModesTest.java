package com.valvira.m.matchu.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.reflect.TypeToken;
import com.norsanor.sdk.bean.TagBean;
import com.valvira.m.matchu.AppTest;
import com.valvira.m.matchu.util.DiskLruCacheUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The branches of HttpUtil's cache modes, on the tag list request the home feeds make: cache then network, cache
 * shown and the network answer only kept, and no network at all.
 */
public class HttpUtilCacheModesTest extends AppTest {

    private static final String PATH = "v2/tag/subscibe/record";

    /** What a list request gave its callback: "net X", "cache X" (X the first tag's name) or "failure code". */
    private static class Got extends HttpDataListCallback<TagBean> {
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onSuccess(int count, List<TagBean> list) {
        }

        @Override
        public void onSuccess(int count, List<TagBean> list, boolean isCache) {
            got.add((isCache ? "cache " : "net ") + list.get(0).getTagName());
        }

        @Override
        public void onFailure(int code, String msg) {
            got.add("failure " + code);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }
    }

    private Got load(int cacheType, int count) {
        Got callback = new Got();
        Map<String, Object> params = new HashMap<>();
        params.put("type", 61);
        HttpUtil.post4List(PATH, params, new TypeToken<List<TagBean>>() {
        }, callback, cacheType);
        waitFor(count + " answers", () -> callback.got.size() >= count);
        idle(200);
        return callback;
    }

    /** Sends the list request for the tag type, without waiting for its answers. */
    private Got send(int type, int cacheType) {
        Got callback = new Got();
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        HttpUtil.post4List(PATH, params, new TypeToken<List<TagBean>>() {
        }, callback, cacheType);
        return callback;
    }

    private void answer(String tag) throws Exception {
        api.reply(PATH, "{\"code\":0,\"count\":1,\"result\":[{\"id\":3,\"name\":\"" + tag + "\"}]}");
    }

    private static List<String> sorted(List<String> got) {
        List<String> copy = new ArrayList<>(got);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void cacheModes() throws Exception {
        // Cache shown, else the network's answer: with nothing kept the answer is shown (and kept).
        answer("Run");
        assertEquals(Arrays.asList("net Run"), load(HttpUtil.CacheType.CACHE_SHOW_AND_UPDATE, 1).got);
        // With an answer kept, that is shown; the new answer is only kept.
        answer("Swim");
        assertEquals(Arrays.asList("cache Run"), load(HttpUtil.CacheType.CACHE_SHOW_AND_UPDATE, 1).got);
        // Cache then network: both, the kept answer and the new one.
        answer("Cook");
        assertEquals(Arrays.asList("cache Swim", "net Cook"), sorted(load(HttpUtil.CacheType.NET_AFTER_CACHE, 2).got));

        // No network: a request without cache fails at once; one with a cache mode is still sent. (Network then cache
        // on failure goes with the feeds, in HomeFeedsJobsTest.)
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(Arrays.asList("failure " + HttpUtil.NET_UNCONNECTION), load(HttpUtil.CacheType.NO_CACHE, 1).got);
        assertEquals(Arrays.asList("net Cook"), load(HttpUtil.CacheType.CACHE_IF_NET_FAILURE, 1).got);
    }

    @Test
    public void aKeptAnswerIsRecordedWithItsSize() throws Exception {
        // The kept answer is written out before its entry is committed, so the cache records its real size (which
        // the 10 MB bound counts), not 0.
        answer("Run");
        Got got = send(73, HttpUtil.CacheType.CACHE_SHOW_AND_UPDATE);
        waitFor("the answer kept", () -> got.got.size() == 1);
        DiskLruCacheUtil.fluchCache();
        File dir = DiskLruCacheUtil.getDiskCacheDir(app, "http_temp_cache");
        int kept = 0;
        for (String line : Files.readAllLines(new File(dir, "journal").toPath())) {
            String[] entry = line.split(" ");
            if (entry[0].equals("CLEAN")) {
                kept++;
                assertEquals(line, new File(dir, entry[1] + ".0").length(), Long.parseLong(entry[2]));
            }
        }
        assertTrue(kept > 0);
    }

    @Test
    public void cacheShownListsAtOnce() throws Exception {
        // The list of type 72 is kept from an earlier answer.
        answer("Run");
        Got earlier = send(72, HttpUtil.CacheType.CACHE_SHOW_AND_UPDATE);
        waitFor("the answer kept", () -> earlier.got.size() == 1);
        // Two lists asked at once, as a screen does: type 71 with nothing kept gets the network's answer, type 72
        // its kept list.
        answer("Swim");
        Got fresh = send(71, HttpUtil.CacheType.CACHE_SHOW_AND_UPDATE);
        Got kept = send(72, HttpUtil.CacheType.CACHE_SHOW_AND_UPDATE);
        waitFor("both lists", () -> fresh.got.size() == 1 && kept.got.size() == 1);
        idle(200);
        assertEquals(Arrays.asList("net Swim"), fresh.got);
        assertEquals(Arrays.asList("cache Run"), kept.got);
    }
}
