/*
 * Runs the splash advertisement screen against a local HTTP server that records each requested
 * path and answers 204 with no body. An ad item is built from JSON through Gson and passed with
 * its picture list in the intent; the first test checks the skip label, the link opened by a tap,
 * the next screen after the countdown and the impression ping, and the second that leaving early
 * starts nothing. The next screen is set to the plain Activity class so the started intent can be
 * checked by name.
 */
package cn.com.obrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.com.drararel.SlateApplication;
import cn.com.obrafen.model.AdvList;
import common.image.cache.CacheManager;

@RunWith(RobolectricTestRunner.class)
public class CommonAdvActivityTest {
    private HttpServer server;
    /**
     * Synchronized because the server's handler thread adds to it while the test thread reads.
     */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        SlateApplication.appContext = RuntimeEnvironment.getApplication();
        SlateApplication.cacheManager = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        // The screen opened after the ad; a plain Activity needs no setup of its own.
        SlateApplication.searchActivityClass = Activity.class;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().getPath());
            // A length of -1 tells the server to send no body, so each picture or tracker request
            // ends at once.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void theAdCountsDownOpensItsLinkOnTapAndEndsInTheNextScreen() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Gson maps the JSON text onto the model's fields by name, and every URL points at the
        // local server so its hits can be observed.
        AdvList.AdvItem ad = new Gson().fromJson("{\"effects\":\"ibb\",\"autoClose\":0,"
                + "\"sourceList\":[{\"url\":\"" + base + "/ad.jpg\",\"links\":[\"" + base + "/landing\"]}],"
                + "\"tracker\":{\"impressionUrl\":\"" + base + "/imp\",\"clickUrl\":\"" + base + "/click\"}}",
                AdvList.AdvItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonAdvActivity.class);
        intent.putExtra("pic_list", new ArrayList<String>(List.of(base + "/ad.jpg")));
        intent.putExtra("adv_item", ad);
        CommonAdvActivity activity = Robolectric.buildActivity(CommonAdvActivity.class, intent).setup().get();

        TextView skip = (TextView) activity.findViewById(R.id.adv_imgo);
        // Right after setup the label is expected to show two seconds left.
        assertEquals("2s 跳过", skip.getText().toString());

        // Tapping the picture opens its first link, handed to the started screen as
        // from_splash_url.
        activity.findViewById(R.id.adv_image).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(base + "/landing", opened.getStringExtra("from_splash_url"));

        // Running the main looper for one second is expected to end the countdown, start the next
        // screen tagged as coming from the splash and finish the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("from_activity"));
        assertTrue(activity.isFinishing());

        // The impression ping reaches the server on its own thread, so the test polls for it for
        // up to 5 s instead of assuming it has arrived.
        long end = System.currentTimeMillis() + 5000;
        while (!hits.contains("/imp") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(hits.contains("/imp"));
    }

    @Test
    public void leavingTheAdBeforeItsEndOpensNoNextScreen() {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        AdvList.AdvItem ad = new Gson().fromJson("{\"effects\":\"ibb\",\"autoClose\":0,"
                + "\"sourceList\":[{\"url\":\"" + base + "/ad.jpg\",\"links\":[]}],"
                + "\"tracker\":{\"impressionUrl\":\"\"}}", AdvList.AdvItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonAdvActivity.class);
        intent.putExtra("pic_list", new ArrayList<String>(List.of(base + "/ad.jpg")));
        intent.putExtra("adv_item", ad);
        ActivityController<CommonAdvActivity> controller = Robolectric.buildActivity(CommonAdvActivity.class, intent).setup();
        // Back is pressed and the activity torn down before the countdown ends; five seconds of
        // looper time afterwards must not start the next screen.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
