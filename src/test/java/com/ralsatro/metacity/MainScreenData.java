package com.ralsatro.metacity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Starts the API stand-in for the start and main-screen tests. Its data file gets the five main
 * columns MainActivity2 shows (商智 cat_191 home page, 汽车 cat_306 video page, 美容 a generic tag
 * page, 艺术 and 星座 web columns of open types 2 and 3) where it lacks them, the home and video
 * columns taking copies of the news and video articles.
 */
final class MainScreenData {
    static final String[][] COLUMNS = {
            // cnName, enName, tag, openType, openUrl path, positionNum
            {"商智", "BUSINESS", "cat_191", "1", "", "1"},
            {"汽车", "AUTO", "cat_306", "1", "", "2"},
            {"美容", "BEAUTY", "cat_beauty", "1", "", "3"},
            {"艺术", "ART", "cat_art", "2", "page/news.html", "4"},
            {"星座", "STARS", "cat_star", "3", "page/city.html", "5"},
    };

    static String start() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/apiserver/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray columns = data.getAsJsonArray("subscribeColumns");
        boolean present = false;
        for (JsonElement e : columns) {
            present |= e.getAsJsonObject().get("cnName").getAsString().equals("商智");
        }
        if (!present) {
            JsonArray all = new JsonArray();
            for (String[] c : COLUMNS) {
                JsonObject o = new JsonObject();
                o.addProperty("catId", c[2]);
                o.addProperty("cnName", c[0]);
                o.addProperty("enName", c[1]);
                o.addProperty("desc", c[0]);
                o.addProperty("url", "{base}img/" + c[2] + ".png");
                o.addProperty("originsubscribe", c[2]);
                o.addProperty("issubscribe", "1");
                o.addProperty("defaultsubscribe", "1");
                o.addProperty("enablesubscribe", "1");
                o.addProperty("positionNum", c[5]);
                o.addProperty("openType", c[3]);
                o.addProperty("openUrl", c[4].isEmpty() ? "" : "{base}" + c[4]);
                o.addProperty("showTitle", c[0]);
                o.addProperty("androidTemplate", "1");
                all.add(o);
            }
            for (JsonElement e : columns) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("defaultsubscribe", "0");
                all.add(o);
            }
            data.add("subscribeColumns", all);
            JsonArray articles = data.getAsJsonArray("articles");
            JsonArray copies = new JsonArray();
            for (JsonElement e : articles) {
                String tag = e.getAsJsonObject().get("tagName").getAsString();
                String to = tag.equals("cat_news") ? "cat_191" : tag.equals("cat_video") ? "cat_306" : tag.equals("cat_city") ? "cat_beauty" : null;
                // The home column gets three copies of each news article, so its list has a second page.
                for (int k = 0; to != null && k < (to.equals("cat_191") ? 3 : 1); k++) {
                    JsonObject copy = e.getAsJsonObject().deepCopy();
                    copy.addProperty("articleId", copy.get("articleId").getAsInt() + 1000 * (1 + java.util.Arrays.asList("cat_191", "cat_306", "cat_beauty").indexOf(to)) + 100 * k);
                    copy.addProperty("offset", String.valueOf(copy.get("offset").getAsLong() - 100000L * k));
                    copy.addProperty("tagName", to);
                    copy.addProperty("apiTag", to);
                    copies.add(copy);
                }
            }
            articles.addAll(copies);
            JsonObject extras = data.getAsJsonObject("columnExtras");
            if (extras.has("cat_city")) {
                extras.add("cat_beauty", extras.get("cat_city").deepCopy());
            }
        }
        File file = File.createTempFile("main-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("apiserver.data", file.getPath());
        return ApiServer.start();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
