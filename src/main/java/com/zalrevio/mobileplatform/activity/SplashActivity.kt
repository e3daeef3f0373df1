/*
 * Shows the splash screen, or, when other activities are already on the stack, brings the one just
 * below back to the front and closes itself. onCreateView records any launch scheme and may
 * request the pattern-lock setting in auto-test mode. It then sets up the layout, starts
 * third-party services and posts launchAppTask on mHandler with a two-second delay. The picture,
 * logo and optional tap target come from a launch config read from storage, either a tenant config
 * or a YZS config checked against its time window. Both the delayed task and the tap end in
 * launchApp, which opens GuideActivity.
 */
package com.zalrevio.mobileplatform.activity

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.loge
import com.zalrevio.common.util.Constants
import com.zalrevio.common.util.MyActivityManager
import com.zalrevio.common.util.StringUtils
import com.zalrevio.mobileplatform.AppProcessControlUtil
import com.zalrevio.mobileplatform.MyApplication
import com.zalrevio.mobileplatform.ThirdPartyServicesUtil
import com.zalrevio.mobileplatform.im.util.ImHelper
import com.zalrevio.mobileplatform.mine.SetGesturePwActivity
import com.zalrevio.mobileplatform.mine.http.SettingV3HttpService
import com.zalrevio.mobileplatform.splash.LaunchConfig
import com.zalrevio.mobileplatform.workbench.util.MyAppUtil
import com.zalrevio.util.FileUtil
import com.zalrevio.util.SchemeUtil
import com.zalrevio.util.ViewUtil
import com.zalrevio.weizhushou.R
import java.nio.charset.Charset
import org.json.JSONObject

class SplashActivity : SoftBaseActivity() {

    /**
     * Kept so the show_detail click handler can remove the pending post before launching, which
     * stops launchApp from running a second time.
     */
    private var launchAppTask: Runnable? = null
    /**
     * Stays null when the stored config file is missing, empty or fails to parse; the fallback
     * picture and launcher icon are used then.
     */
    private var launchConfig: LaunchConfig? = null

    override fun onCreateView(savedInstanceState: Bundle?) {
        initScheme()
        // The request goes out through mHandler, but handleMessage in this class does nothing with
        // the message it receives.
        if (Constants.USER_MODE.AUTO_TEST == Constants.userMode) {
            if (AppProcessControlUtil.isLoginSuccessLast()) {
                getPatternLock()
            }
        }
        // More than one tracked activity means the app is already running. Taking this splash as
        // the last entry, index size - 2 is the one beneath it; with three entries, index 1 is
        // reopened.
        if (MyActivityManager.getActivityManager().activities.size > 1) {
            val previousActivity = MyActivityManager.getActivityManager().activities[MyActivityManager
                    .getActivityManager()
                    .activities.size - 2]
            if (previousActivity != null) {
                loge("", "previousActivity = " + previousActivity.localClassName)
                val intent =
                    Intent(this, previousActivity.javaClass)
                if (AppProcessControlUtil.isSchemeJump()) {
                    if (previousActivity is SetGesturePwActivity) {
                        SetGesturePwActivity.appRunningJumpByScheme = true
                    }
                }
                // CLEAR_TOP together with SINGLE_TOP reuses the existing instance and clears
                // anything above it, instead of creating a new copy.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

                startActivity(intent)
                // Removed from the manager before finish so its list no longer counts this splash.
                MyActivityManager.getActivityManager().popActivity(this)

                finish()
                return
            }
        }
        goneHeadView()
        setContentView(R.layout.activity_splash)
        MyAppUtil.cancelAllNotification()

        // Only Error is caught here, so exceptions such as a failed cast still propagate.
        try {
            initCustomPic()
        } catch (e: Error) {
        }

        (findViewById<View>(R.id.tv_slogan) as TextView).text = "示例科技|让地产生态链更智慧"

        ThirdPartyServicesUtil.initX5WebView()
        if (ImHelper.enableIM()) {

            if (AppProcessControlUtil.isLoginSuccessLast()) {
                ImHelper.init()
            }
        }
        ThirdPartyServicesUtil.initCrashReport(MyApplication.getInstance().applicationContext)
        ThirdPartyServicesUtil.initSpeechUtility()

        // The isFinishing check skips the launch once the activity is closing. Disabling
        // show_detail first means a tap during the launch cannot call launchApp again.
        launchAppTask = Runnable {
            if (!isFinishing) {
                val showDetail = findViewById<View>(R.id.show_detail)
                showDetail.isEnabled = false
                launchApp()
            }
        }
        mHandler.postDelayed(launchAppTask, 2000)
    }

    private fun initScheme() {
        val uri = SchemeUtil.parseScheme(this)

        AppProcessControlUtil.setScheme(uri)
    }

    override fun handleMessage(msg: Message) {
    }

