/*
 * Robolectric tests that open TeacherColumnActivity with a "type" extra and check its title and
 * loaded URL, how its WebViewClient handles article links and load errors, back handling and the
 * share popup. setUp reads the "h5url" preference only after TestSupport.signIn, and every
 * expected address is built from it. tearDown calls TestSupport.stop after each test.
 */
package net.calririo.teacher.v2;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import net.calririo.teacher.TestSupport;

import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherColumnActivityTest {
    private String h5url;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
        h5url = RuntimeEnvironment.getApplication().getSharedPreferences("abaobao_teacher", Context.MODE_PRIVATE).getString("h5url", null);
    }

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    /**
     * setup() runs create, start and resume, so the title is set and the first page is already
     * loaded when this returns.
     */
    private TeacherColumnActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherColumnActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(TeacherColumnActivity.class, intent).setup().get();
    }

    private WebView web(TeacherColumnActivity a) {
        return (WebView) a.findViewById(R.id.wv);
    }

    private String title(TeacherColumnActivity a) {
        return ((TextView) a.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** Opens the share popup and taps the item with this name. */
    private void share(TeacherColumnActivity a, int name) {
        // The popup used is the one the shadow application recorded last, so one opened earlier in
        // the same test is skipped. Items are matched by their shown text, and every child of
        // share_items is cast to TextView.
        a.onClick(a.findViewById(R.id.btn_share));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup items = (ViewGroup) popup.findViewById(R.id.share_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(a.getString(name))) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        fail("no share item " + a.getString(name));
    }

    @Test
    public void teacherTypeLoadsColumnPage() {
        TeacherColumnActivity a = open("teacher");
        assertEquals(a.getString(R.string.gardener_column), title(a));
        String url = shadowOf(web(a)).getLastLoadedUrl();
        // Pattern.quote keeps characters such as ? and . in the prefix literal. The URL must end
        // in "&=" and at least one digit, so "...&Token=T&=42" matches and a bare "...&=" does
        // not.
        assertTrue(url, url.matches(Pattern.quote(h5url + "?type=1&Token=" + TestSupport.TOKEN + "&=") + "\\d+"));
    }

    @Test
    public void otherTypeLoadsActivityPage() {
        TeacherColumnActivity a = open("activity");
        assertEquals(a.getString(R.string.activity_column), title(a));
        assertTrue(shadowOf(web(a)).getLastLoadedUrl().startsWith(h5url + "/activity?type=1&Token=" + TestSupport.TOKEN + "&="));
    }

    @Test
    public void articleLinkLoadsInPlaceAndIsCopied() {
        TeacherColumnActivity a = open("teacher");
        WebView wv = web(a);
        // This is the article address: "/h5/column" in h5url becomes "/h5/art.php?id=1". If h5url
        // lacks that segment, replace leaves it unchanged.
        String art = h5url.replace("/h5/column", "/h5/art.php?id=1");
        // true means the client took the link itself, and it must then load it in this same
        // WebView.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, art));
        assertEquals(art, shadowOf(wv).getLastLoadedUrl());

        share(a, R.string.copy_link);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text ends with the article just loaded, not h5url, so copy-link uses the page
        // currently shown.
        assertEquals(a.getString(R.string.share_desc) + a.getString(R.string.address) + art, cm.getText().toString());
        assertEquals(a.getString(R.string.copy_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadErrorShowsEmptyViewUntilNextPage() {
        TeacherColumnActivity a = open("teacher");
        WebView wv = web(a);
        // The error is sent twice on purpose. The asserts need exactly one empty view at index 0,
        // before the WebView, so a repeated error must not add a second.
        shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "offline", h5url);
        shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "offline", h5url);
        ViewGroup parent = (ViewGroup) wv.getParent();
        assertEquals(2, parent.getChildCount());
        assertSame(wv, parent.getChildAt(1));
        TextView text = (TextView) parent.getChildAt(0).findViewById(R.id.empty_text);
        assertEquals(a.getString(R.string.data_loading_fail), text.getText().toString());

        // back or another link loads a page: the web shows again
        shadowOf(wv).getWebViewClient().onPageStarted(wv, h5url, null);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, h5url);
        // Idling runs whatever the page callbacks posted to the main looper. After that the empty
        // view must be gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, parent.getChildCount());
        assertSame(wv, parent.getChildAt(0));
    }

    @Test
    public void backWalksHistoryThenFinishes() {
        TeacherColumnActivity a = open("teacher");
        // With two history entries, the first back press must call goBack once and keep the
        // activity. The second press finds no history left and finishes the activity.
        shadowOf(web(a)).pushEntryToHistory(h5url);
        shadowOf(web(a)).pushEntryToHistory(h5url + "/art.php?id=1");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());

        TeacherColumnActivity b = open("teacher");
        b.findViewById(R.id.ivBack).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void shareNeedsTheAppInstalled() {
        TeacherColumnActivity a = open("teacher");
        // No WeChat package is installed here, so each item stops at a toast. WeChat shows
        // weChat_client; Weibo shows install, then its label, then client.
        share(a, R.string.wechat_moments);
        assertEquals(a.getString(R.string.weChat_client), ShadowToast.getTextOfLatestToast());
        share(a, R.string.sina_Weibo);
        assertEquals(a.getString(R.string.install) + a.getString(R.string.sina_Weibo) + a.getString(R.string.client),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatShareGoesThroughShareSdk() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // A package named com.tencent.mm makes the activity treat WeChat as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        TeacherColumnActivity a = open("teacher");
        WebView wv = web(a);
        String art = h5url.replace("/h5/column", "/h5/art.php?id=2");
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, art);

        share(a, R.string.wechat_friends);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // This reads back what the "com.umeng.share" service last sent: the WEIXIN platform, the
        // article just loaded as URL, and share_article as title.
        BaseShareContent sent = UMServiceFactory.getUMSocialService("com.umeng.share").getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, sent.getTargetPlatform());
        assertEquals(art, sent.getTargetUrl());
        assertEquals(a.getString(R.string.share_article), sent.getTitle());
    }
}
