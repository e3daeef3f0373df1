/*
 * Builds a title bar by inflating layout_head into this LinearLayout and caching its child views.
 * Nearly every other method is a setter or getter that forwards to one of those children. The left
 * side holds btn_back, a text label, a circular image and a third image; the right side holds two
 * buttons, each inside its own LinearLayout. For the right buttons the click listener goes on the
 * wrapper and the button itself is made non-clickable, so taps reach the wrapper. Centring the
 * title posts a max-width calculation that runs after layout, because it needs the measured widths
 * of the side views.
 */
package com.zalrevio.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevio.common.util.DensityUtils;
import com.zalrevio.util.ViewUtil;
import com.zalrevio.weizhushou.R;
import com.pkmmte.view.CircularImageView;

/***
 * 头部控件
 * 现在支持修改的有：
 * 1.左边标签：ImageButton和TextView可选
 * 2.右边button
 * 3.中间标题
 */

public class SoftHeadView extends LinearLayout {

    private View mHeadView;

    private RelativeLayout ralativelayout_header;
    // 动态设置头部颜色
    private View statusBarView; //沉浸式状态栏 View
    // 主标题
    private LangTextView mTvTitle;
    // 右一按钮
    private LangButton mRightOne;
    // 右二按钮
    private LangButton mRightTwo;
    private LinearLayout mRightOneLayout;
    private LinearLayout mRightTwoLayout;
    private LinearLayout lyLeft;
    private View mDividerView;
    private LinearLayout lyRight;
    private LangTextView tvLeftTwo;
    private CircularImageView leftCircularImg;
    private ImageView ivLeftThree;

    // searchEt
    private ClearEdit mSearchEt;

    public SoftHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {

        // The null root means the layout_ attributes on the root of layout_head are ignored;
        // addView then gives it this LinearLayout's default parameters.
        mHeadView = LayoutInflater.from(context).inflate(R.layout.layout_head, null);
        addView(mHeadView);
        // Children are looked up once and cached in fields. The btn_back methods below are the
        // exception and search lyLeft on every call.
        ralativelayout_header = (RelativeLayout) mHeadView.findViewById(R.id.ralativelayout_header);

        // title
        mTvTitle = (LangTextView) mHeadView.findViewById(R.id.tv_title);
        // 右一按钮
        mRightOne = (LangButton) mHeadView.findViewById(R.id.im_right_one);
        // 右二按钮
        mRightTwo = (LangButton) mHeadView.findViewById(R.id.im_right_two);

        mRightOneLayout = (LinearLayout) mHeadView.findViewById(R.id.layout_right_one);
        mRightTwoLayout = (LinearLayout) mHeadView.findViewById(R.id.layout_right_two);
        lyLeft = (LinearLayout) mHeadView.findViewById(R.id.ly_left);
        lyRight = (LinearLayout) mHeadView.findViewById(R.id.ly_right);
        tvLeftTwo = (LangTextView) mHeadView.findViewById(R.id.tv_left_two);
        leftCircularImg = (CircularImageView) mHeadView.findViewById(R.id.leftCircularImg);
        ivLeftThree = (ImageView) mHeadView.findViewById(R.id.tv_left_three);
        // Searched from this view rather than mHeadView; the inflated tree is already attached, so
        // the divider is still found inside it.
        mDividerView = findViewById(R.id.divider);
        // 初始化search
        mSearchEt = (ClearEdit) findViewById(R.id.et_search_ce);
        // Gives the EditText inside ClearEdit the id et_search, so lookups by that id reach the
        // input field itself.
        mSearchEt.getEditText().setId(R.id.et_search);

        ViewUtil.enlargeClickRect(mRightOneLayout);
        ViewUtil.enlargeClickRect(mRightTwoLayout);

        statusBarView = mHeadView.findViewById(R.id.status_bar_view);

    }

    public View getStatusBarView() {
        return statusBarView;
    }

    public CircularImageView getLeftCircularImg() {
        return leftCircularImg;
    }

    public void setHeadViewColor(int color){
        ralativelayout_header.setBackgroundColor(color);
    }

    // 设置左侧按钮的显示与隐藏
    public void setLeftLayoutVisibility(int visibility) {
        lyLeft.setVisibility(visibility);
    }

    // 设置左侧按钮背景
    public void setLeftLayoutBackground(Drawable drawable) {
        ViewUtil.setBackground(lyLeft, drawable);
    }

