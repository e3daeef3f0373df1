/*
 * Hosts a Cordova page in a native screen: onCreateView turns intent extras into a decorated home
 * URL and loads it, then links the UIControl and AppControl plugins back here so page scripts can
 * change the title, right button, orientation, sharing and navigation. onMessage reacts to engine
 * events. It recolors the head bar, resets the right button and, on dcyjy article pages, fetches
 * read and praise counts once for a fading bottom tool bar. Image long-presses load off the UI
 * thread and return through mHandler. A REFRESH_WEBVIEW observer defers reloads to onResume, and
 * onDestroy undoes the registrations.
 */
package com.zalrevio.mobileplatform.webapp

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.ContentObserver
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.loge
import com.loopj.android.http.RequestParams
import com.loopj.android.http.TextHttpResponseHandler
import com.zalrevio.app.zxing.QRCodeUtil
import com.zalrevio.common.MySoftCommonDataManager
import com.zalrevio.common.aes.MysoftAesCrypt
import com.zalrevio.common.http.Constant
import com.zalrevio.common.http.NewHttpUtil
import com.zalrevio.common.util.DensityUtils
import com.zalrevio.common.util.LogUtil
import com.zalrevio.common.util.SpfUtil
import com.zalrevio.common.util.StringUtils
import com.zalrevio.db.entity.CollectEntity
import com.zalrevio.gray.GrayUtil
import com.zalrevio.mobileplatform.MyApplication
import com.zalrevio.mobileplatform.MySoftDataManager
import com.zalrevio.mobileplatform.analysis.AnalysisUtil
import com.zalrevio.mobileplatform.collect.entity.CollectType
import com.zalrevio.mobileplatform.mine.MultiLangUtil
import com.zalrevio.mobileplatform.share.util.DirectShareWay
import com.zalrevio.mobileplatform.share.util.ExtContentType
import com.zalrevio.mobileplatform.share.util.QQShareHandler
import com.zalrevio.mobileplatform.share.util.ShareType
import com.zalrevio.mobileplatform.share.util.ShareUtil
import com.zalrevio.mobileplatform.share.util.TuCaoHandler
import com.zalrevio.mobileplatform.share.util.WXShareHandler
import com.zalrevio.util.ColorUtil
import com.zalrevio.util.ContentUrl
import com.zalrevio.util.IntentUtil
import com.zalrevio.util.SoftHideKeyBoardUtil
import com.zalrevio.util.UriCodecUtil
import com.zalrevio.util.UrlUtil
import com.zalrevio.weizhushou.R
import com.zalrevio.widget.SoftHeadView
import com.nostra13.universalimageloader.core.DisplayImageOptions

import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLDecoder
import java.util.Locale

import kotlin.jvm.JvmStatic

import org.apache.cordova.AppControl.AppControl
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaActivity
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.MAudio.MAudio
import org.apache.cordova.MIm.MIm
import org.apache.cordova.PluginResult
import org.apache.cordova.PluginUtils
import org.apache.cordova.UIControl.UIControl
import org.apache.cordova.engine.SystemWebView
import org.apache.cordova.engine.SystemWebViewEngine
import org.apache.http.Header
import org.apache.http.entity.StringEntity
import org.json.JSONObject

/**
 * The UIControl and AppControl plugins call into this activity through their callbacks, and it
 * also takes the proximity sensor events that onSensorChanged forwards to the MAudio plugin.
 */
class WebAppActivity : CordovaActivity(), UIControl.UIControlCallBack, AppControl.AppControlCallBack, SensorEventListener {

    /**
     * Bridge object exposed to page scripts under MySoftJSInterface.name; the scripts that
     * findArticleTitle injects call back through it into articleTitleCallBack.
     */
    private var mySoftJSInterface: MySoftJSInterface? = null

    /**
     * Kept so onDestroy can call unAssist on the same instance that onCreateView attached to this
     * activity.
     */
    private var softHideKeyBoardUtil: SoftHideKeyBoardUtil? = null

    /**
     * A single optional listener, replaced rather than added to by setConfigurationChangeListener,
     * and notified before the title is recomputed.
     */
    private var configurationChangeListener: ConfigurationChangeListener? = null

    /**
     * Set by setRightBtnNormal, setRightBtnCustom and setRightBtnFeedback to the mode the
     * right-two head button is currently in.
     */
    private var rightBtnStatus: RightBtnStatus? = null

    interface ConfigurationChangeListener {
        fun onConfigurationChanged(newConfig: Configuration)
    }

    /**
     * Receives the JSON text with title, icon and open_url that articleTitleCallBack builds after
     * createCollectContent starts a title lookup.
     */
    interface JsCallback {
        fun onCollectContent(content: String)
    }

    /**
     * Overwritten by each createCollectContent call, so only the latest requester receives the
     * next result.
     */
    private var jsCallback: JsCallback? = null

    /**
     * Plugin callback reused for every tap while the page-defined right button is shown; cleared
     * when the page hides that button and in onDestroy.
     */
    private var jsSetHeadViewRightCallback: CallbackContext? = null

    private var mIntent: Intent? = null

    /**
     * Holds the URL after onCreateView has decoded and decorated the extra; it is also the
     * fallback title and share URL when the page supplies none.
     */
    var homePage: String = ""
        private set

    /**
     * One of the ShareType values taken from the intent; showSharePanel uses it to widen the share
     * targets only while the web view has no back history.
     */
    private var shareType: Int = ShareType.LIMIT.value()

    private var sensorManager: SensorManager? = null

    /**
     * Proximity sensor, which is null on devices without one; onResume registers the listener only
     * when both it and the manager exist.
     */
    private var sensor: Sensor? = null

    /**
     * True from onPageStarted until onPageFinished; taps on a page-defined right button are
     * ignored while it is true.
     */
    private var loading = true

    /**
     * Set by the observer whenever REFRESH_WEBVIEW changes; onResume reloads once and clears it,
     * so several changes while paused cause one reload.
     */
    private var refreshWebView = false

