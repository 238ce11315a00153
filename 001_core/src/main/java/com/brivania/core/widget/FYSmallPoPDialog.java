/*
 * Builds a small centered confirmation dialog as a DialogFragment whose title, two text blocks and
 * two buttons are configured through setters before it is shown. onCreateView inflates the layout,
 * binds the views and runs the show helpers, each copying the stored text, size, color, visibility
 * and, for buttons, background onto its view. onStart then sets the window to 320 dp wide and, in
 * some cases, 224 dp high. Button clicks go to an OnContinueCancelClick listener and then dismiss
 * the dialog, while links in HTML content, when linkWeb is set, go to an OnContinueWebClick
 * listener. Back presses and outside touches do not close it.
 */
package com.brivania.core.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYNoLineClickSpan;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * Settings live in plain fields and are read once, when the view is created, so setters called
 * after the dialog is shown do not change what is displayed.
 */
public class FYSmallPoPDialog extends DialogFragment implements View.OnClickListener {
    private TextView titleView, contentView, content2View;
    private Button sureButton, cancelButton;
    /**
     * Null or empty strings leave the layout's own text in place, because each show helper skips
     * them.
     */
    private String titleStr, contentStr, content2Str, mSureStr, mCancelStr;
    /**
     * Colors are strings passed to Color.parseColor, such as "#FF3300"; a string it cannot parse
     * makes it throw an IllegalArgumentException while the view is being built. Null or empty
     * keeps the layout's color.
     */
    private String titleColor, contentColor, content2Color, mSureColor, mCancelColor;
    /**
     * Sizes are in dp: 0, the default, keeps the size from the layout, while 14 sets 14 dp.
     */
    private int titleSize, contentSize, content2Size, mSureSize, mCancelSize;
    /**
     * Each hide flag set to true makes its view GONE and false makes it VISIBLE; contentLeft can
     * only switch the main content to left gravity, never back.
     */
    private boolean titleHide, contentLeft, contentHide, mSureHide, mCancelHide, content2Hide;
    private Drawable mCancelDrawable, mSureDrawable;
    /**
     * When true, the main content is parsed as HTML and its links become clickable, and onStart
     * also takes it into account when choosing the height.
     */
    private boolean linkWeb;
    /**
     * startLen is the character offset from which links are collected in the main content.
     */
    private int startLen, enLen;

    public boolean isContentLeft() {
        return contentLeft;
    }

    public void setContentLeft(boolean isContentLeft) {
        this.contentLeft = isContentLeft;
    }

    public String getContent2Str() {
        return content2Str;
    }

    /** 设置中间的content内容 **/
    public void setContent2Str(String content2Str) {
        this.content2Str = content2Str;
    }

    public int getContent2Size() {
        return content2Size;
    }

    /** 设置中间的content内容大小 **/
    public void setContent2Size(int content2Size) {
        this.content2Size = content2Size;
    }

    public String getContent2Color() {
        return content2Color;
    }

    /** 设置中间的content内容颜色 **/
    public void setContent2Color(String content2Color) {
        this.content2Color = content2Color;
    }

    public boolean isContent2Hide() {
        return content2Hide;
    }

    /** 是否让中间的content内容隐藏 **/
    public void setContent2Hide(boolean content2Hide) {
        this.content2Hide = content2Hide;
    }

    public boolean isLinkWeb() {
        return linkWeb;
    }

    public void setLinkWeb(boolean linkWeb) {
        this.linkWeb = linkWeb;
    }

    public int getStartLen() {
        return startLen;
    }

    public void setStartLen(int startLen) {
        this.startLen = startLen;
    }

    public int getEnLen() {
        return enLen;
    }

    public void setEnLen(int enLen) {
        this.enLen = enLen;
    }

    public Drawable getmCanceldrawabe() {
        return mCancelDrawable;
    }

    public void setmCanceldrawabe(Drawable mCancelDrawable) {
        this.mCancelDrawable = mCancelDrawable;
    }

    public Drawable getmSuredrawabe() {
        return mSureDrawable;
    }

    public void setmSuredrawabe(Drawable mSuredrawabe) {
        this.mSureDrawable = mSuredrawabe;
    }

    /**
     * The listener receives the URL of a tapped link; it must be set before a link is tapped,
     * since the click span calls it without a null check.
     */
    public void setOnContinueWebClickClick(OnContinueWebClick listener) {
        this.continueWebListener = listener;
    }

    public String getmSureStr() {
        return mSureStr;
    }

    /** 设置单独的确定按钮内容 **/
    public void setmSureStr(String mSureStr) {
        this.mSureStr = mSureStr;
    }

    public int getmSureSize() {
        return mSureSize;
    }

    /** 设置单独的确定按钮大小 **/
    public void setmSureSize(int mSureSize) {
        this.mSureSize = mSureSize;
    }

    public String getmSureColor() {
        return mSureColor;
    }

    /** 设置单独的确定按钮颜色 **/
    public void setmSureColor(String mSureColor) {
        this.mSureColor = mSureColor;
    }

    public boolean isIsmSureHide() {
        return mSureHide;
    }

