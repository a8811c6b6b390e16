/*
 * Shows one of two web columns in a WebView, picked by the "type" intent extra, and lets the user
 * share the current article through social platforms. The page URL is built from a stored base
 * address and the app token. A WebViewClient drives the loading dialog, the inline error view and
 * the choice of share target. The share button opens a popup whose item callback sends the chosen
 * platform to a matching share method. Every share method reads shareUrl and the WebView title, so
 * both come from the pages the user has visited.
 */
package net.calririo.teacher.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.lang.ref.WeakReference;
import java.util.List;

import net.calririo.teacher.common.GrowupOperatePopupWindow;
import net.calririo.teacher.common.LoadingTipView;
import net.calririo.teacher.entities.ShareEntity;
import net.calririo.teacher.interfaces.CustomClickEvent;
import net.calririo.teacher.utils.DebugLog;
import net.calririo.teacher.utils.Properties;
import net.calririo.teacher.utils.ShareUtils;
import net.calririo.teacher.utils.Utils;

/**
 * Acts as its own click listener and item listener for the share popup, so the popup's callbacks
 * land in onClick, actionItemClick and actionClick below.
 */
public class TeacherColumnActivity extends PortraitBaseActivity  implements CustomClickEvent.ClickListener,CustomClickEvent.ItemClickListener{
    private WebView mWebView;
    private View mErrorView;
    /**
     * Set by showErrorPage and cleared by hideErrorPage.
     */
    private boolean mIsErrorPage;
    private MyHandler mHandler;
    private ImageView btnShare;
    private GrowupOperatePopupWindow operatePopupWindow;
    /**
     * Null until a navigation to a URL containing "art.php" happens; each share method then sends
     * this URL, or null before that.
     */
    private String shareUrl;
    /**
     * Filled on first use and reused while it is non-empty.
     */
    private List<ShareEntity> shareList;
    /**
     * A single share service shared by every share method; setShareMedia and setShareContent
     * change its state, and each post reads that state.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Base address read from shared preferences in onCreate, falling back to "-1" when no value is
     * stored.
     */
    private String h5Url = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_chat);
        mHandler = new MyHandler(this);
        btnShare= (ImageView) findViewById(R.id.btn_share);
        btnShare.setVisibility(View.GONE);
        mController.getConfig().closeToast();
        TextView tvTitle= (TextView) findViewById(R.id.tvTitle);
        preferences = getSharedPreferences("abaobao_teacher", MODE_PRIVATE);
        h5Url = preferences.getString("h5url","-1");
        String type =getIntent().getStringExtra("type");
        String url;
        // Any type other than exactly "teacher", including a missing extra, gets the activity
        // column title and the "/activity" path.
        if("teacher".equals(type)){
            tvTitle.setText(getString(R.string.gardener_column));
            // The current time in milliseconds is appended, so each call builds a different URL.
            url=h5Url+"?type=1&Token="+AbaobaoApplication.token+"&="+System.currentTimeMillis();
        }else{
            tvTitle.setText(getString(R.string.activity_column));
            url=h5Url+"/activity?type=1&Token="+AbaobaoApplication.token+"&="+System.currentTimeMillis();
        }
        DebugLog.e("专栏",h5Url);
        mWebView = (WebView) findViewById(R.id.wv);
		/* 设置WebView属性，能够执行Javascript脚本 */
        mWebView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setSupportZoom(false);
        // The column pages need JavaScript and DOM storage; without them the H5 pages may not
        // render.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // The page is loaded before the client is set, so callbacks for this first load depend on
        // the client being attached before loading begins.
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                // A new page (back, a link) takes the place of an earlier error; its own error
                // shows it again.
                hideErrorPage();
                // Each page start shows the loading dialog; it stays up until onPageFinished posts
                // message 1 to mHandler.
                LoadingTipView.showProgressDialog(TeacherColumnActivity.this, getString(R.string.tips_data_loading));
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The dismiss goes through the handler instead of being done directly, so
                // onDestroy can drop a pending dismiss by removing message 1.
                mHandler.sendEmptyMessage(1);
                super.onPageFinished(view, url);
            }

            //处理网页导航
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String _url) {
                // Every link loads in this same WebView instead of an outside browser, so back
                // navigation in onKeyDown can walk through it.
                view.loadUrl(_url);
                // Only URLs containing "art.php" become the share target. shareUrl keeps the last
                // such URL until another replaces it.
                if (_url.contains("art.php")){
                    shareUrl=_url;
                }
                // Returning true tells the WebView that the load was handled here, so it does not
                // load the URL a second time.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // The error view replaces the page content; the next onPageStarted removes it
                // again.
                showErrorPage();
            }

        });

    }



    /* 显示错误页面 */
    protected void showErrorPage() {
        // Assumes the WebView sits directly in a LinearLayout; any other parent type throws
        // ClassCastException.
        LinearLayout webParentView = (LinearLayout) mWebView.getParent();

        initErrorPage();
        // Drops every child except the last before adding the error view, so repeated errors never
        // stack more than one error view above the WebView.
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

		/* 添加自定义错误提示页面 */
        webParentView.addView(mErrorView, 0, lp);
        mIsErrorPage = true;
    }

    /* 隐藏错误页面 */
    protected void hideErrorPage() {
        LinearLayout webParentView = (LinearLayout) mWebView.getParent();
        // Removes every child except the last, which reverses showErrorPage while keeping the
        // WebView in place.
        mIsErrorPage = false;

        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }
    }

    /* 初始化错误提示页面 */
    protected void initErrorPage() {
        // The error view is inflated once and reused on later errors.
        if (mErrorView == null) {
            mErrorView = View.inflate(this, R.layout.empty_view, null);
            TextView tv = (TextView) mErrorView.findViewById(R.id.empty_text);
            tv.setText(R.string.data_loading_fail);
            // Clears any click listener, so tapping the error view does not retry the load.
            mErrorView.setOnClickListener(null);

        }
    }

    @Override
    protected void onDestroy() {
        LoadingTipView.dismiss(this);
        // Drops a pending dismiss message so the handler does not touch the loading dialog after
        // the activity is gone.
        mHandler.removeMessages(1);
        // Runs before super.onDestroy; after it mWebView is null, so later calls that use mWebView
        // would throw.
        recycleWebView();
        super.onDestroy();
    }

    protected void recycleWebView() {
        if (mWebView != null) {
            // The WebView is hidden and its child views are removed before destroy, and the field
            // is then nulled so the destroyed view is never used again.
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();

            mWebView = null;
        }
    }

    @Override
    public void finish() {
        // Clears the whole window content before finishing, which also detaches the WebView from
        // its window.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();

        view.removeAllViews();
        super.finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivBack:
                this.finish();
                break;
            case R.id.btn_share:
                showOperatePopWindow();
                break;
        }
    }
    public void showOperatePopWindow() {

        // A null or empty list is rebuilt from ShareUtils; a non-empty list is reused on later
        // opens.
        if (shareList == null || shareList.size() < 1){
            shareList = ShareUtils.getShareAppByCustom(this);
        }
        // Returns early while the popup is showing, so a second tap does not open a second popup.
        if(operatePopupWindow != null && operatePopupWindow.isShowing()){
            return;
        }
        if(this != null && !this.isFinishing()){
            // A new popup is made on each open; this activity is passed as both click listener and
            // item listener.
            operatePopupWindow = new GrowupOperatePopupWindow(this, shareList, this,this);
            operatePopupWindow.showAtLocation((View) findViewById(R.id.rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void actionItemClick(Object obj) {
        // Dismisses the popup first, so it closes even when the chosen app turns out to be
        // missing.
        operatePopupWindow.dismiss();
        ShareEntity shareEntity = (ShareEntity) obj;
        // Copying a link needs no other app; any other entry whose package is not installed shows
        // an install hint and shares nothing.
        if(!ShareUtils.checkAppExist(this,shareEntity.pName) && !shareEntity.name.equals(Properties.COPY_LINK)){
            if(shareEntity.name.equals(Properties.WEIXIN_FRIEND) || shareEntity.name.equals(Properties.WEIXIN_TIMELINE)){
                Toast.makeText(this, getResources().getString(R.string.weChat_client),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this, getResources().getString(R.string.install) + shareEntity.name + getResources().getString(R.string.client) , Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Dispatch compares the entry's display name with localized string resources, so a name
        // matching none of them does nothing.
        if (shareEntity.name.equals(this.getString(R.string.wechat_friends))) {

            shareToWeiChat();
        } else if (shareEntity.name.equals(getString(R.string.wechat_moments))) {
            shareToWeiChatCircle();
        } else if (shareEntity.name.equals(getString(R.string.sina_Weibo))) {
            shareToSinaWeibo();
        } else if (shareEntity.name.equals(getString(R.string.mobile_phone_QQ))) {
             shareToQQ();
        }else if (shareEntity.name.equals(getString(R.string.copy_link))) {
            // Copies the share text, the address label and shareUrl joined into one string.
            Utils.copy(getString(R.string.share_desc)+ getString(R.string.address)+shareUrl,this);
            Toast.makeText(this,getResources().getString(R.string.copy_link),Toast.LENGTH_SHORT).show();
        }else if(shareEntity.name.equals(getString(R.string.qqspace))){
            shareToQQSpace();
        }
    }

    @Override
    public void actionItemClick(Object obj, int position) {

    }

    @Override
    public void actionClick(int actionId) {
        if (operatePopupWindow != null && operatePopupWindow.isShowing()) {
            operatePopupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO logins return here as activity results; passing them to the handler registered for
        // this request code lets the login and any share waiting on it finish.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Registers the WeChat handler, fills the friend share content, sets it on mController and
     * then posts; the post reads the media set just before it.
     */
    private void shareToWeiChat(){
        // 注册要添加微信的平台
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        wxHandler.addToSocialSDK();
        // 设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // The WebView's current page title becomes the share text, and shareUrl becomes the link
        // target.
        weixinContent.setShareContent(mWebView.getTitle());
        weixinContent.setTitle(getString(R.string.share_article));
        weixinContent.setTargetUrl(shareUrl);
        weixinContent.setShareImage(getShareImg());
        mController.setShareMedia(weixinContent);
        mController.postShare(this, SHARE_MEDIA.WEIXIN,
                new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int stCode,
                                           SocializeEntity entity) {
                        // Status code 200 is treated as success; any other code is shown in the
                        // failure toast.
                        if (stCode == 200) {
                            Toast.makeText(TeacherColumnActivity.this,
                                    "分享成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(
                                    TeacherColumnActivity.this,
                                    "分享失败 : error code : " + stCode,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void shareToWeiChatCircle(){
        // 注册要添加微信朋友圈的平台
        UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        // 表示支持微信朋友圈
        wxCircleHandler.setToCircle(true);
        // 加入微信朋友圈实现类
        wxCircleHandler.addToSocialSDK();

        // 设置微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(mWebView.getTitle());
        circleMedia.setTitle(getString(R.string.share_article));
        circleMedia.setShareImage(getShareImg());
        circleMedia.setTargetUrl(shareUrl);
        mController.setShareMedia(circleMedia);
        mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,
                new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int stCode,
                                           SocializeEntity entity) {
                        // Shows the raw status code on every result, before the success or failure
                        // toast.
                        Toast.makeText(TeacherColumnActivity.this, "微信返回:"+stCode,Toast.LENGTH_LONG).show();
                        if (stCode == 200) {
                            Toast.makeText(TeacherColumnActivity.this,
                                    "分享成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(
                                    TeacherColumnActivity.this,
                                    "分享失败 : error code : " + stCode,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    protected void shareToSinaWeibo(){
        // The Sina SSO handler must be registered before the login check and the OAuth flow below,
        // and before onActivityResult can pass results to it.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // 先判断是否已经授权，若授权不需要重新授权
        if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA)) {
            // An existing login shares at once; otherwise the share runs only from the OAuth
            // onComplete callback, and an error or a cancel shares nothing.
            shareContent(SHARE_MEDIA.SINA);
        } else {
            // 未授权时先进行授权，授权完成后再分享
            mController.doOauthVerify(this, SHARE_MEDIA.SINA,
                    new SocializeListeners.UMAuthListener() {

                        @Override
                        public void onStart(SHARE_MEDIA platform) {
                        }

                        @Override
                        public void onError(SocializeException e,
                                            SHARE_MEDIA platform) {
                        }

                        @Override
                        public void onComplete(Bundle value, SHARE_MEDIA platform) {
                            shareContent(SHARE_MEDIA.SINA);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                        }
                    });
        }
    }

    private void shareContent(SHARE_MEDIA media){
        // The text is the page title followed directly by shareUrl with no separator; a null
        // shareUrl adds the text "null".
        mController.setShareContent(mWebView.getTitle() + shareUrl);
        // directShare posts this text to the given platform without showing an editor, and the
        // toast shows the result code when it is not 200.
        mController.directShare(this, media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {
                String showText = "分享成功";
                if (eCode != 200) {
                    showText = "分享失败 " + "[" + eCode + "]";
                }
                Toast.makeText(TeacherColumnActivity.this, showText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses a screenshot of the activity as the share image and falls back to the launcher icon
     * when the capture returns null or throws.
     */
    protected UMImage getShareImg(){
        Bitmap image=null;
        try{
            image=takeScreenShot(this);
        }catch (Exception e){
            new UMImage(this,R.drawable.ic_launcher);
        }
        UMImage img;
        // The icon fallback happens here, so an exception and a null bitmap end the same way.
        if(image!=null){
            img = new UMImage(this, image);
        }else{
            img =new UMImage(this,R.drawable.ic_launcher);
        }
        return img;
    }


    protected void shareToQQ(){
        // 添加QQ支持, 并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        // 设置分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(mWebView.getTitle());
        qqShareContent.setTitle(getString(R.string.share_article));
        qqShareContent.setShareImage(getShareImg());
        qqShareContent.setTargetUrl(shareUrl);
        mController.setShareMedia(qqShareContent);
        // Passing null as the listener means no toast appears for QQ results.
        mController.postShare(this, SHARE_MEDIA.QQ,null);
    }

    protected void  shareToQQSpace(){
        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new  QZoneSsoHandler(
                this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
        // 设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(mWebView.getTitle());
        qzone.setTargetUrl(shareUrl);
        qzone.setTitle(getString(R.string.share_article));
        qzone.setShareImage(getShareImg());
        mController.setShareMedia(qzone);
        // Like shareToQQ, no listener is given, so a QZone result shows no toast.
        mController.postShare(this, SHARE_MEDIA.QZONE,null);
    }




    //截屏
    private static Bitmap takeScreenShot(Activity activity){
        View view = activity.getWindow().getDecorView();

        // Builds the drawing cache of the whole decor view, which holds the window content as a
        // bitmap.
        view.setDrawingCacheEnabled(true);
        //必须要调用此函数，否则为空；
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();
        // 获取屏幕长和高
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // 去掉状态栏的高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is the status bar height, which the crop below removes.
        int statusBarHeight = frame.top;


        // Crops from y = statusBarHeight to the display height; for example, a 1080x1920 display
        // with a 72-pixel status bar gives a 1080x1848 bitmap taken from row 72 down.
        b = Bitmap.createBitmap(b, 0, statusBarHeight, width, height - statusBarHeight);
        // The cropped bitmap is a separate bitmap from the cache, so the cache can be destroyed
        // before it is returned.
        view.destroyDrawingCache();
        return b;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            // 回退键
            case KeyEvent.KEYCODE_BACK:
                // Back first walks the WebView history; the activity closes only when no earlier
                // page remains.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                // Keys other than back return false, so the system still handles them.
                handled = false;
        }

        return handled;
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        /**
         * Holds the activity weakly, so pending messages do not keep it alive.
         */
        private WeakReference<Activity> mActivity;

        private MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Messages are handled only while the activity is still referenced; what value 1
            // dismisses the loading dialog.
            if (mActivity.get() != null) {
                switch (msg.what) {
                    case 1:
                        LoadingTipView.dismiss(TeacherColumnActivity.this);
                        break;
                }
            }
        }
    }
}