    /**
     * 设置右侧按钮2的背景
     * 父布局 LinearLayout
     */
    public void setRightTwoLayoutBackground(Drawable drawable) {
        ViewUtil.setBackground(mRightTwoLayout, drawable);
    }

    // 设置右侧按钮1的背景
    public void setRightOneLayoutBackground(Drawable drawable) {
        ViewUtil.setBackground(mRightOneLayout, drawable);
    }

    public void setSearchEditVisibility(int visibility) {
        mSearchEt.setVisibility(visibility);
    }

    /**
     * 设置左侧ImageButton的BackGround
     */
    public void setLeftImage(Drawable drawable) {
        ViewUtil.setBackground(lyLeft.findViewById(R.id.btn_back), drawable);
    }

    public void setLeftImgVisibility(int visibility) {
        lyLeft.findViewById(R.id.btn_back).setVisibility(visibility);
    }

    /**
     * LayoutParams here is LinearLayout.LayoutParams, inherited from this class's superclass.
     */
    public void setLeftImgLayoutParams(LayoutParams layoutParams) {
        lyLeft.findViewById(R.id.btn_back).setLayoutParams(layoutParams);
    }

    public LayoutParams getLeftImgLayoutParams() {
        // The cast is to LinearLayout.LayoutParams, so btn_back must sit directly in a
        // LinearLayout or this throws ClassCastException.
        return (LayoutParams) lyLeft.findViewById(R.id.btn_back).getLayoutParams();
    }

    /**
     * 设置左侧textView的颜色
     */
    public void setLeftLableColor(int color) {
        ((TextView) lyLeft.findViewById(R.id.tv_left_two)).setTextColor(color);
        tvLeftTwo.setTextColor(color);
    }

    public void setLeftLableText(int textId) {
        tvLeftTwo.setTextById(textId);
    }
    public void setLeftLableText(String text) {
        tvLeftTwo.setTextWithString(text);
    }

    public String getLeftLableText() {
        // Falls back to an empty string if reading the label throws.
        String msg = "";
        try {
            msg =tvLeftTwo.getText().toString();
        } catch (Exception e) {

        }
        return msg;
    }

    public void setLeftLableTextSize(float textSize) {
        tvLeftTwo.setTextSize(textSize);
    }

    public void setLeftLableLayoutParams(LayoutParams layoutParams) {
        tvLeftTwo.setLayoutParams(layoutParams);
    }

    /**
     * 设置分隔线
     */
    public void setDividerVisibility(int visibility) {
        mDividerView.setVisibility(visibility);
    }

    /***
     * 设置左图片按钮的监听事件
     */
    public void setLeftOnClickListener(OnClickListener onClickListener) {
        lyLeft.setOnClickListener(onClickListener);
    }

    /**
     * Boolean is boxed, so passing null throws NullPointerException on unboxing. Both clickable
     * and enabled are set so the whole left area stops reacting.
     */
    public void setLeftEnableClick(Boolean newstate) {
        lyLeft.setClickable(newstate);
        lyLeft.setEnabled(newstate);
    }

    public void setLeftLabelVisibility(int visibility) {
        tvLeftTwo.setVisibility(visibility);
    }

    /***
     * 设置左TextView的监听事件
     */
    public void setLeftTwoOnClickListener(OnClickListener onClickListener) {
        tvLeftTwo.setOnClickListener(onClickListener);
    }

    /**
     * 右一按钮可见性
     */
    public void setRightOneVisibility(int visibility) {
        mRightOneLayout.setVisibility(visibility);
    }

    /**
     * 设置右一按钮显示的字体颜色
     */
    public void setRightOneTextColor(int color) {
        mRightOne.setTextColor(color);
    }

    // 设置右一按钮是否可用
    public void setRightOneEnable(boolean state) {
        // 因为设置了setClickable(false), 所以在按下时外层布局可以收到事件
        mRightOneLayout.setEnabled(state);
    }

    /**
     * 设置右一按钮显示的selector样式
     */
    public void setRightOneBackground(int rid) {
        // Only 0 clears the background here; any other value, negative ones included, goes to
        // setBackgroundResource. setRightTwoBackground clears for any value up to 0.
        if (rid == 0) {
            mRightOne.setBackgroundDrawable(null);
        } else {
            mRightOne.setBackgroundResource(rid);
        }
    }

    /**
     * 设置右一按钮的布局属性
     */
    public void setRightOneLayoutParams(LayoutParams params) {
        mRightOne.setLayoutParams(params);
    }