    /** 设置单独的确定按钮可见与否 **/
    public void setIsmSureHide(boolean mSureHide) {
        this.mSureHide = mSureHide;
    }

    public String getmCancelStr() {
        return mCancelStr;
    }

    public void setmCancelStr(String mCancelStr) {
        this.mCancelStr = mCancelStr;
    }

    public int getmCancelSize() {
        return mCancelSize;
    }

    public void setmCancelSize(int mCancelSize) {
        this.mCancelSize = mCancelSize;
    }

    public String getmCancelColor() {
        return mCancelColor;
    }

    public void setmCancelColor(String mCancelColor) {
        this.mCancelColor = mCancelColor;
    }

    public boolean isIsmCancelHide() {
        return mCancelHide;
    }

    public void setIsmCancelHide(boolean mCancelHide) {
        this.mCancelHide = mCancelHide;
    }

    public String getContentStr() {
        return contentStr;
    }

    /** 设置内容 **/
    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public int getContentSize() {
        return contentSize;
    }

    /** 设置内容字体大小 **/
    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public String getContentColor() {
        return contentColor;
    }

    /** 设置内容字体颜色 **/
    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public boolean isContentHide() {
        return contentHide;
    }

    /** 设置内容字体是否有显示 **/
    public void setContentHide(boolean contentHide) {
        this.contentHide = contentHide;
    }

    public boolean isTitleHide() {
        return titleHide;
    }

    /** 设置标题是否显示隐藏 ** true 标题隐藏 fasle标题显示 **/
    public void setTitleHide(boolean titleHide) {
        this.titleHide = titleHide;
    }

    /**
     * Returns the title through FYStringUtils.clearNull, while the other getters return their
     * fields as stored.
     */
    public String getTitleStr() {
        return FYStringUtils.clearNull(titleStr);
    }

    /** 设置标题内容 **/
    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public int getTitleSize() {
        return titleSize;
    }

    /** 设置标题字体大小 **/
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public String getTitleColor() {
        return titleColor;
    }

    /** 设置标题 字体颜色 **/
    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Every id is resolved by name through FYResUtils, so the inflated layout must define title,
     * content, content2, msure and mcancel; both buttons report to this fragment's onClick.
     */
    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(FYResUtils.getId("title"));
        contentView = (TextView) view.findViewById(FYResUtils.getId("content"));
        content2View = (TextView) view.findViewById(FYResUtils.getId("content2"));
        sureButton = (Button) view.findViewById(FYResUtils.getId("msure"));
        cancelButton = (Button) view.findViewById(FYResUtils.getId("mcancel"));
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void showTitle() {
        String title = getTitleStr();
        int size = getTitleSize();
        String color = getTitleColor();
        if (!FYStringUtils.isEmpty(title))
            titleView.setText(title);
        if (size != 0)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        if (!FYStringUtils.isEmpty(color))
            titleView.setTextColor(Color.parseColor(color));
        // Visibility is always set explicitly, so a true titleHide hides the title even when text
        // was given.
        if (isTitleHide())
            titleView.setVisibility(View.GONE);
        else
            titleView.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        String content = getContentStr();
        int size = getContentSize();
        String color = getContentColor();
        // With linkWeb set, the string goes to applyHtmlWithLinks with startLen as the start and
        // the raw string length as the end of the link search; otherwise it is shown as plain
        // text, tags included.
        if (!FYStringUtils.isEmpty(content)) {
            //判断内容是否有链接需要点击
            if (linkWeb) {
                applyHtmlWithLinks(FYAPP.getInstance().getApplication(), content, startLen, content.length());
            } else {
                contentView.setText(content);
            }
        }
        if (size != 0)
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        if (!FYStringUtils.isEmpty(color))
            contentView.setTextColor(Color.parseColor(color));
        if (isContentHide())
            contentView.setVisibility(View.GONE);
        else
            contentView.setVisibility(View.VISIBLE);
        // Only left gravity is applied here; with contentLeft false the gravity from the layout
        // stays.
        if (isContentLeft())
            contentView.setGravity(Gravity.LEFT);
    }

    /**
     * Follows the same rules as showContent but never parses HTML and has no gravity option.
     */
    private void showContent2() {
        String content = getContent2Str();
        int size = getContent2Size();
        String color = getContent2Color();
        boolean hide = isContent2Hide();
        if (!FYStringUtils.isEmpty(content))
            content2View.setText(content);
        if (size != 0)
            content2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        if (!FYStringUtils.isEmpty(color))
            content2View.setTextColor(Color.parseColor(color));
        if (hide)
            content2View.setVisibility(View.GONE);
        else
            content2View.setVisibility(View.VISIBLE);
    }

    private void showCancelButton() {
        String text = getmCancelStr();
        int size = getmCancelSize();
        String color = getmCancelColor();
        Drawable drawable = getmCanceldrawabe();
        if (!FYStringUtils.isEmpty(text))
            cancelButton.setText(text);
        if (size != 0)
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        if (!FYStringUtils.isEmpty(color))
            cancelButton.setTextColor(Color.parseColor(color));
        if (isIsmCancelHide())
            cancelButton.setVisibility(View.GONE);
        else
            cancelButton.setVisibility(View.VISIBLE);
        // A non-null drawable replaces the background the layout gave the button; null keeps it.
        if (drawable != null)
            cancelButton.setBackground(drawable);
    }

