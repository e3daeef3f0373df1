/*
 * Runs the phone-and-password sign-in screen. It reads a LoginParam from the launching intent,
 * prefills or locks the phone field, looks up the country area in the background, and enables the
 * login button only while both fields are long enough. Text watchers reformat the phone number,
 * query a stored user by the full number to refresh the avatar and name, and re-check the button.
 * A login click collects the input, checks privacy consent and hands off to LoginUtil. LoginUtil's
 * result comes back as a Message to handleMessage through mHandler, which shows a prompt, a
 * set-password dialog or the enterprise-code screen.
 */
package com.zalrevio.mobileplatform.activity

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.github.siyamed.shapeimageview.RoundedImageView
import com.zalrevio.common.aes.MysoftAesCrypt
import com.zalrevio.common.http.Constant
import com.zalrevio.common.http.NewHttpUtil
import com.zalrevio.common.util.Constants
import com.zalrevio.common.util.LogUtil
import com.zalrevio.common.util.SpfUtil
import com.zalrevio.common.util.StringUtils
import com.zalrevio.db.UserInfoUtil
import com.zalrevio.db.entity.UserInfo
import com.zalrevio.mobileplatform.AppProcessControlUtil
import com.zalrevio.mobileplatform.CountryArea
import com.zalrevio.mobileplatform.CountryAreaUtil
import com.zalrevio.mobileplatform.MySoftDataManager
import com.zalrevio.mobileplatform.analysis.AnalysisUtil
import com.zalrevio.mobileplatform.contact.net.ContactManager
import com.zalrevio.mobileplatform.mine.entity.LoginPageMode
import com.zalrevio.mobileplatform.webapp.JumpParam
import com.zalrevio.mobileplatform.webapp.WebAppActivity
import com.zalrevio.util.SoftKeyboardUtil
import com.zalrevio.util.ToastUtil
import com.zalrevio.util.ViewUtil
import com.zalrevio.weizhushou.R
import com.zalrevio.widget.ClearEdit
import com.zalrevio.widget.PrivacyPolicyView
import java.util.concurrent.atomic.AtomicInteger

/**
 * 功能描述：登录页
 *
 */
class LoginV3Activity : SoftBaseActivity() {

    /**
     * Kept in a field so that showIntroduceTip can dismiss a tip dialog that is still showing
     * before it builds a new one.
     */
    private var introduceTipDialog: AlertDialog? = null
    /**
     * Created lazily by startLogin and reused for later attempts; onDestroy closes its dialog and
     * drops it.
     */
    private var loginUtil: LoginUtil? = null
    /**
     * The space-free national number and raw password are set by getUserInput on a login click;
     * handleMessage reuses them for the enterprise-code screen on code -5.
     */
    private var phoneNum = ""
    private var pw = ""
    /**
     * Null until the async lookup or the country picker supplies one; while null, enableLogin
     * requires no minimum phone length and startLogin uses the code text shown on screen.
     */
    internal var countryArea: CountryArea? = null

    //连续输错密码次数
    private val loginFailedCounts = AtomicInteger(0)

    /**
     * Never null once initData has run, and forwarded unchanged to every screen this one opens.
     */
    private var loginParam: LoginParam? = null

    /**
     * Message id handled by handleMessage; it must not equal LoginUtil's message codes, or refresh
     * messages would fall into a login branch of the same when.
     */
    private val MSG_REFRESH_LOGO = 32769

    override fun getStatusBarView(): View {
        return findViewById(R.id.status_bar)
    }