    /***
     * 右一按钮的监听事件
     */
    public void setRightOneLayoutClickListener(OnClickListener onClickListener) {
        // The listener goes on the wrapper, not on the button. setRightOneEnable acts on the same
        // wrapper, so it is what turns these taps on and off.
        mRightOne.setClickable(false);
        mRightOneLayout.setOnClickListener(onClickListener);
    }

    /**
     * 设置右一按钮显示的内容
     */
    public void setRightOneContent(int contentId) {
        mRightOne.setTextById(contentId);
    }

    /**
     * 设置右一按钮显示的内容
     */
    public void setRightOneContent(String content) {
        mRightOne.setTextWithString(content);
    }


    /**
     * 右二按钮可见性设置
     */
    public void setRightTwoVisibility(int visibility) {
        mRightTwoLayout.setVisibility(visibility);
    }

    /**
     * 右二按钮显示的背景
     */
    public void setRightTwoBackground(int rid) {
        // The text is cleared first so the button shows only the image. setRightTwoContent clears
        // the background in turn, so image and text replace each other.
        mRightTwo.setText(R.string.empty_text);
        if (rid <= 0) {
            mRightTwo.setBackgroundDrawable(null);
        } else {
            mRightTwo.setBackgroundResource(rid);
        }
    }

    /**
     * 右二按钮的布局属性设置
     */
    public void setRightTwoLayoutParams(LayoutParams params) {
        mRightTwo.setLayoutParams(params);
    }

    /**
     * 设置右二按钮显示的内容
     */
    public void setRightTwoContent(int contentId) {
        mRightTwo.setBackgroundDrawable(null);
        mRightTwo.setTextById(contentId);
    }

    /**
     * 设置右二按钮显示的内容
     */
    public void setRightTwoContent(String content) {
        mRightTwo.setBackgroundDrawable(null);
        mRightTwo.setTextWithString(content);
    }

    /**
     * 获取右二按钮显示的内容
     */
    public String getRightTwoContent() {
        return mRightTwo.getText().toString();
    }


    /**
     * 右二按钮字体颜色设置
     */
    public void setRightTwoTextColor(int color) {
        mRightTwo.setTextColor(color);
    }

    public void setRightTwoEnable(boolean state) {
        // Acts on the button, which is non-clickable once setRightTwoLayoutClickListener has run.
        // setRightTwoLayoutEnable gates the wrapper that receives the taps.
        mRightTwo.setEnabled(state);
    }

    /**
     * 右二按钮的点击监听事件
     */
    public void setRightTwoLayoutClickListener(OnClickListener onClickListener) {
        // Same arrangement as the right-one button: taps on mRightTwo pass to mRightTwoLayout,
        // which holds the listener.
        mRightTwo.setClickable(false);
        mRightTwoLayout.setOnClickListener(onClickListener);
    }

    /**
     * 获得右二按钮
     */
    public Button getRightTwo() {
        return mRightTwo;
    }

    public LinearLayout getRightTwoLayout() {
        return mRightTwoLayout;
    }


    public void setRightTwoLayoutEnable(boolean state) {
        mRightTwoLayout.setEnabled(state);
    }

    /* 标题相关设置----------------------------------------- */
    public void setTitleSize(int textSize) {
        mTvTitle.setTextSize(textSize);
    }

    public void setTitleTypeface(Typeface typeface) {
        mTvTitle.setTypeface(typeface);
    }

    public void setTitleLayoutParams(RelativeLayout.LayoutParams params) {
        mTvTitle.setLayoutParams(params);
    }

    public RelativeLayout.LayoutParams getTitleLayoutParams() {
        return (RelativeLayout.LayoutParams) mTvTitle.getLayoutParams();
    }

    public void setTitle(TitlePosition position, int textId) {
        // The short overloads pass a left margin of 0, which is used only for TitlePosition.LEFT.
        setTitle(position, 0, textId);
    }

    public void setTitle(TitlePosition position, String title) {
        setTitle(position, 0, title);
    }

    /**
     * 设置标题
     *
     * @param position position
     * @param leftMargin leftMargin
     * @param textId textId
     */
    public void setTitle(TitlePosition position, int leftMargin, int textId) {
        mTvTitle.setTextById(textId);
        setTitlePosition(position, leftMargin);
    }

    public void setTitle(TitlePosition position, int leftMargin, String title) {
        mTvTitle.setTextWithString(title);
        setTitlePosition(position, leftMargin);
    }