    private void showSureButton() {
        String text = getmSureStr();
        int size = getmSureSize();
        String color = getmSureColor();
        Drawable drawable = getmSuredrawabe();
        if (!FYStringUtils.isEmpty(text))
            sureButton.setText(text);
        if (size != 0)
            sureButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        if (!FYStringUtils.isEmpty(color))
            sureButton.setTextColor(Color.parseColor(color));
        if (isIsmSureHide())
            sureButton.setVisibility(View.GONE);
        else
            sureButton.setVisibility(View.VISIBLE);
        if (drawable != null)
            sureButton.setBackground(drawable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cancel button reports the tag "cancel" and the sure button "msure"; the listener is
        // called before dismissing and must be set, as it is used without a null check.
        if (id == FYResUtils.getId("mcancel")) {
            continueCancelListener.onCancelClicked("cancel");
            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state, where a plain dismiss would throw.
            dismissAllowingStateLoss();
        } else if (id == FYResUtils.getId("msure")) {
            continueCancelListener.onContinueClicked("msure");
            dismissAllowingStateLoss();
        }
    }

    private OnContinueCancelClick continueCancelListener;
    private OnContinueWebClick continueWebListener;

    /**
     * Receives the tag of the pressed button: "msure" for continue, "cancel" for cancel.
     */
    public interface OnContinueCancelClick {
        //继续
        void onContinueClicked(String tag);
        //取消
        void onCancelClicked(String tag);
    }

    public interface OnContinueWebClick {
        //跳转连接
        void onContinueClicked(String tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside touches never close the dialog, and the transparent window background lets the
        // inflated layout's own background form the visible shape.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //拦截物理返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the down press of Back consumes it before the dialog's own
                // key handling, so Back does not cancel the dialog; every other key event returns
                // false and is handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(FYResUtils.getLayoutId("fybase_small_popdialog_view"), container, false);
        // bindViews must run first, because each show helper writes to a view field that bindViews
        // assigns.
        bindViews(view);
        showTitle();
        showContent();
        showContent2();
        showCancelButton();
        showSureButton();
        return view;
    }

    public OnContinueCancelClick getOnContinueCancelClick() {
        return continueCancelListener;
    }

    public void setOnContinueCancelClick(OnContinueCancelClick listener) {
        this.continueCancelListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the window size is applied again each time the dialog becomes
        // visible.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 获取屏幕宽、高
        DisplayMetrics dm = new DisplayMetrics();
        FYAPP.getInstance().getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is always 320 dp, converted to pixels against the top activity.
        lp.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 320);
        String content = getContentStr();
        // The 224 dp height comes from the else branch, taken when the content is shorter than 60
        // characters or linkWeb is true: 45 characters gives 224 dp, while 80 characters without
        // linkWeb leaves the height from the layout. Empty content also leaves the height
        // unchanged.
        if (!FYStringUtils.isEmpty(content)) {
            if (content.length() >= 60 && !linkWeb) {
                if (content.length() < 400 && linkWeb) {
                    lp.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 224);
                }
            } else {
                lp.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 224);
            }
        }
        dialogWindow.setAttributes(lp);
    }

    /**
     * Turns HTML into styled text and replaces each link in it with a FYNoLineClickSpan that
     * forwards the link's URL to continueWebListener instead of opening it.
     */
    private void applyHtmlWithLinks(Context context, String html, int startLen, int length) {
        final Spanned text;
        // The two-argument fromHtml exists only from API 24; FROM_HTML_MODE_LEGACY matches the
        // one-argument call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            text = Html.fromHtml(html);
        }
        contentView.setText(text);
        //使文本中的超链接生效
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // The Spannable is read back from the view, and links are collected only where they
        // overlap the range from startLen to length.
        final Spannable sp = (Spannable) contentView.getText();
        //获取文本中的超链接信息
        final URLSpan[] urls = sp.getSpans(startLen, length, URLSpan.class);
        //用于更改html中的超链接属性，保持和android支持的超链接格式一致
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        //事先将html中的已存在的超链接移除，换成下列的方式添加超链接
        style.clearSpans();
        //循环给超链接添加点击事件
        for (URLSpan span : urls) {
            int flags = style.getSpanFlags(span);
            final String urlStr = span.getURL();
            FYNoLineClickSpan nolineLink = new FYNoLineClickSpan() {
                @Override
                public void onClick(View widget) {
                    continueWebListener.onContinueClicked(urlStr);
                }
            };
            // The new span takes the link's start and end from the view's text, which holds the
            // same characters as the copy, so the positions line up.
            style.setSpan(nolineLink, sp.getSpanStart(span), sp.getSpanEnd(span), flags);
            //移除html中已有的超链接
            style.removeSpan(span);
        }
        // Setting the rebuilt text replaces the earlier HTML text, so the view ends up showing the
        // click spans.
        contentView.setText(style);
    }
}