    /**
     * Delivered on mHandler. The business callbacks below pass this observer to notifyChange as
     * the originator, and by default an observer is not told about its own changes, so those calls
     * do not flag a reload here.
     */
    private var refreshWebViewObserver: ContentObserver? = object : ContentObserver(mHandler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            refreshWebView = true
        }
    }

    /**
     * The image menu currently shown, if any; showOptionMenu dismisses it before opening a new one
     * so only one is up at a time.
     */
    private var optionMenu: OptionMenu? = null

    /**
     * Background of the share-mode right button; customHeadViewColor picks the default or custom
     * variant and setRightBtnNormal reapplies whichever was picked last.
     */
    private var rightTwoBtnBg = R.drawable.btn_contact_detail


    /**
     * Makes the stats request run once per activity although onPageFinished fires on every page
     * load; it also enables the scroll-driven hiding of the tool bar.
     */
    private var isDcyjyRequest = false
    /**
     * Decoded value of the url query parameter of a dcyjy article home page; it stays empty
     * otherwise, which blocks both the stats and praise requests.
     */
    private var dcyjyArticleUrl = ""
    /**
     * Scroll position at the last tool-bar toggle; onMessage compares new positions against it.
     */
    private var contentY = 0
    /**
     * Counts and praise state from the stats response; a praise tap changes them locally before
     * the server is told.
     */
    private var readNum = 0
    private var praiseNum = 0
    private var isPraise = false

    /**
     * Bottom tool bar, inflated on first show and added to mFyContent; afterwards it stays
     * attached and is only faded in and out.
     */
    private var dcyjyView: View? = null

    enum class RightBtnStatus(val value: Int) {
        RIGHT_BTN_STATUS_NORMAL(0),
        RIGHT_BTN_STATUS_CUSTOM(1),
        RIGHT_BTN_STATUS_FEEDBACK(2)
    }

    /**
     * Page classes that getPageType derives from URL substrings; they decide the right button mode
     * and which share entries are offered.
     */
    enum class CurrentPageType(val value: Int) {
        CURRENT_PAGE_TYPE_NORMAL(0),
        CURRENT_PAGE_TYPE_HELP(1),
        CURRENT_PAGE_TYPE_FEEDBACK(2),
        CURRENT_PAGE_TYPE_TU_CAO(3)
    }

    /**
     * Extras are read and homePage is decorated before loading starts. initBack runs last because
     * it depends on canBackToPre, which is read from the intent.
     */
    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)
        softHideKeyBoardUtil = SoftHideKeyBoardUtil().also {
            it.assistActivity(this)
        }
        mIntent = intent
        initHeadView()
        rightBtnStatus = RightBtnStatus.RIGHT_BTN_STATUS_NORMAL
        this.mIntent?.let { intent ->
            collectId = intent.getIntExtra("collectId", -1)
            // getNoneNullString keeps msg_id and source as non-null strings when the extras are
            // absent.
            msg_id = StringUtils.getNoneNullString(intent.getStringExtra("msg_id"))
            source = StringUtils.getNoneNullString(intent.getStringExtra("source"))
            shareType = intent.getIntExtra("shareType", ShareType.LIMIT.value())
            canBackToPre = intent.getBooleanExtra("canBackToPre", true)
            showRightTwo = intent.getBooleanExtra("showRightTwo", true)

            homePage = UriCodecUtil.dealUrl(intent.getStringExtra("url"))
            // When the app's protocol is plain http, the page URL is forced to http as well.
            if (Constant.getProtocol().equals("http://", ignoreCase = true)) {
                homePage = NewHttpUtil.forceHttp(homePage)
            }
            val appendQueryParam = intent.getBooleanExtra("appendQueryParam", true)
            // An empty URL skips this whole block, so no page loads and only the head bar and
            // callbacks are set up.
            if (!StringUtils.isNull(homePage)) {
                // On dcyjy article pages the article address travels URL-encoded in the url
                // parameter. It is decoded once here and used later by the stats and praise
                // requests. A decoding failure leaves it empty, which turns those requests off.
                if (homePage.contains("/dcyjy/article/view")) {
                    val params = UrlUtil.URLRequest(homePage)
                    val url = params["url"]
                    if (!StringUtils.isNull(url)) {
                        try {
                            dcyjyArticleUrl = URLDecoder.decode(url!!, "utf-8")
                        } catch (e: UnsupportedEncodingException) {

                        }
                    }
                }
                // The help and feedback pages are locked to portrait and tagged as coming from
                // setting; every other page is tagged wzs.
                val from = if (homePage.contains("/feedback/feedback/index")) {
                    enableLandscape(false)
                    "setting"
                } else if (homePage.contains("/feedback/feedback/feedback") || homePage.contains("/feedback/feedback/more")) {
                    enableLandscape(false)
                    "setting"
                } else {
                    "wzs"
                }
                // Unless the caller opts out, three parameters are added or overwritten. For
                // example, a.com/p#x becomes a.com/p?__from=wzs#x, then
                // a.com/p?__from=wzs&__language__=..#x. __t__ takes the current time, so it
                // differs on each launch.
                if (appendQueryParam) {
                    homePage = addParamToUrl(homePage, "__from", from)
                    homePage = addParamToUrl(homePage, "__language__", MultiLangUtil.getCurrentLanguage())
                    homePage = addParamToUrl(homePage, "__t__", "${System.currentTimeMillis()}")
                }
                // The scheme is added after the parameters, and a URL without one gets http.
                if (!homePage.startsWith("http://") && !homePage.startsWith("https://")) {
                    homePage = "http://$homePage"
                }
                // The support.qq.com page is opened with the TuCaoHandler post body instead of a
                // plain load.
                if (homePage.contains("https://support.qq.com")) {
                    loadUrl(homePage, TuCaoHandler.tuCaoPostData().toByteArray())
                } else {
                    loadUrl(homePage)
                }
            }
        }
        // The title starts as the source extra; onPageFinished later replaces it with the page
        // title when there is a usable one.
        mHeadView.setTitle(SoftHeadView.TitlePosition.CENTER, source)
        initPluginCallback()
        // Passing true also matches URIs below REFRESH_WEBVIEW; the matching unregister is in
        // onDestroy.
        contentResolver.registerContentObserver(ContentUrl.REFRESH_WEBVIEW, true, refreshWebViewObserver!!)
        registerSystemWebViewLongClick()
        initManager()
        mySoftJSInterface = MySoftJSInterface(this)
        // The interface is only added when the engine is the system WebView engine; under any
        // other engine, page scripts cannot reach articleTitleCallBack.
        if (getSystemWebView() != null) {
            getSystemWebView()?.addJavascriptInterface(mySoftJSInterface, MySoftJSInterface.name)
        }
        initSystemWebViewClientCallBack()
        
        initBack()

        loge("跳转地址=$homePage")
        loge("参数=collectId=$collectId msgId=$msg_id")
    }

    private fun initBack() {
        // When the caller forbids going back, both the back button and swipe-back are turned off,
        // and onBackPressedSupport then only walks web history.
        setLeftLayoutVisibility(if (canBackToPre) View.VISIBLE else View.GONE)
        setSwipeBackEnable(canBackToPre)
    }

    private fun initSystemWebViewClientCallBack() {
        if (getSystemWebView() != null) {
            // Routes the system web view client's events to a SystemWebViewCallBack bound to this
            // activity; this is skipped under other engines.
            val systemWebViewClient = getSystemWebView()!!.systemWebViewClient
            systemWebViewClient?.apply {
                setSystemWebViewClientCallBack(SystemWebViewCallBack(this@WebAppActivity))
            }
        }
    }

    private fun initManager() {
        // getDefaultSensor may return null, and onResume checks for that before registering.
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        if (sensorManager != null) {
            sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        }
    }

    /**
     * Returns the underlying SystemWebView only when appView runs on SystemWebViewEngine;
     * otherwise it returns null, and each caller then skips the feature.
     */
    private fun getSystemWebView() : SystemWebView? {
        return if (appView != null && appView.engine != null && appView.engine is SystemWebViewEngine
                && (appView.engine as SystemWebViewEngine).view != null
                && (appView.engine as SystemWebViewEngine).view is SystemWebView) {
            (appView.engine as SystemWebViewEngine).view as SystemWebView
        } else {
            null
        }
    }

    /**
     * percent is the WebView text zoom, where 100 is normal size; the call is ignored without a
     * system web view.
     */
    fun setTextZoom(percent: Int) {
        if (getSystemWebView() != null) {
            getSystemWebView()!!.settings.textZoom = percent
        }
    }

    private fun registerSystemWebViewLongClick() {
        if (getSystemWebView() != null ) {
            getSystemWebView()!!.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    val result = (v as SystemWebView).hitTestResult
                    // Only image hits return true, which consumes the press; everything else
                    // returns false and keeps the web view's own long-press handling.
                    if (result != null && result.type == WebView.HitTestResult.IMAGE_TYPE) {
                        val imageUrl = result.extra
                        if (!TextUtils.isEmpty(imageUrl)) {
                            // An image hit with an empty URL is still consumed but opens nothing.
                            onImageLongClick(imageUrl!!)
                        }
                        return true
                    }
                    return false
                }
            })
        }
    }

    private fun onImageLongClick(imageUrl: String) {
        // loadImageSync blocks, so the load runs on a new thread. If the image cannot be loaded,
        // no message is sent and no menu appears.
        Thread (Runnable {
            val options = DisplayImageOptions.Builder()
                    .cacheOnDisk(true).considerExifParams(true)
                    .build()
            val imageLoader = MyApplication.getInstance().imageLoader
            val bitmap = imageLoader.loadImageSync(imageUrl, options)
            bitmap?.let {
                val msg = mHandler.obtainMessage(IMAGE_LONG_CLICK)
                msg.obj = imageUrl
                // arg1 carries the 2D-code check as 1 or 0, and obj carries the URL for
                // handleMessage.
                msg.arg1 = if (QRCodeUtil.is2DCodeImage(it)) {
                    1
                } else {
                    0
                }
                // The bitmap is only needed for the 2D-code check, so it is recycled before the
                // message is sent.
                if (!it.isRecycled) {
                    it.recycle()
                }
                mHandler.sendMessage(msg)
            }
        }).start()
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when(msg.what) {
            IMAGE_LONG_CLICK -> {
                val imageUrl = msg.obj
                // The finishing and destroyed checks stop a late result from the worker thread
                // from opening a menu on a closing activity.
                if (imageUrl is String && !isFinishing && !isDestroyed) {
                    showOptionMenu(msg.arg1 == 1, imageUrl)
                }
            }
        }
    }

    private fun showOptionMenu(is2DCodeImage: Boolean, imageUrl: String) {
        if (!TextUtils.isEmpty(imageUrl)) {
            if (optionMenu != null && optionMenu!!.isShowing()) {
                optionMenu!!.dismiss()
                optionMenu = null
            }
            // Save and view-large are always offered; scanning is added only when the image was
            // detected as a 2D code.
            val menu = ArrayList<Int>()
            menu.add(OptionMenu.MenuText.SAVE_IMAGE.value())
            menu.add(OptionMenu.MenuText.LOOK_BIG_IMAGE.value())
            if (is2DCodeImage) {
                menu.add(OptionMenu.MenuText.SCAN_2D_CODE.value())
            }
            optionMenu = OptionMenu(this, menu, imageUrl)
            optionMenu!!.show()
        }
    }

    /**
     * Prefers the live page URL over homePage whenever appView exists. The caller must be on a
     * page with a host: for an empty or host-less URL, host is null and the !! throws.
     */
    fun getHost(): String {
        var uri: String? = homePage
        if (appView != null) {
            uri = appView.url
        }
        return Uri.parse(StringUtils.getNoneNullString(uri)).host!!
    }

    private fun customHeadViewColor(url: String?) {
        // Reads yzs_nav_bgcolor from the page URL. A legal color other than the default navigator
        // background switches the bar to white text and the custom icon set, then returns early.
        val params = UrlUtil.URLRequest(url)
        if (params.containsKey("yzs_nav_bgcolor")) {
            val colorStr = ColorUtil.replaceAllSymbol(params["yzs_nav_bgcolor"])
            if (ColorUtil.isLegalColor(colorStr)) {
                val color = Color.parseColor(colorStr)
                setHeadViewColor(color)
                if (color != ContextCompat.getColor(baseContext, R.color.default_navigator_bg)) {
                    setHeadViewTextColor(Color.WHITE)
                    setLeftImage(ContextCompat.getDrawable(baseContext, R.drawable.icon_actionbar_back_custom))
                    this.setLeftLayoutBackground(null)
                    mHeadView.leftThree.setImageResource(R.drawable.icon_webview_closed_custom)
                    rightTwoBtnBg = R.drawable.btn_contact_detail_custom
                    setRightTwoBackground(rightTwoBtnBg)
                    setRightTwoLayoutBackground(null)
                    // Right-two visibility follows showRightTwo in both branches; refreshRightBtn,
                    // which runs right after on page start, may change it again.
                    setRightTwoVisibility(if (showRightTwo) View.VISIBLE else View.GONE)
                    return
                }
            }
        }
        // A missing, illegal or default color lands here. Because each page start runs this,
        // colors left by the previous page are reset to the default look.
        setHeadViewTextColor(ContextCompat.getColor(baseContext, R.color.default_navigator_text_color))
        setLeftImage(ContextCompat.getDrawable(baseContext, R.drawable.icon_actionbar_back))
        this.setLeftLayoutBackground(ContextCompat.getDrawable(baseContext, R.drawable.headview_left_click_bg))
        mHeadView.leftThree.setImageResource(R.drawable.icon_webview_closed)
        rightTwoBtnBg = R.drawable.btn_contact_detail
        setRightTwoBackground(rightTwoBtnBg)
        setRightTwoLayoutBackground(ContextCompat.getDrawable(baseContext, R.drawable.headview_left_click_bg))
        setRightTwoVisibility(if (showRightTwo) View.VISIBLE else View.GONE)
    }

    /**
     * Applies one color to the left label, both right texts and the title, so they always change
     * together.
     */
    private fun setHeadViewTextColor(color: Int) {
        this.setLeftLableColor(color)
        this.setRightOneTextColor(color)
        this.setRightTwoTextColor(color)
        this.setTitleColor(color)
    }

    private fun initHeadView() {
        // Shrinks the left area to a centered 38dp slot with an 18dp back icon and hides the left
        // label and right-one button. It also binds the left-three close icon to closeWindow,
        // which finishes without walking web history.
        setLeftEnableClick(true)
        val leftLayout = mHeadView.leftLayout
        var lp = leftLayout.layoutParams as RelativeLayout.LayoutParams
        lp.rightMargin = 0
        lp.width = DensityUtils.dip2px(38f)
        leftLayout.layoutParams = lp
        leftLayout.setPadding(0, 0, 0, 0)
        leftLayout.gravity = Gravity.CENTER
        this.setLeftLabelVisibility(View.GONE)
        val imageLp = LinearLayout.LayoutParams(DensityUtils.dip2px(18f),
                DensityUtils.dip2px(18f))
        this.setLeftImgLayoutParams(imageLp)
        this.setRightOneVisibility(View.GONE)
        mHeadView.setTitleSize(18)
        mHeadView.setLeftThreeClick {
            closeWindow()
        }
    }

    private fun showSharePanel() {
        // The title falls back from the share bean to the head title, then to homePage; the URL
        // falls back from the share bean to homePage.
        val shareBean = MySoftDataManager.getInstance().shareBean
        val logoUrl = StringUtils.getNoneNullString(shareBean.logoUrl)
        var title = StringUtils.getNoneNullString(shareBean.title)
        if (TextUtils.isEmpty(title)) {
            title = mHeadView.title
        }
        if (TextUtils.isEmpty(title)) {
            title = homePage
        }
        val content = StringUtils.getNoneNullString(shareBean.content)
        var url = StringUtils.getNoneNullString(shareBean.url)
        if (url.equals("", true)) {
            url = homePage
        }
        val shareContent = ShareUtil.ShareContent(title, content, url, -1, logoUrl)
        shareContent.collect = createCollectEntity()
        // shareWay is a bit set: entries are OR-ed in, and removed with and inv(). The base panel
        // offers changing the font, refreshing and feedback.
        var shareWay = ShareUtil.ShareWay.CHANGE_FONT.value() or ShareUtil.ShareWay.REFRESH.value() or ShareUtil.ShareWay.FEEDBACK.value()
        // The wider targets are only offered when appView cannot go back, that is on the first
        // page; deeper pages keep the base set.
        if (appView != null && !appView.canGoBack()) {
            if (shareType == ShareType.ALL.value()) {
                shareWay = ShareUtil.ShareWay.ALL.value()
            } else if (shareType == ShareType.ONLY_YZS.value()) {
                shareWay = shareWay or ShareUtil.ShareWay.YZS.value()
            }
        }
        if (appView != null) {
            // Both the FEEDBACK and TU_CAO page types clear the FEEDBACK bit; the nested test is
            // the same as checking for either type.
            if (getPageType(appView.url) != CurrentPageType.CURRENT_PAGE_TYPE_FEEDBACK) {
                if (getPageType(appView.url) == CurrentPageType.CURRENT_PAGE_TYPE_TU_CAO) {
                    shareWay = shareWay and ShareUtil.ShareWay.FEEDBACK.value().inv()
                }
            } else {
                shareWay = shareWay and ShareUtil.ShareWay.FEEDBACK.value().inv()
            }
        }

        val shareUtil = ShareUtil(shareContent, shareWay, ShareUtil.PanelType.SHARE)
        shareUtil.openShare(baseContext, pageState)
    }

    /**
     * Takes Cordova engine events by id, and every id is still passed to super, whose result is
     * returned.
     */
    override fun onMessage(id: String, data: Any): Any? {
        LogUtil.i(javaClass, " id:%s,data:%s", id, data.toString())
        if ("onPageStarted" == id) {
            // A page start marks the page as loading, recolors the head bar from the new URL and
            // resets the right button, which replaces any page-defined right button.
            loading = true
            val url = data as String
            customHeadViewColor(url)
            refreshRightBtn(url)
        } else if ("onPageFinished" == id) {
            loading = false
            // The stats request needs the DCYJY-READ-NUM gray flag, a dcyjy article home page, a
            // decoded article URL and no earlier request. The guard is set before the call, so
            // later page loads never repeat it.
            if (GrayUtil.getGray().contains("DCYJY-READ-NUM") && homePage.contains("/dcyjy/article/view") && !StringUtils.isNull(dcyjyArticleUrl) && !isDcyjyRequest) {
                isDcyjyRequest = true
                requestGetDcyjyTj(dcyjyArticleUrl)
            }
            if (appView != null && !StringUtils.isNull(appView.title)) {
                val viewTitle = appView.title

                // A title that is only a URL counts as missing, and the source extra is shown
                // instead.
                if (viewTitle.startsWith("http://") || viewTitle.startsWith("https://")) {
                    mHeadView.setTitle(SoftHeadView.TitlePosition.CENTER, source)
                } else {
                    mHeadView.setTitle(SoftHeadView.TitlePosition.CENTER, appView.title)
                }

            } else {
                mHeadView.setTitle(SoftHeadView.TitlePosition.CENTER, source)
            }

            // The close icon shows only when there is web history; it is only updated when its
            // visibility actually changes.
            val leftThreeVisibility = if (this.appView.canGoBack()) View.VISIBLE else View.GONE
            if (leftThreeVisibility != mHeadView.leftThree.visibility) {
                setLeftThreeVisibility(leftThreeVisibility)
            }
        }else if ("onScrollChanged" == id) {
            // Scroll events toggle the bar with a dead zone of 10. For example, with contentY at
            // 100, currentY 115 hides the bar and sets contentY to 115; 108 (a change of -7) does
            // nothing; 100 (a change of -15) shows it again.
            if (GrayUtil.getGray().contains("DCYJY-READ-NUM") && isDcyjyRequest) {
                val currentY = data as Int
                if (currentY - contentY > 10) {
                    contentY = currentY
                    showToolBar(false)
                } else if (currentY - contentY < -10) {
                    contentY = currentY
                    showToolBar(true)
                }
            }
        } else if ("onReceivedTitle" == id) {
            // The close-icon check is repeated on title arrival, since history can change before
            // the page finishes.
            val leftThreeVisibility = if (this.appView.canGoBack()) View.VISIBLE else View.GONE
            if (leftThreeVisibility != mHeadView.leftThree.visibility) {
                setLeftThreeVisibility(leftThreeVisibility)
            }
        }
        return super.onMessage(id, data)
    }

    fun getCurrentUrl(): String {
        // The return type is non-null String, so callers such as refreshRightBtn and
        // findArticleTitle never get null.
        return StringUtils.getNoneNullString(appView.url)
    }


    private fun initPluginCallback() {
        // Registers this activity with both plugins so their page calls reach the overrides below;
        // onDestroy clears both again.
        val uiControl = getPlugin("UIControl") as UIControl?
        uiControl?.apply {
            setUIControlCallback(this@WebAppActivity)
        }

        val appControl = getPlugin("AppControl") as AppControl?
        appControl?.apply {
            setAppControlCallBack(this@WebAppActivity)
        }
    }

    private fun getPlugin(pluginName: String): CordovaPlugin? {
        // Returns null when appView or its plugin manager is missing, or when the manager returns
        // no plugin for that name.
        return if (appView != null && appView.pluginManager != null) {
            appView.pluginManager.getPlugin(StringUtils.getNoneNullString(pluginName))
        } else null
    }

    override fun onResume() {
        super.onResume()
        // The reload waits until the activity is resumed and happens once per flag, however many
        // refresh notices arrived.
        if (refreshWebView) {
            if (appView != null) {
                appView.reload()
            }
            refreshWebView = false
        }
        // The sensor listener is only registered while resumed and is removed in onPause, so
        // MAudio only gets readings while the screen is in front.
        if (sensor != null && sensorManager != null) {
            sensorManager!!.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onPause() {
        super.onPause()
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(this)
        }
    }
    
    override fun onDestroy() {
        // Undoes what onCreateView registered before super.onDestroy runs.
        softHideKeyBoardUtil?.apply {
            unAssist()
        }
        val uiControl = getPlugin("UIControl") as UIControl?
        uiControl?.apply {
            setUIControlCallback(null)
        }
        val appControl = getPlugin("AppControl") as AppControl?
        appControl?.apply {
            setAppControlCallBack(null)
        }
        jsSetHeadViewRightCallback = null

        AnalysisUtil.eventTriggeredEnd(291)

        if (refreshWebViewObserver != null) {
            if (refreshWebViewObserver != null) {
                contentResolver.unregisterContentObserver(refreshWebViewObserver!!)
            }
            refreshWebViewObserver = null
        }
        // Shared state on MySoftDataManager is reset: the handler fields are nulled and the share
        // bean fields blanked, so a later showSharePanel falls back to that page's own title and
        // homePage.
        MySoftDataManager.getInstance().iwxapi = null
        MySoftDataManager.getInstance().baseUiListener = null
        if (MySoftDataManager.getInstance().shareBean != null) {
            MySoftDataManager.getInstance().shareBean.title = ""
            MySoftDataManager.getInstance().shareBean.content = ""
            MySoftDataManager.getInstance().shareBean.url = ""
            MySoftDataManager.getInstance().shareBean.logoId = 0
            MySoftDataManager.getInstance().shareBean.logoUrl = ""
        }
        super.onDestroy()
    }

    /**
     * These are filled from the intent in onCreateView, and the defaults here match the ones used
     * when an extra is missing. collectId is copied into every CollectEntity built for sharing.
     */
    private var collectId = -1
    @JvmField
    var msg_id = ""
    var source = ""
    private var canBackToPre = true
    private var showRightTwo = true

    private fun createCollectEntity(): CollectEntity {
        // Builds a link-type collect entry; when source is empty, the stored name preference is
        // used instead.
        val entity = CollectEntity()
        entity.collectId = collectId
        entity.type = CollectType.LINK.ordinal
        entity.shareType = shareType
        entity.source = if (TextUtils.isEmpty(source)) SpfUtil.getValue("name", "") as String else source
        return entity
    }

    fun createCollectContent(callback: JsCallback?) {
        // The result is asynchronous: articleTitleCallBack reaches the callback either at once on
        // unrecognized URLs or after the injected script calls back through the JS interface.
        jsCallback = callback
        findArticleTitle()
    }

    fun articleTitleCallBack(value: String) {
        // Trimming drops outer whitespace, then inner newlines are removed; for example " A\nB "
        // becomes "AB". An empty title falls back to the web view title.
        var articleTitle = value
        if (!StringUtils.isNull(value)) {
            articleTitle = value.trim { it <= ' ' }.replace("\n", "")
        }
        // The JSON is built on the UI thread because it reads appView, while this method can be
        // entered from the script bridge.
        runOnUiThread {
            val jsonObject = JSONObject()
            try {
                val title = if (!TextUtils.isEmpty(articleTitle)) articleTitle else appView.title
                jsonObject.put("title", title)
                val shareBean = MySoftDataManager.getInstance().shareBean
                jsonObject.put("icon", shareBean.logoUrl)
                jsonObject.put("open_url", getCurrentUrl())
                jsCallback?.apply {
                    onCollectContent(jsonObject.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun findArticleTitle() {
        try {
            // A malformed URL makes URL() throw; the exception is caught, and the callback then
            // never fires for this request.
            val url = getCurrentUrl()
            val host = URL(url).host
            if ("mp.weixin.qq.com".contains(host)) {
                // Each injected script reads the first element of a site-specific class, or the
                // js-title element, and hands its text, or an empty string, to
                // articleTitleCallBack.
                loadUrl("javascript:(function(){var objs = document.getElementsByClassName(\"rich_media_title\");" +
                        "  var title=''; if(objs!=null&&objs.length>0) " +
                        " {title=objs[0].textContent; }window.${MySoftJSInterface.name}.articleTitleCallBack(title);})()")
            } else if (url.contains("cloud-platform.example/pubnotice/pub-view/view")) {
                loadUrl("javascript:(function(){var objs = document.getElementsByClassName(\"notice-title\");" +
                        "  var title=''; if(objs!=null&&objs.length>0) " +
                        " {title=objs[0].textContent; }window.${MySoftJSInterface.name}.articleTitleCallBack(title);})()")
            } else if (url.contains("/notice/pub-view/view")) {
                loadUrl("javascript:(function(){var objs = document.getElementsByClassName(\"notice-title\");" +
                        "  var title=''; if(objs!=null&&objs.length>0) " +
                        " {title=objs[0].textContent; }window.${MySoftJSInterface.name}.articleTitleCallBack(title);})()")
            } else if (url.contains("cloud-platform.example/workflow-micro") && url.contains("/detail/process-detail/")) {
                loadUrl("javascript:(function(){var obj = document.getElementById(\"js-title\");" +
                        "  var title=''; if(obj!=null) " +
                        " {title=obj.innerHTML; }window.${MySoftJSInterface.name}.articleTitleCallBack(title);})()")
            } else if (url.contains("vendor-portal.example/inst/article-detail")) {
                loadUrl("javascript:(function(){var objs = document.getElementsByClassName(\"article-titles\");" +
                        "  var title=''; if(objs!=null&&objs.length>0) " +
                        " {title=objs[0].textContent; }window.${MySoftJSInterface.name}.articleTitleCallBack(title);})()")
            } else {
                // For any other URL, no script is injected and the callback runs directly with an
                // empty title.
                articleTitleCallBack("")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setCustomTitle(title: String?) {
        // Like the other plugin callbacks here, the view change is posted to the UI thread because
        // views may only be touched there.
        runOnUiThread { mHeadView.setTitle(SoftHeadView.TitlePosition.CENTER, title) }
    }

    override fun showTitleBar(show: Boolean) {
        runOnUiThread { headView.visibility = if (show) View.VISIBLE else View.GONE }
    }

    override fun closeWindow() {
        // Finishes the activity without walking web history, unlike the back path.
        runOnUiThread { finish() }
    }

    override fun onLeftButtonClick() {
        onBackPressed()
    }

    override fun onBackPressedSupport() {
        // Web history is walked first. The activity is left only when history is empty and
        // canBackToPre is true, so when canBackToPre is false the back key does nothing on the
        // first page.
        if (appView != null) {
            if (appView.canGoBack()) {
                appView.backHistory()
            } else if (canBackToPre) {
                super.onBackPressedSupport()
            }
        } else if (canBackToPre) {
            super.onBackPressedSupport()
        }
    }

    override fun goBack() {
        // Does nothing without history and never closes the activity.
        runOnUiThread {
            if (appView != null && appView.canGoBack()) {
                appView.backHistory()
            }
        }
    }

    override fun enableLandscape(enable: Boolean) {
        runOnUiThread {
            // true lets the user rotate freely and false locks portrait; the orientation is
            // assigned only when it differs from the current request.
            if (enable) {
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_USER) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                }
            } else {
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
    }

    override fun onBusinessStatusChanged() {
        LogUtil.i(javaClass, "onBusinessStatusChanged...")
        runOnUiThread {
            // Other observers hear about the change, and a web view refresh is requested with this
            // activity's own observer given as the originator, so this page is not flagged.
            contentResolver.notifyChange(ContentUrl.BUSSINESS_STATUS_CHANGED, null)
            contentResolver.notifyChange(ContentUrl.REFRESH_WEBVIEW, refreshWebViewObserver)
        }
    }

    override fun onBusinessProcessRemoved() {
        LogUtil.i(javaClass, "onBusinessProcessRemoved...")
        runOnUiThread {
            contentResolver.notifyChange(ContentUrl.BUSSINESS_PROCESS_REMOVED, null)
            contentResolver.notifyChange(ContentUrl.REFRESH_WEBVIEW, refreshWebViewObserver)
        }
    }

    override fun onBadgeChanged() {
        LogUtil.i(javaClass, "onBadgeChanged...")
        runOnUiThread {
            // Only badge observers are told; no refresh is requested.
            contentResolver.notifyChange(ContentUrl.BADGE_CHANGED, null)
        }
    }

    override fun setHeadViewRight(show: Boolean, text: String?, callbackContext: CallbackContext?) {
        runOnUiThread {
            // true installs the page-defined button with the given text; false drops the stored
            // callback and restores the mode the current URL calls for.
            if (show) {
                setRightBtnCustom(callbackContext, text)
            } else {
                this@WebAppActivity.jsSetHeadViewRightCallback = null
                refreshRightBtn(getCurrentUrl())
            }
        }
    }

    override fun share(type: Int, url: String, _title: String, _content: String, imageUrl: String) {
        runOnUiThread {
            // The title falls back to the left label text, then to homePage; the URL falls back to
            // the current page. Unlike showSharePanel, the wider targets here do not depend on
            // history.
            val title = if (TextUtils.isEmpty(_title)) leftLableText else _title
            val shareTitle = if (TextUtils.isEmpty(title)) homePage else title
            var shareUrl: String? = url
            if (TextUtils.isEmpty(shareUrl) && appView != null) {
                shareUrl = appView.url
            }
            val content = ShareUtil.ShareContent(shareTitle, _content, shareUrl, -1, imageUrl)
            content.collect = createCollectEntity()

            // type chooses the whole set: ALL, the ONLY_YZS extras plus the base entries, or the
            // base entries alone. FEEDBACK is then cleared on feedback and TU_CAO pages.
            var shareWay: Int
            if (type == ShareType.ALL.value()) {
                shareWay = ShareUtil.ShareWay.ALL.value()
            } else if (type == ShareType.ONLY_YZS.value()) {
                shareWay = (ShareUtil.ShareWay.YZS.value() or ShareUtil.ShareWay.REFRESH.value()
                        or ShareUtil.ShareWay.CHANGE_FONT.value() or ShareUtil.ShareWay.FEEDBACK.value())
            } else {
                shareWay = (ShareUtil.ShareWay.REFRESH.value() or ShareUtil.ShareWay.CHANGE_FONT.value()
                        or ShareUtil.ShareWay.FEEDBACK.value())
            }
            if (appView != null) {
                if (getPageType(appView.url) != CurrentPageType.CURRENT_PAGE_TYPE_FEEDBACK) {
                    if (getPageType(appView.url) == CurrentPageType.CURRENT_PAGE_TYPE_TU_CAO) {
                        shareWay = shareWay and ShareUtil.ShareWay.FEEDBACK.value().inv()
                    }
                } else {
                    shareWay = shareWay and ShareUtil.ShareWay.FEEDBACK.value().inv()
                }
            }
            val shareUtil = ShareUtil(content, shareWay, ShareUtil.PanelType.SHARE)
            shareUtil.openShare(baseContext, pageState)
        }
    }

    override fun share2(way: Int, filePath: String) {
        // Shares a local image file directly, without the panel; every way other than QQ and
        // WEIXIN goes to the timeline branch.
        val content = ShareUtil.ShareContent("", "", "", -1, "")
        content.contentType = ExtContentType.IMAGE.value()
        content.imagePath = filePath
        if (way == DirectShareWay.QQ.value()) {
            val qq = QQShareHandler(baseContext, ShareUtil.PanelType.SHARE)
            qq.registered()
            qq.doAction(content)
        } else if (way == DirectShareWay.WEIXIN.value()) {
            // scene 0: WeChat session
            val wx = WXShareHandler(baseContext, 0, ShareUtil.PanelType.SHARE)
            wx.registered()
            wx.doAction(content)
        } else {
            // scene 1: WeChat timeline
            val wx = WXShareHandler(baseContext, 1, ShareUtil.PanelType.SHARE)
            wx.registered()
            wx.doAction(content)
        }
    }

    override fun openWindow(url: String, openWay: Int) {
        LogUtil.i(javaClass, "openWindow...")
        runOnUiThread {
            // openWay 1 opens the external browser; any other value opens a new WebAppActivity
            // with JumpParam's defaults.
            if (openWay == 1) {
                IntentUtil.openBrowser(this@WebAppActivity, url)
            } else {
                val jumpParam = JumpParam(this@WebAppActivity, url)
                jumpToWebPage(jumpParam)
            }
        }
    }

    override fun modal(modals: ArrayList<UIControl.ModalEntity>?, btnLabels: ArrayList<String>?, callbackContext: CallbackContext?) {
        LogUtil.i(javaClass, "modal...")
        // Building the dialog and replying to the plugin are left to ModalRunnable, which runs on
        // the UI thread.
        runOnUiThread(ModalRunnable(this@WebAppActivity, callbackContext, modals, btnLabels))
    }

    override fun setProgressBarColor(callbackContext: CallbackContext?, color: String?) {
        // The reply stays -1 with param_err unless the color is legal, the drawable loads and the
        // progress bar exists; then it becomes 0 with success.
        var status = -1
        var message = getString(R.string.param_err)

        if (!TextUtils.isEmpty(color)) {
            val colorStr = ColorUtil.replaceAllSymbol(color)
            if (ColorUtil.isLegalColor(colorStr)) {
                val intColor = Color.parseColor(colorStr)
                val progressDrawable = ContextCompat.getDrawable(baseContext, R.drawable.shap_progressbar_bg) as LayerDrawable?
                if (progressDrawable != null) {
                    // Layer index 2 of the drawable must be a ClipDrawable, or the cast throws;
                    // only that layer is tinted.
                    val inner = progressDrawable.getDrawable(2) as ClipDrawable
                    inner.setColorFilter(intColor, PorterDuff.Mode.SRC_IN)
                    if (progressBar != null) {
                        status = 0
                        message = "success"
                        progressBar?.progressDrawable = progressDrawable
                    }
                }
            }
        }

        callbackContext?.apply {
            if (status == 0) {
                success(PluginUtils.jsonObectWithCodeAndMessage(status, message))
            } else {
                error(PluginUtils.jsonObectWithCodeAndMessage(status, message))
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The listener is told first, and then the title is recomputed.
        if (configurationChangeListener != null) {
            configurationChangeListener!!.onConfigurationChanged(newConfig)
        }

        if (appView != null && !StringUtils.isNull(appView.title) && !appView.url.contains(appView.title)) {
            mHeadView.setTitle(SoftHeadView.TitlePosition.CENTER, appView.title)
            return
        }
        mHeadView.setTitle(SoftHeadView.TitlePosition.CENTER, source)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Readings go to MAudio only if that plugin is loaded; it receives this activity's sensor
        // field together with the event.
        val mAudio = getPlugin("MAudio") as MAudio?
        mAudio?.apply {
            onSensorChanged(sensor, event)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }

    fun topic(topic: MIm.Topic?) {
        // A null topic is ignored; otherwise it is sent as a local ASSOCIATE_WORK_TOPIC_ACTION
        // broadcast using the common manager's context.
        topic?.apply {
            LocalBroadcastManager.getInstance((MySoftCommonDataManager.getInstance().context))
                    .sendBroadcast(Intent("ASSOCIATE_WORK_TOPIC_ACTION")
                            .putExtra("associateWorkTopic", this))
        }
    }

    fun setConfigurationChangeListener(configurationChangeListener: ConfigurationChangeListener?) {
        this.configurationChangeListener = configurationChangeListener
    }

    private fun refreshRightBtn(url: String) {
        // Help pages get the feedback button, and every other page type gets the share button.
        if (getPageType(url) == CurrentPageType.CURRENT_PAGE_TYPE_HELP) {
            setRightBtnFeedback()
        } else {
            setRightBtnNormal()
        }
    }

    private fun setRightBtnCustom(callbackContext: CallbackContext?, text: String?) {
        rightBtnStatus = RightBtnStatus.RIGHT_BTN_STATUS_CUSTOM
        setRightTwoVisibility(View.VISIBLE)
        // The page-defined mode uses a 20dp-high button with a 12dp right margin, as feedback mode
        // does; share mode uses no margin.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(20f))
        params.rightMargin = DensityUtils.dip2px(12f)
        setRightTwoLayoutParams(params)
        setRightTwoContent(StringUtils.getNoneNullString(text))
        jsSetHeadViewRightCallback = callbackContext
        setRightTwoLayoutClickListener(View.OnClickListener {
            // Taps are ignored while a page is loading or after the page has hidden the button.
            if (jsSetHeadViewRightCallback != null && !loading) {
                val result = PluginResult(PluginResult.Status.OK)
                // keepCallback true leaves the plugin callback open, so the same context can
                // report every later tap as well.
                result.setKeepCallback(true)
                jsSetHeadViewRightCallback?.sendPluginResult(result)
            }
        })
    }

    private fun setRightBtnNormal() {
        rightBtnStatus = RightBtnStatus.RIGHT_BTN_STATUS_NORMAL
        // Share mode follows showRightTwo and reapplies the background chosen by
        // customHeadViewColor.
        setRightTwoVisibility(if (showRightTwo) View.VISIBLE else View.GONE)
        setRightTwoBackground(rightTwoBtnBg)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(20f))
        params.rightMargin = DensityUtils.dip2px(0f)
        setRightTwoLayoutParams(params)
        setRightTwoLayoutClickListener(View.OnClickListener {
            showSharePanel()
        })
    }

    private fun setRightBtnFeedback() {
        rightBtnStatus = RightBtnStatus.RIGHT_BTN_STATUS_FEEDBACK
        setRightTwoVisibility(View.VISIBLE)
        // The same HIDE-TUCAO check picks both the label and the tap action: without the flag the
        // button opens tu-cao through TuCaoHandler, and with it, a new WebAppActivity on the
        // feedback page.
        if (!GrayUtil.hasGray("HIDE-TUCAO")) {
            setRightTwoContent(R.string.mine_tu_cao)
        } else {
            setRightTwoContent(R.string.share_feed)
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(20f))
        params.rightMargin = DensityUtils.dip2px(12f)
        setRightTwoLayoutParams(params)
        setRightTwoLayoutClickListener(View.OnClickListener {
            if (!GrayUtil.hasGray("HIDE-TUCAO")) {
                TuCaoHandler.jumpTuCao()
            } else {
                val jumpParam = JumpParam(this@WebAppActivity, Constant.getV3AddressURL("/feedback/feedback/feedback"))
                jumpToWebPage(jumpParam)
            }
        })
    }

    private fun getPageType(url: String): CurrentPageType {
        // Checks run in order and the first match wins: help, then feedback, then TU_CAO, else
        // normal. An empty URL counts as normal.
        return if (!StringUtils.isNull(url)) {
            if (url.contains("/feedback/feedback/index")) {
                CurrentPageType.CURRENT_PAGE_TYPE_HELP
            } else if (url.contains("/feedback/feedback/feedback")) {
                CurrentPageType.CURRENT_PAGE_TYPE_FEEDBACK
            } else if (url.contains("https://support.qq.com")) {
                CurrentPageType.CURRENT_PAGE_TYPE_TU_CAO
            } else {
                CurrentPageType.CURRENT_PAGE_TYPE_NORMAL
            }
        } else {
            CurrentPageType.CURRENT_PAGE_TYPE_NORMAL
        }
    }

    private fun requestGetDcyjyTj(url: String) {
        // The access token goes as a request parameter, while the URL and user id travel in an
        // AES-encrypted JSON body.
        val params = RequestParams()
        params.put("access_token", MySoftCommonDataManager.getInstance().accessToken)
        try {
            val json = NewHttpUtil.defaultPost()
            json.put("url", url)
            json.put("wzs_user_id", SpfUtil.getValue("wzs_user_id", ""))
            val s = MysoftAesCrypt.encrypt(json.toString())
            val entity = StringEntity(s,"utf-8")
            NewHttpUtil.getInstance().post(this, Constant.getV3AddressURL("/api/wzs/get-dcyjy-article-tj"), params, entity, object : TextHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseString: String?) {
                    // Counts are stored only for status 200 with a non-empty body that
                    // preProcessResponse marks OK and that has an info object.
                    if (statusCode == 200 && !StringUtils.isNull(responseString)) {
                        LogUtil.i(javaClass, "responseString=" + responseString)
                        val response = NewHttpUtil.preProcessResponse(responseString)
                        if (response.type == NewHttpUtil.HTTP_ERROR_TYPE.HTTP_ERROR_OK) {
                            response.jsonObject.optJSONObject("info")?.let { jsonObject ->
                                readNum = jsonObject.optInt("read_num", 0)
                                praiseNum = jsonObject.optInt("praise_num", 0)
                                // is_praise equal to 1 means praised; any other value or a missing
                                // field counts as not praised.
                                isPraise = jsonObject.optInt("is_praise", 0) == 1
                                showToolBar(true)
                            }
                        }
                    }
                }

                override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
                    LogUtil.i(javaClass, "statusCode=" + statusCode)
                }
            })
        } catch (e: Exception) {

        }

    }

    private fun requestPraise(url: String, operate: Int) {
        // operate is 1 to praise and 0 to withdraw. The response is not read, so the local counts
        // already changed by the tap stand.
        val params = RequestParams()
        params.put("access_token", MySoftCommonDataManager.getInstance().accessToken)
        try {
            val json = NewHttpUtil.defaultPost()
            json.put("url", url)
            json.put("operate", operate)
            json.put("wzs_user_id", SpfUtil.getValue("wzs_user_id", ""))
            val s = MysoftAesCrypt.encrypt(json.toString())
            val entity = StringEntity(s,"utf-8")
            NewHttpUtil.getInstance().post(this, Constant.getV3AddressURL("/api/wzs/dcyjy-praise"), params, entity, PraiseResponseHandler())
        } catch (e: Exception) {

        }

    }

    private fun showToolBar(show: Boolean) {
        // Showing always goes through setUpToolBar, which still hides the bar when readNum is 0;
        // hiding before the bar exists does nothing.
        if (show) {
            setUpToolBar(readNum, praiseNum, isPraise)
        } else if (dcyjyView != null) {
            toolBarAnimation(false)
        }
    }

    private fun setUpToolBar(_readNum: Int, _praiseNum: Int, _isPraise: Boolean) {
        // The bar is inflated only once: 45dp high, at the bottom of mFyContent, and fully
        // transparent until the first fade-in.
        if (dcyjyView == null) {
            dcyjyView = LayoutInflater.from(this).inflate(R.layout.dcyjy_tool_bar, null)
            val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(45f))
            layoutParams.gravity = Gravity.BOTTOM
            dcyjyView?.layoutParams =layoutParams
            dcyjyView?.alpha = 0f
            mFyContent.addView(dcyjyView)

            val rightView = dcyjyView?.findViewById<View>(R.id.right_view)
            rightView?.setOnClickListener {
                // A tap flips praise locally and redraws at once, then reports the new state. For
                // example, praiseNum 5 while not praised becomes 6 and praised, and the request is
                // sent with operate 1.
                if (isPraise) {
                    isPraise = false
                    praiseNum -= 1
                } else {
                    isPraise = true
                    praiseNum += 1
                }
                showToolBar(true)
                requestPraise(dcyjyArticleUrl, if (isPraise) 1 else 0)
            }


        }

        val readNumText = dcyjyView!!.findViewById<View>(R.id.read_num) as TextView
        val likeView = dcyjyView!!.findViewById<View>(R.id.like) as ImageView
        val praiseNumText = dcyjyView!!.findViewById<View>(R.id.praise_num) as TextView
        // Visibility is decided by the readNum field, while the texts use the parameters; every
        // caller passes those same fields.
        if (readNum > 0) {
            readNumText.text = String.format(Locale.getDefault(), "%s %d", getString(R.string.dcyjy_read_number), _readNum)
            praiseNumText.text = String.format(Locale.getDefault(), "%d", _praiseNum)
            if (_isPraise) {
                likeView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.dcyjy_like, null))
            } else {
                likeView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.dcyjy_unlike, null))
            }
            toolBarAnimation(true)
        } else {
            toolBarAnimation(false)
        }

    }

    private fun toolBarAnimation(show: Boolean) {
        val toAlpha = if (show) 1.0f else 0.0f
        val fromAlpha: Float = dcyjyView!!.alpha
        // The fade is skipped when the current alpha is already within 0.1 of the target, so
        // repeated calls do not restart it.
        if (Math.abs(fromAlpha - toAlpha) > 0.1f) {
            val alphaAnimation = AlphaAnimation(fromAlpha, toAlpha)
            // The fade takes 500 ms, and fillAfter holds the last frame until onAnimationEnd
            // writes it into alpha.
            alphaAnimation.duration = 500
            alphaAnimation.fillAfter = true
            alphaAnimation.repeatCount = 0
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    // Storing the final alpha lets the next call start from the value actually
                    // shown.
                    dcyjyView!!.alpha = toAlpha
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            dcyjyView!!.startAnimation(alphaAnimation)
        }
    }

    companion object {
        private val DEBUG = false

        /**
         * The what value that tags the message between the image-loading thread and handleMessage.
         */
        private val IMAGE_LONG_CLICK = 1192737

        @JvmStatic
        fun jumpToWebPage(jumpParam: JumpParam?) {
            // A null param does nothing. The param's fields become the extras that onCreateView
            // reads.
            jumpParam?.let { jumpParam ->
                val intent = Intent(jumpParam.context, WebAppActivity::class.java)
                intent.putExtra("url", jumpParam.url)
                intent.putExtra("appendQueryParam", jumpParam.appendQueryParam)
                intent.putExtra("shareType", jumpParam.shareType)
                intent.putExtra("msg_id", jumpParam.msgId)
                intent.putExtra("source", jumpParam.source)
                intent.putExtra("collectId", jumpParam.collectId)
                intent.putExtra("showBottomOk", jumpParam.showBottomOk)
                intent.putExtra("canBackToPre", jumpParam.canBackToPre)
                intent.putExtra("showRightTwo", jumpParam.showRightTwo)
                // A requestCode above -1 starts the activity for a result: 0 does, while the
                // default -1 does a plain start.
                if (jumpParam.requestCode > -1) {
                    jumpParam.context.startActivityForResult(intent, jumpParam.requestCode)
                } else {
                    jumpParam.context.startActivity(intent)
                }
            }
        }

        /**
         * 如果url中包含#,则要特殊处理,把参数添加到#之前
         */
        @JvmStatic
        fun addParamToUrl(url: String, key: String, value: String): String {
            // An empty URL returns an empty string.
            if (TextUtils.isEmpty(url)) {
                return ""
            }
            var newUrl: String
            when {
                // An existing key has its value replaced up to the next & or #; for example,
                // a?k=1&b=2 with k and 3 gives a?k=3&b=2.
                url.contains("$key=") -> newUrl = url.replace("($key=[^&^#]*)".toRegex(), "$key=$value")
                url.contains("?") -> if (url.contains("#") && url.indexOf("#") > url.indexOf("?")) {//url中即包含#也包含?,并且#在?之后
                    newUrl = url.replaceFirst("#".toRegex(), "&$key=$value#")
                } else {
                    // Otherwise, the parameter is appended with &; for example, a?b=2 becomes
                    // a?b=2&k=v.
                    newUrl = "$url&$key=$value"
                }
                else-> if (url.contains("#")) {//url中只包含#
                    newUrl = url.replaceFirst("#".toRegex(), "?$key=$value#")
                } else {
                    // With neither ? nor #, the URL gets a query; for example, a.com/p becomes
                    // a.com/p?k=v.
                    newUrl = "$url?$key=$value"
                }
            }
            return newUrl
        }
    }

    /**
     * A nested class rather than an inner one, so the pending praise request holds no reference to
     * the activity.
     */
    class PraiseResponseHandler : TextHttpResponseHandler() {
        override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseString: String?) {
            // nothing
        }

        override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
            // nothing
        }
    }
}