    public String getTitle() {
        return mTvTitle.getText().toString();
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    /**
     * LEFT anchors the title right of ly_left with the given margin, CENTER centres it and then
     * limits its width once layout is done, and RIGHT changes nothing. leftMargin is written only
     * for LEFT, so a margin set earlier stays in the parameters after switching to CENTER.
     */
    private void setTitlePosition(TitlePosition position, int leftMargin) {
        if (position == TitlePosition.LEFT) {
            RelativeLayout.LayoutParams params = getTitleLayoutParams();
            params.leftMargin = leftMargin;
            // Each branch removes the other branch's horizontal rule, so only one horizontal
            // positioning rule is left on the title.
            removeRule(params, RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.ly_left);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mTvTitle.setLayoutParams(params);
        } else if (position == TitlePosition.RIGHT) {

        } else if (position == TitlePosition.CENTER){
            RelativeLayout.LayoutParams params = getTitleLayoutParams();
            removeRule(params, RelativeLayout.RIGHT_OF);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mTvTitle.setLayoutParams(params);

            // Posted so the widths are read after the pending layout pass. Read at once, side
            // views not yet laid out would report a width of 0, and the title would get almost the
            // whole screen.
            mHeadView.post(() -> {
                int lw = calViewPlaceW(lyLeft);
                int rw = calViewPlaceW(lyRight);
                // The circular image and the third left image count toward the left side along
                // with ly_left; any that is null or GONE adds 0.
                int crw = calViewPlaceW(leftCircularImg);
                int trw = calViewPlaceW(ivLeftThree);
                // 取左右两侧占用宽度的最大值
                int cw = Math.max(lw + crw + trw, rw);
                //计算出标题的两边空间占用后的最大宽度，防止标题名过长挤压整个布局
                int reservedWidth = (cw * 2);
                // If the reserved width exceeds the screen size chosen here, the maximum width
                // passed below is negative.
                int screenw = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? DensityUtils.screenWidth : DensityUtils.screenHeight;
                // The wider side is reserved on both sides, so a centred title cannot run into
                // either one. Example: left 120 + 0 + 40 = 160 and right 100, so cw is 160 and
                // reservedWidth 320. On a 1080 px screen the title gets at most 760 px.
                mTvTitle.setMaxWidth(screenw - reservedWidth);
            });
        }
    }

    /**
     * 计算view占用的宽度
     * @param view 目标view
     * @return view占用的宽度（leftMargin + width + rightMargin）或 view.getWidth()
     */
    private int calViewPlaceW(View view) {
        // Margins are counted only for RelativeLayout parameters; other kinds add the width alone.
        // An INVISIBLE view still counts but a GONE one does not. Example: width 100 with margins
        // 10 and 10 gives 120.
        int w = 0;
        if (view != null && view.getVisibility() != View.GONE) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                w += lp.leftMargin + lp.rightMargin;
            }
            w += view.getWidth();
        }
        return w;
    }

    private void removeRule(RelativeLayout.LayoutParams params, int rule){
        params.removeRule(rule);
    }

    public void setTitleColor(int color) {
        mTvTitle.setTextColor(color);
    }

    public void setTitleVisibility(int visibility) {
        mTvTitle.setVisibility(visibility);
    }

    /**
     * 获取右侧按钮
     * @return the right button
     */
    public Button getRightOneBtn() {
        return mRightOne;
    }

    /**
     * Colours the whole inflated root, whereas setHeadViewColor colours only
     * ralativelayout_header, which is found within it.
     */
    public void setHeadBackground(int color) {
        mHeadView.setBackgroundColor(color);
    }

    public void setHeadBackgroundResource(int resid) {
        mHeadView.setBackgroundResource(resid);
    }

    // 获取clearEdit
    public ClearEdit getClearEdit() {
        return mSearchEt;
    }

    public void setLeftThreeVisibility(int visibility) {
        ivLeftThree.setVisibility(visibility);
    }

    public ImageView getLeftThree() {
        return ivLeftThree;
    }

    public LinearLayout getLeftLayout() {
        return lyLeft;
    }

    public void setLeftThreeClick(OnClickListener onLeftThreeClickListener) {
        ivLeftThree.setOnClickListener(onLeftThreeClickListener);
    }

    /**
     * RIGHT is accepted by setTitle but leaves the title where it was.
     */
    public enum TitlePosition {
        LEFT, RIGHT, CENTER
    }

}