    private fun getPatternLock() {
        loge("", "getPatternLock")
        SettingV3HttpService.getPatternLock(this, mHandler)
    }

    private fun initCustomPic() {
        // The detail view starts hidden but enabled; only a config with an open_url makes it
        // visible.
        ViewUtil.enlargeClickRect(findViewById<View>(R.id.show_detail))
        val showDetail = findViewById<View>(R.id.show_detail)
        showDetail.visibility = View.GONE
        showDetail.isEnabled = true
        showDetail.alpha = 0.3f
        //增强版逻辑，优先进行租户配置的检查 如果检查通过 优先加载租户配置 否则按照原有逻辑来加载开屏界面
        loadPageByTenantOrYzs()
    }

    private fun loadPageByTenantOrYzs() {
        // A null or empty result skips parsing, so launchConfig keeps its null value.
        val defaultLaunchBytes =
            FileUtil.readFileFromStorage(baseContext, YzsLaunchConfigService.launchConfigPath())
        if (null != defaultLaunchBytes && defaultLaunchBytes.isNotEmpty()) {
            try {
                val decodeText = String(defaultLaunchBytes, Charset.forName("UTF-8"))
                launchConfig = YzsLaunchConfigService.parseLaunchConfig(JSONObject(decodeText))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // A tenant config wins here: its picture is shown whether or not an open_url exists.
        if (null != launchConfig && launchConfig!!.from() == LaunchConfig.ConfigFrom.TENANT) {
            val imageView = findViewById<View>(R.id.custom_pic) as ImageView
            //是否提供了跳转连接
            if (launchConfig!!.getTenantConfig() != null && !StringUtils.isNull(launchConfig!!.getTenantConfig()!!.getOpen_url())) {
                val detailView = findViewById<View>(R.id.show_detail)
                detailView.visibility = View.VISIBLE
                detailView.setOnClickListener {
                    // The config is handed to AppProcessControlUtil before launching, and the
                    // delayed task is cancelled so only this tap launches.
                    AppProcessControlUtil.launchConfig = launchConfig
                    if (launchAppTask != null) {
                        mHandler.removeCallbacks(launchAppTask)
                    }
                    launchApp()
                }
            }
            MyApplication.getInstance().imageLoader.displayImage(
                launchConfig!!.getTenantConfig()?.getPic_url(),
                imageView
            )
        } else if (null != launchConfig && launchConfig!!.from() == LaunchConfig.ConfigFrom.YZS && launchConfig!!.getYzsConfig() != null) {
            val currentTime = System.currentTimeMillis()
            val imageView = findViewById<View>(R.id.custom_pic) as ImageView
            val yzsConfig = launchConfig!!.getYzsConfig()
            // Not yet active, or past a set deadline: show the default picture
            if (currentTime < yzsConfig!!.getActive_time() || (yzsConfig.getDeadline() > 0 && currentTime >= yzsConfig.getDeadline())) {
                imageView.setImageResource(R.drawable.splash_introduce)
            } else {
                //是否提供了跳转连接
                if (!StringUtils.isNull(launchConfig!!.getYzsConfig()?.getOpen_url())) {
                    val detailView = findViewById<View>(R.id.show_detail)
                    detailView.visibility = View.VISIBLE
                    detailView.setOnClickListener {
                        AppProcessControlUtil.launchConfig = launchConfig
                        if (launchAppTask != null) {
                            mHandler.removeCallbacks(launchAppTask)
                        }
                        launchApp()
                    }
                }
                MyApplication.getInstance().imageLoader.displayImage(
                    launchConfig!!.getYzsConfig()?.getPic_url(),
                    imageView
                )
            }
        } else {
            val imageView = findViewById<View>(R.id.custom_pic) as ImageView
            imageView.setImageResource(R.drawable.splash_introduce)
        }
        // The tenant logo is used only when it is already in the disk cache, whichever branch ran
        // above; otherwise the launcher icon is shown.
        if (launchConfig != null && launchConfig!!.getTenantConfig() != null && MyApplication.getInstance().imageLoader.isFileCachedInDisk(launchConfig!!.getTenantConfig()!!.getTenant_logo_url())) {
            MyApplication.getInstance().imageLoader.displayImage(
                launchConfig!!.getTenantConfig()!!.getTenant_logo_url(), findViewById<View>(R.id.logo) as ImageView
            )
        } else {
            (findViewById<View>(R.id.logo) as ImageView).setImageResource(R.mipmap.ic_launcher)
        }
    }

    private fun launchApp() {
            // Finishing removes the splash so Back from GuideActivity does not return here.
            startActivity(Intent(this, GuideActivity::class.java))
            finish()

    }

    companion object {
        @JvmStatic
        fun getTenantConfigFilePath(): String = YzsLaunchConfigService.launchConfigPath()

        @JvmStatic
        fun getTenantPicFilePath(md5: String?): String = "launch_pic_$md5"
    }
}
