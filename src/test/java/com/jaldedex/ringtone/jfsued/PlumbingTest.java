/*
 * Runs three independent checks on real screens: RxHttp requests with their cache fallback and
 * lifecycle binding, DislikeDialog's list of nested filter words, and back and error handling in
 * the web pages. get() is the shared helper; it sends a policy request bound to an AboutActivity
 * and records each outcome in a list filled asynchronously, so callers poll that list with
 * Host.waitFor. The cache test switches backend.url to its own server and restores it in finally.
 */
package com.jaldedex.ringtone.jfsued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.jaldedex.ringtone.jfsued.activity.AboutActivity;
import com.jaldedex.ringtone.jfsued.activity.IcpActivity;
import com.jaldedex.ringtone.jfsued.activity.PrivacyActivity;
import com.jaldedex.ringtone.jfsued.ads.DislikeDialog;
import com.jaldedex.ringtone.jfsued.entity.PolicyInfoModel;
import com.rxjava.rxlife.RxLife;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import io.reactivex.rxjava3.observers.DefaultObserver;
import phygros.hodjfvnf.com.jfsued.www.R;
import rxhttp.wrapper.param.RxHttp;

/** What the screens rest on: the HTTP client's cache, the ad dislike dialog, the web pages' back and error paths. */
@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    /** Fetches as the app does; answers "ok:<pageUrl>" or "error". */
    private static List<String> get(AboutActivity owner, int type, long time) {
        // The list is filled from the subscriber callbacks after get() returns; onComplete adds
        // nothing, so each answered request leaves exactly one entry.
        List<String> got = new ArrayList<>();
        // RxLife.to(owner) ties the subscription to the owner's lifecycle, which the
        // destroyed-owner check depends on.
        RxHttp.get("api/queryPolicyInfo").add("type", type).add("time", time).asClass(PolicyInfoModel.class).to(RxLife.to(owner))
                .subscribe(new DefaultObserver<PolicyInfoModel>() {
                    @Override public void onNext(PolicyInfoModel m) { got.add("ok:" + m.getObj().getPageUrl()); }
                    @Override public void onError(Throwable e) { got.add("error"); }
                    @Override public void onComplete() { }
                });
        return got;
    }

    @Test
    public void failedRequestIsAnsweredFromCacheElseError() throws Exception {
        File data = File.createTempFile("backend", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), "{\"/api/queryPolicyInfo\": {\"code\": 200, \"obj\": {\"pageUrl\": \"https://example.com/c\"}}}"
                .getBytes(StandardCharsets.UTF_8));
        // The current address is saved here and restored in finally, because the test points
        // backend.url at its own server.
        String url = System.getProperty("backend.url");
        BackendServer server = BackendServer.start(0, data);
        ActivityController<AboutActivity> c = Robolectric.buildActivity(AboutActivity.class).setup();
        try {
            System.setProperty("backend.url", server.url());
            List<String> first = get(c.get(), 0, 1);
            assertTrue(Host.waitFor(() -> !first.isEmpty(), 10000));
            assertEquals("[ok:https://example.com/c]", first.toString());
            server.stop();
            // The server is down, so both replies must come from elsewhere: type 0 was fetched
            // before and is answered from the cache even though time changed from 1 to 2, while
            // type 1 was never fetched and fails.
            List<String> cached = get(c.get(), 0, 2);
            List<String> uncached = get(c.get(), 1, 2);
            assertTrue(Host.waitFor(() -> !cached.isEmpty() && !uncached.isEmpty(), 10000));
            assertEquals("[ok:https://example.com/c]", cached.toString());
            assertEquals("[error]", uncached.toString());
            c.destroy(); // a destroyed owner gets no answer
            List<String> late = get(c.get(), 0, 3);
            // The wait is allowed to time out here; a whole second passes with no entry, and the
            // list is then checked to be empty.
            Host.waitFor(() -> !late.isEmpty(), 1000);
            assertTrue(late.isEmpty());
        } finally {
            System.setProperty("backend.url", url);
        }
    }

    @Test
    public void dislikeDialogHandsTheChosenLeafWord() {
        FilterWord parent = new FilterWord("不感兴趣");
        // The parent word carries two options of its own, under the top-level leaf "看过了".
        parent.getOptions().addAll(Arrays.asList(new FilterWord("内容重复"), new FilterWord("画面不适")));
        List<FilterWord> words = Arrays.asList(new FilterWord("看过了"), parent);
        Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        DislikeDialog d = new DislikeDialog(a, new DislikeInfo() {
            @Override public List<FilterWord> getFilterWords() { return words; }
            @Override public PersonalizationPrompt getPersonalizationPrompt() { return null; }
        });
        List<FilterWord> chosen = new ArrayList<>();
        d.setListener(chosen::add);
        // show() comes before findViewById, because a dialog builds its content view when it is
        // first shown.
        d.show();
        ListView list = d.findViewById(R.id.lv_dislike_custom);
        // Three rows mean the parent is replaced by its two options: the leaf at 0, then 内容重复 at 1
        // and 画面不适 at 2.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        assertEquals("画面不适", chosen.get(0).getName());
        // Choosing a word also closes the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void icpBackGoesBackThenCloses_privacyErrorShowsTip() throws Exception {
        IcpActivity icp = Robolectric.buildActivity(IcpActivity.class).setup().get();
        WebView web = icp.findViewById(R.id.webView);
        assertEquals("https://example.com/icp", shadowOf(web).getLastLoadedUrl());
        // Two history entries make back possible once, as if a link had been followed.
        shadowOf(web).pushEntryToHistory("https://example.com/icp");
        shadowOf(web).pushEntryToHistory("https://example.com/icp/next"); // a link followed
        icp.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(icp.isFinishing());
        // With one history entry left, nothing remains to go back to, so back closes the page.
        icp.onBackPressed();
        assertTrue(icp.isFinishing());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The backend has no policy of type 5; its error text appears as a tip, and the WebView
        // loads no URL.
        PrivacyActivity.start(about, 5);
        PrivacyActivity privacy =
                Host.follow(about, PrivacyActivity.class).get();
        assertTrue(Host.waitFor(() -> "no such policy".equals(Host.tip()), 10000));
        assertNull(shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
