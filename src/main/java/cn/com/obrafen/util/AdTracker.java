package cn.com.obrafen.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.ArticleItem;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Ad tracking: each impression, show and click is an HTTP GET to the ad's tracker URL, sent off
 * the main thread. Also the ad time-window checks (times in seconds since the epoch, 0 = open).
 */
public class AdTracker {
    private static final OkHttpClient client = new OkHttpClient();
    /** Ads already reported shown since the column was last shown. */
    private static final Set<Integer> shown = new HashSet<Integer>();

    /**
     * GETs the tracker URL; an empty URL is skipped.
     */
    public static void trackImpression(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.log("tracker failed " + call.request().url());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    public static void trackClick(String url) {
        trackImpression(url);
    }

    public static void trackImpression(ArticleItem item, Context context) {
        if (item != null && item.getAdvTracker() != null) {
            trackImpression(item.getAdvTracker().getImpressionUrl());
        }
    }

    /**
     * An ad shown in a list or pager counts as one impression until clearShown; other articles
     * are not tracked.
     */
    public static void trackShow(ArticleItem item, Context context) {
        if (item != null && item.isAdv() != 0 && shown.add(item.getAdvId())) {
            trackImpression(item, context);
        }
    }

    public static void clearShown() {
        shown.clear();
    }

    public static void trackClick(ArticleItem item, Context context) {
        if (item != null && item.getAdvTracker() != null) {
            trackImpression(item.getAdvTracker().getClickUrl());
        }
    }

    /**
     * The focus (head) pager's current item, and the reader's current article.
     */
    public static void trackFocus(ArticleItem item) {
        trackShow(item, null);
    }

    public static void trackArticle(ArticleItem item) {
        trackShow(item, null);
    }

    /**
     * True when now lies outside [startTime, endTime]; 0 leaves that side open.
     */
    public static boolean isOutOfTime(long startTime, long endTime) {
        long now = System.currentTimeMillis() / 1000;
        return (startTime != 0 && now < startTime) || (endTime != 0 && now > endTime);
    }

    public static boolean isInRange(long startTime, long endTime) {
        return !isOutOfTime(startTime, endTime);
    }

    /**
     * An ad targets the column when it names no column or names this one.
     */
    public static boolean isTargetAdv(int position, AdvList.AdvItem adv, String tagName) {
        String target = adv.getTagname();
        return TextUtils.isEmpty(target) || TextUtils.equals(target, tagName);
    }
}