    /**
     * initData must run before initView, because initView dereferences loginParam with !!.
     */
    override fun onCreateView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_v3_login)
        goneHeadView()
        initData()
        initView()
        AppProcessControlUtil.jumpBySplashLookDetail(mHandler, false)
    }

    private fun initData() {
        // A missing extra yields null, so a default LoginParam is used instead.
        loginParam = intent?.getParcelableExtra("loginParam")
        if (loginParam == null) {
            loginParam = LoginParam()
        }
    }

    private fun initView() {
        baseLayout.setBackgroundResource(R.drawable.bg_login)
        val privacyPolicyView = findViewById<PrivacyPolicyView>(R.id.privacyPolicyView)
        // Restores the consent checkbox from the stored "IsAgreePrivacy" flag, which defaults to
        // unchecked.
        privacyPolicyView.toggleAgreePrivacyPolicy(SpfUtil.getValue("IsAgreePrivacy", false) as Boolean)
        findViewById<ClearEdit>(R.id.phone_number_ce).editText.setId(R.id.phone_number)
        findViewById<ClearEdit>(R.id.et_pw_ce).editText.setId(R.id.et_pw)
        findViewById<Button>(R.id.button_login).setOnClickListener(myLoginClickListener)
        findViewById<TextView>(R.id.btn_goto_captcha_login).setOnClickListener(myLoginClickListener)
        ViewUtil.enlargeClickRect(findViewById(R.id.btn_goto_captcha_login), 15, 15, 15, 30)
        findViewById<TextView>(R.id.btn_goto_account_login).setOnClickListener(myLoginClickListener)
        ViewUtil.enlargeClickRect(findViewById(R.id.btn_goto_account_login), 15, 15, 15, 30)

        findViewById<ClearEdit>(R.id.phone_number_ce).addTextChangedListener(PhoneNumberTextWatcher(findViewById<ClearEdit>(R.id.phone_number_ce).editText))
        findViewById<ClearEdit>(R.id.et_pw_ce).addTextChangedListener(EtPwTextWatcher(findViewById<ClearEdit>(R.id.et_pw_ce).editText))


        // 非普通模式且传入了 unableEditPhone 时，显示该手机号且不可编辑
        if (loginParam!!.loginPageMode == LoginPageMode.NORMAL.ordinal) {
            // In normal mode the last saved phone is shown with its country code split off, and
            // the field takes focus.
            findViewById<ClearEdit>(R.id.phone_number_ce).setText(CountryAreaUtil.splitPhoneNoCode(SpfUtil.getValue("phone", "") as String))
            findViewById<ClearEdit>(R.id.phone_number_ce).requestEtFocus()
            findViewById<TextView>(R.id.btn_goto_account_login).visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(loginParam!!.unableEditPhone)) {
            findViewById<ClearEdit>(R.id.phone_number_ce).isEnabled = false
            findViewById<ClearEdit>(R.id.phone_number_ce).isFocusableInTouchMode = false
            findViewById<ClearEdit>(R.id.phone_number_ce).isFocusable = false
            findViewById<ClearEdit>(R.id.phone_number_ce).setText(CountryAreaUtil.splitPhoneNoCode(loginParam!!.unableEditPhone))
            findViewById<TextView>(R.id.btn_goto_account_login).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.btn_goto_account_login).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.help_tip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                WebAppActivity.jumpToWebPage(JumpParam(this@LoginV3Activity, Constant.getV3AddressURL(true, "/wzshelp/login/list-login.html")))
            }
        })
        // The intro tip defaults to showing, and showIntroduceTip clears the flag, so it appears
        // once per install.
        val isNeedShowTip = SpfUtil.getValue("needShowIntroduceTip", true) as Boolean
        if (isNeedShowTip) {
            showIntroduceTip()
        }

        initEnvironmentLayout()

        val countryCodeView = findViewById<TextView>(R.id.countryCodeView)
        countryCodeView.isEnabled = true

        // Only used to derive the country code for the lookup below; it stays empty when the mode
        // is not normal and no locked phone was passed.
        var phoneNumber = ""
        if (loginParam!!.loginPageMode == LoginPageMode.NORMAL.ordinal) {
            phoneNumber = SpfUtil.getValue("phone", "") as String
        } else if (!TextUtils.isEmpty(loginParam!!.unableEditPhone)) {
            phoneNumber = loginParam!!.unableEditPhone
            // The country can't be changed while the phone number is locked.
            countryCodeView.isEnabled = false
        }

        // When an area is found it is stored first, then setCountryCodeView shows its code and
        // reformats the current number with it; a null area leaves countryArea null and the code
        // view as laid out.
        CountryAreaUtil.getCountryAreaByCodeAsyn(baseContext, CountryAreaUtil.splitCodeByPhone(phoneNumber), CountryAreaUtil.CountryAreaResultCallBack { area ->
            countryArea = area
            if (area != null) {
                setCountryCodeView(area.code)
            }
        })
        // The picker's choice comes back through onActivityResult under REQUEST_CODE_COUNTRY_AREA.
        countryCodeView.setOnClickListener { CountryAreaUtil.startCountryAreaActivity(this@LoginV3Activity) }

        findViewById<ImageView>(R.id.switchAccountClose).setOnClickListener { finish() }

        if (loginParam!!.loginPageMode == LoginPageMode.NORMAL.ordinal) {
            // In normal mode there is no screen to close back to, so the close button is hidden;
            // otherwise it finishes this activity.
            findViewById<ImageView>(R.id.switchAccountClose).visibility = View.GONE
        } else {
            ViewUtil.enlargeClickRect(findViewById(R.id.switchAccountClose), 15, 15, 15, 30)
            findViewById<ImageView>(R.id.switchAccountClose).visibility = View.VISIBLE
        }
    }

    /**
     * Depends on countryArea already being set, since the number is reformatted with it; the
     * cursor is then put at the end of the formatted text.
     */
    internal fun setCountryCodeView(code: String) {
        (findViewById<View>(R.id.countryCodeView) as TextView).text = code
        val afterFormat = CountryAreaUtil.formatPhoneWithBlank((findViewById<View>(R.id.phone_number_ce) as ClearEdit).text.toString(), countryArea)
        (findViewById<View>(R.id.phone_number_ce) as ClearEdit).setText(afterFormat)
        findViewById<ClearEdit>(R.id.phone_number_ce).setSelection(afterFormat.length)
    }

    /**
     * Only an OK result from the country picker is handled; the user lookup reruns afterwards even
     * when no area came back, so the avatar matches the current code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == CountryAreaUtil.REQUEST_CODE_COUNTRY_AREA) {
                countryArea = data?.getParcelableExtra(CountryAreaUtil.EXTRA_COUNTRY_AREA)
                if (countryArea != null) {
                    setCountryCodeView(countryArea!!.code)
                }
                getUserInfoByPhone()
            }
        }
    }

    /**
     * Time of the newest user lookup; getUserInfoByPhone drops replies stamped earlier, so a slow
     * query for an older keystroke can't overwrite a newer result.
     */
    private var lastQueryTimestamp: Long = 0

    /**
     * The lookup key is the code text plus the number, with spaces removed from both; code "44"
     * with number "7700 900" gives "447700900".
     */
    fun getUserInfoByPhone() {
        lastQueryTimestamp = System.currentTimeMillis()
        val countryCode = findViewById<TextView>(R.id.countryCodeView).text.toString().replace(" ".toRegex(), "")
        val phoneNum = findViewById<ClearEdit>(R.id.phone_number_ce).text.toString().replace(" ".toRegex(), "")
        val phone = countryCode + phoneNum
        // An empty number skips the query and resets the avatar to the launcher icon and the
        // welcome text.
        if (TextUtils.isEmpty(phoneNum)) {
            ViewUtil.setBackground(findViewById<RoundedImageView>(R.id.login_icon_pic), null)
            ContactManager.showThumbnail("", findViewById<RoundedImageView>(R.id.login_icon_pic), R.mipmap.ic_launcher)
            findViewById<TextView>(R.id.name).setText(R.string.login_welcome_1)
            return
        }
        // The query is scoped to the current product mode and tagged with lastQueryTimestamp; the
        // result is posted to mHandler, so the views are refreshed in handleMessage.
        UserInfoUtil.selectByPhone(phone, Constants.productMode.value(), lastQueryTimestamp, object : UserInfoUtil.DbUserInfoSelectInterface {
            override fun onResult(result: UserInfoUtil.QueryResultUserInfo?) {
                if (result != null) {
                    // A reply for an older query is stale and ignored.
                    if (result.queryTimestamp < lastQueryTimestamp) {
                        return
                    }
                    val list = result.results
                    if (list != null && !list.isEmpty()) {
                        // Only the first match is used.
                        val userInfo = list[0]
                        LogUtil.i(javaClass, userInfo.toString())
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_REFRESH_LOGO, userInfo))
                    } else {
                        LogUtil.i(javaClass, "没有找到任何匹配项")
                        // A null obj makes handleMessage pass a null user to refreshLogo.
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_REFRESH_LOGO, null))
                    }
                }
            }
        })
    }

    /**
     * 测试环境才显示开发测试环境选择:qa、develop
     */
    private fun initEnvironmentLayout() {
        // The environment switch is hidden in production and shown for QA and develop, with the
        // current mode preselected.
        if (Constants.PRODUCT_MODE.PRODUCT == Constants.productMode) {//生产环境不显示
            findViewById<View>(R.id.layout_environment).visibility = View.GONE
        } else {//qa、开发环境显示
            findViewById<View>(R.id.layout_environment).visibility = View.VISIBLE

            if (Constants.PRODUCT_MODE.QA == Constants.productMode) {
                findViewById<Button>(R.id.btn_qa).isSelected = true
                findViewById<Button>(R.id.btn_develop).isSelected = false
            } else {
                findViewById<Button>(R.id.btn_qa).isSelected = false
                findViewById<Button>(R.id.btn_develop).isSelected = true
            }

            findViewById<Button>(R.id.btn_qa).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    findViewById<Button>(R.id.btn_qa).isSelected = true
                    findViewById<Button>(R.id.btn_develop).isSelected = false

                    // Switching sets the cloud URL and the global product mode, then reruns the
                    // lookup because stored users are queried per mode.
                    MySoftDataManager.getInstance().setMySoftCloudUrl(Constant.SERVER_ADDRESS_V3_QA)
                    Constants.productMode = Constants.PRODUCT_MODE.QA
                    getUserInfoByPhone()
                }
            })

            findViewById<Button>(R.id.btn_develop).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    findViewById<Button>(R.id.btn_qa).isSelected = false
                    findViewById<Button>(R.id.btn_develop).isSelected = true

                    MySoftDataManager.getInstance().setMySoftCloudUrl(Constant.SERVER_ADDRESS_V3_DEV)
                    Constants.productMode = Constants.PRODUCT_MODE.DEVELOP
                    getUserInfoByPhone()
                }
            })
        }
    }

    /**
     * Enabled when the space-free number is at least countryArea.maxLength long and the password
     * has at least 6 characters; with maxLength 11, "138 0000 000" has 10 digits and stays
     * disabled.
     */
    private fun enableLogin() {
        val btn = findViewById<Button>(R.id.button_login)
        val phoneLength = (findViewById<View>(R.id.phone_number_ce) as ClearEdit).text.toString()
                .replace(" ".toRegex(), "").length
        val requiredLength = if (countryArea == null) 0 else countryArea!!.maxLength
        btn.isEnabled = phoneLength >= requiredLength && (findViewById<View>(R.id.et_pw_ce) as ClearEdit).text.toString().length >= 6
    }

    /**
     * 登录
     */
    private fun toLogin() {
        // A false return from startLogin is reported as no network.
        if (!startLogin()) {
            ToastUtil.showToastDefault(baseContext, R.string.no_net)
        }
    }

    override fun onBottomOkCallBack() {
        //登录
        toLogin()
    }

    /**
     * Builds the LoginUtil on first use and returns the Boolean from its Login call.
     */
    private fun startLogin(): Boolean {
        if (loginUtil == null) {
            LogUtil.i(javaClass, "new LoginUtil(this)........")
            loginUtil = LoginUtil(this)
        }

        // This relies on getUserInput having filled phoneNum and pw. The country code (the shown one
        // while countryArea is unknown) is prepended to the space-free number.
        return loginUtil!!.Login((countryArea?.code ?: findViewById<TextView>(R.id.countryCodeView).text.toString()) + phoneNum, pw, "", Constant.LOGIN_TYPE_PHONE, mHandler, true, loginParam!!.toAddGroupKey)
    }

    /**
     * 提示用户点击输入框便于编辑
     */
    private fun showPromptDialog(promptMsg: String, disableInputPw: Boolean) {
        // Code -2 replies grow the consecutive-failure count, and any other error resets it to 0;
        // onStop also resets it.
        if (disableInputPw) {
            loginFailedCounts.incrementAndGet()
        } else {
            loginFailedCounts.set(0)
        }
        // In normal mode the third consecutive -2 reply (and each one after it, since the count
        // isn't cleared here) switches to the set-password dialog; for example -2, other error, -2
        // leaves the count at 1.
        if ((loginParam!!.loginPageMode == LoginPageMode.NORMAL.ordinal) && loginFailedCounts.get() >= 3) {
            showSetPwDialog()
        } else {
            // Confirming the prompt clears the password field and gives it focus again.
            val btnPromptDialog = OneBtnPromptDialog(this)
            btnPromptDialog.setPromptBtnClick(object : View.OnClickListener {
                override fun onClick(v: View) {
                    btnPromptDialog.closePromptDialog()
                    findViewById<ClearEdit>(R.id.et_pw_ce).setText("")
                    findViewById<ClearEdit>(R.id.et_pw_ce).setEtFocusable(true)
                }
            })
            btnPromptDialog.showPromptDialog(promptMsg)
        }
    }

    /**
     * The left button clears the password for another try, and the right button moves to captcha
     * login.
     */
    private fun showSetPwDialog() {
        val dialog = TwoBtnPromptDialog(this)
        dialog.setPromptLeftBtnClick(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.closePromptDialog()
                findViewById<ClearEdit>(R.id.et_pw_ce).setText("")
                findViewById<ClearEdit>(R.id.et_pw_ce).setEtFocusable(true)
            }
        })
        dialog.setPromptRightBtnClick { dialog.closePromptDialog(); goToCaptchaLogin() }
        dialog.showPromptDialog(R.string.phone_login_pw_err)
    }

    /**
     * Unlike goToAccountLogin, this screen is not finished, so returning from captcha login comes
     * back here.
     */
    private fun goToCaptchaLogin() {
        val intent = Intent(this, CaploginPhoneActivity::class.java)
        intent.putExtra("phone", (findViewById<View>(R.id.phone_number_ce) as ClearEdit).text.toString().replace(" ".toRegex(), ""))
        intent.putExtra(CountryAreaUtil.EXTRA_COUNTRY_AREA, countryArea)
        intent.putExtra("type", Constant.CAPTCHA_LOGIN)
        intent.putExtra("loginParam", loginParam)
        startActivity(intent)
    }

    private fun goToAccountLogin() {
        val intent = Intent(this, AccountLoginActivity::class.java)
        intent.putExtra("loginParam", loginParam)
        startActivity(intent)
        finish()
    }

    /**
     * 解析输入用户名和密码
     */
    private fun getUserInput() {
        // Spaces added by the formatter are stripped; the password is taken as typed.
        phoneNum = (findViewById<View>(R.id.phone_number_ce) as ClearEdit).text.toString().replace(" ".toRegex(), "")
        pw = (findViewById<View>(R.id.et_pw_ce) as ClearEdit).text.toString()
    }

    /**
     * Every message, including the logo refresh, first closes the login dialog.
     */
    override fun handleMessage(msg: Message) {
        if (loginUtil != null) loginUtil!!.closeLoginDialog()
        when (msg.what) {
            LoginUtil.MSG_LOGIN_SUCCESS//登录成功
            -> {
                LogUtil.i(javaClass, "成功登录")
                //登录成功 时上传数据
                AnalysisUtil.eventTriggered("20000_00_02", AnalysisUtil.EventType.EVENT_TYPE_COUNT)//登录成功
                // A successful login is finished by LoginUtil.checkLoginReturnValue, using the
                // current param and area.
                LoginUtil.checkLoginReturnValue(this, loginParam, countryArea, "")
            }
            LoginUtil.MSG_LOGIN_FAILED//登录失败
            -> {
                //请求异常
                val base_response = msg.obj as NewHttpUtil.BASE_RESPONSE
                // A failure with an empty message shows nothing. Code -5 opens the enterprise-code
                // screen with the typed credentials, code -2 counts toward the set-password
                // dialog, and any other code resets the count.
                if (base_response != null && !StringUtils.isNull(base_response.message)) {
                    when (base_response.code) {
                        -5//首次登录需要先选择根企业
                        -> {
                            goToEntCode(phoneNum, pw)
                        }
                        -2//密码错误
                        -> {
                            showPromptDialog(base_response.message, true)
                        }
                        else -> showPromptDialog(base_response.message, false)
                    }
                }

            }

            // obj is the first matching UserInfo, or null when nothing matched.
            MSG_REFRESH_LOGO -> UserInfoUtil.refreshLogo(msg.obj as UserInfo?, findViewById<RoundedImageView>(R.id.login_icon_pic), findViewById<TextView>(R.id.name))
        }
    }

    /**
     * Carries the typed number without its code, the area, the password and loginParam, and leaves
     * this screen open.
     */
    private fun goToEntCode(phone: String, pw: String) {
        val intent = Intent(this, EnterprisesCodeActivity::class.java)
        intent.putExtra("phone", CountryAreaUtil.splitPhoneNoCode(phone))
        intent.putExtra("login_type", Constant.LOGIN_TYPE_PHONE)
        intent.putExtra(CountryAreaUtil.EXTRA_COUNTRY_AREA, countryArea)
        intent.putExtra("pw", pw)
        intent.putExtra("loginParam", loginParam)
        startActivity(intent)
    }

    /**
     * The custom layout is set on the window only after show(), once the dialog window exists; the
     * shown flag is cleared as soon as the tip appears, not when it is confirmed.
     */
    private fun showIntroduceTip() {
        if (introduceTipDialog != null && introduceTipDialog!!.isShowing) {
            introduceTipDialog!!.dismiss()
        }
        introduceTipDialog = AlertDialog.Builder(this).create()
        introduceTipDialog?.show()
        introduceTipDialog?.window?.setContentView(R.layout.view_show_intrduce_tip)
        introduceTipDialog?.findViewById<TextView>(R.id.btn_confirm)?.setOnClickListener {
            introduceTipDialog?.dismiss()
        }
        SpfUtil.setValue("needShowIntroduceTip", false)
    }

    /**
     * Back sends the whole task to the background instead of finishing the login screen.
     */
    override fun onBackPressedSupport() {//主界面点击返回 后台运行
        moveTaskToBack(true)
    }

    /**
     * Leaving the screen ends any streak of wrong-password replies.
     */
    override fun onStop() {
        loginFailedCounts.set(0)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (loginUtil != null) {
            loginUtil!!.closeLoginDialog()
            loginUtil = null
            LogUtil.i(javaClass, "loginUtil=null")
        }
    }

    /**
     * Reformats the phone number as it is typed, keeps the cursor in a sensible place, then reruns
     * the user lookup and the login-button check.
     */
    inner class PhoneNumberTextWatcher(private val mEditText: EditText?) : TextWatcher {

        private var beforeString: String? = null

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // Snapshot of the old text, used afterwards to detect deletions.
            beforeString = s.toString()
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if (mEditText == null) return
            // Formatting is skipped in the two test user modes, but the lookup and button check
            // still run.
            if (Constants.USER_MODE.AUTO_TEST != Constants.userMode && Constants.USER_MODE.TESTIN != Constants.userMode) {
                var flag = 0
                // On deletion, flag is 1 when the old text has a space at the new cursor position;
                // deleting the space in "138 0" puts the cursor at 3, where the old text has ' ',
                // so the cursor later moves back one more.
                if (s.toString().length < beforeString!!.length) {
                    flag = if (beforeString!![mEditText.selectionStart] == ' ') 1 else 0
                }
                val location = mEditText.selectionEnd

                //判断格式是否需要改变
                val afterFormat = CountryAreaUtil.formatPhoneWithBlank(s.toString(), countryArea)
                // The watcher is removed while the formatted text is written back, so setText
                // doesn't re-enter afterTextChanged; it is added again below.
                mEditText.removeTextChangedListener(this)
                mEditText.setText(afterFormat)

                //刷新后光标的最终位置
                var selection = StringUtils.getSelection(s.toString(), afterFormat, location)

                LogUtil.i(TAG, "befor:" + s + " after:" + afterFormat + " location=" + location
                        + " selection:" + selection)
                if (flag == 1) {
                    selection--
                }
                // The computed position is applied only when it lies within the new text.
                if (0 <= selection && selection <= afterFormat.length)
                    mEditText.setSelection(selection)
                mEditText.addTextChangedListener(this)
            }
            getUserInfoByPhone()
            //登录使能
            enableLogin()
        }
    }


    /**
     * Handles the login, captcha-login and account-login buttons; only the first two need privacy
     * consent. The login branch encrypts the password into loginParam before the consent check, so
     * that happens even if consent is missing. It then logs in directly, or first shows the
     * privacy dialog when LoginUtil reports it has not been shown yet.
     */
    private val myLoginClickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.button_login -> {
                SoftKeyboardUtil.hideSoftKeyboard(this@LoginV3Activity)
                getUserInput()
                loginParam!!.userPw = MysoftAesCrypt.encrypt(pw)
                if (!PrivacyPolicyView.isAgreePrivacyPolicy()) {
                    PrivacyPolicyView.tipAgreePrivacyPolicy(this@LoginV3Activity)
                    return@OnClickListener
                }

                if (LoginUtil.haveTipPrivacyPolicy()) {
                    toLogin()
                } else {
                    showPrivacyPolicyDialog()
                }
            }
            R.id.btn_goto_captcha_login -> {
                if (!PrivacyPolicyView.isAgreePrivacyPolicy()) {
                    PrivacyPolicyView.tipAgreePrivacyPolicy(this@LoginV3Activity)
                    return@OnClickListener
                }
                goToCaptchaLogin()
            }
            R.id.btn_goto_account_login -> goToAccountLogin()
        }
    }

    /**
     * Re-checks the login button on each change and caps the password at 20 characters.
     */
    inner class EtPwTextWatcher(private val mEditText: EditText?) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if (mEditText == null) return
            enableLogin()
            // Input of 21 or more characters is cut to the first 20, the cursor goes to the end
            // and a toast explains why; the rewritten 20-character text is below the threshold, so
            // it isn't cut again.
            if (s.length >= 21) {
                findViewById<ClearEdit>(R.id.et_pw_ce).setText(s.toString().substring(0, 20))
                Selection.setSelection(findViewById<ClearEdit>(R.id.et_pw_ce).spannableText, findViewById<ClearEdit>(R.id.et_pw_ce).text.length)
                ToastUtil.showToastDefault(baseContext, R.string.login_pw_very_long)
            }
        }
    }

    companion object {

        /**
         * Log tag used by the phone-number watcher.
         */
        val TAG: String = LoginV3Activity::class.java.simpleName

    }
}
