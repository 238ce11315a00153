/*
 * Shows a modal prompt with a title, two content lines and cancel/confirm buttons, styled by
 * setter calls that only fill fields. When the view is created, the layout is inflated, bindViews
 * looks up the five views, and each apply method copies its group of fields onto them, so setters
 * have to be called before the dialog is shown. onStart then centres the window and picks its size
 * from type and the configured orientation. Button taps go to the OnContinueCancelClick listener
 * and dismiss the dialog; link taps in web-link content go to the OnContinueWebClick listener.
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
import android.text.method.ScrollingMovementMethod;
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
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYNoLineClickSpan;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * 类描述：大提示弹窗对话框
 */

public class FYOverBigPopDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Values for setType that onStart compares with equals; FY_ADAPTIVE_DIALOG, null and any other
     * string are not matched there and get the default size.
     */
    public static final String FY_SMALL_DIALOG = "FY_SMALL_DIALOG";
    public static final String FY_BIG_DIALOG = "FY_BIG_DIALOG";
    public static final String FY_ADAPTIVE_DIALOG = "FY_ADAPTIVE_DIALOG";
    public static final String FY_OVER_BIG_DIALOG = "FY_OVER_BIG_DIALOG";


    //标题
    private String titleText;
    //标题字体大小
    private int titleSize;
    //标题字体颜色
    private String titleColor;
    //标题隐藏
    private boolean titleHidden;
    //内容
    private String contentText;
    //内容字体大小
    private int contentSize;
    //内容字体颜色
    private String contentColor;
    //内容隐藏
    private boolean contentHidden;
    //内容2
    private String content2Text;
    //内容2字体大小
    private int content2Size;
    //内容2字体颜色
    private String content2Color;
    //内容2隐藏
    private boolean content2Hidden;
    //内容左对齐
    private boolean contentLeft;
    //取消文本
    private String cancelText;
    //取消字体大小
    private int cancelSize;
    //取消字体颜色
    private String cancelColor;
    //取消隐藏
    private boolean cancelHidden;
    //取消背景
    private Drawable cancelDrawable;
    //确定文本
    private String sureText;
    //确定字体大小
    private int sureSize;
    //确定字体颜色
    private String sureColor;
    //确定隐藏
    private boolean sureHidden;
    //确定背景
    private Drawable sureDrawable;
    //跳转网页
    private boolean linkWeb;
    //网页链接渲染的开始位置
    private int startLen;
    //网页链接渲染的结束位置
    private int endLen;


    //标题
    private TextView titleView;
    //内容
    private TextView contentView;
    //内容2
    private TextView content2View;
    //确定
    private Button sureButton;
    //取消
    private Button cancelButton;

    //类型
    private String type;
    //是否是html
    private boolean htmlEnabled;

    /**
     * Called on both button taps with no null check, so it has to be set before the dialog can be
     * tapped.
     */
    private OnContinueCancelClick cancelClickListener;

    /**
     * Receives the URL of a tapped link; it is only reached when linkWeb is true.
     */
    private OnContinueWebClick webClickListener;

    /**
     * The flag passed is "cancel" from the cancel button and "msure" from the confirm button.
     */
    public interface OnContinueCancelClick {
        void onCancelClicked(String flag);

        void onContinueClicked(String flag);
    }

    public interface OnContinueWebClick {

        void onContinueClicked(String url);
    }


    /**
     * 初始化想要识别的控件
     */
    private void bindViews(View view) {
        // Ids are resolved by name through FYResUtils, so the inflated layout needs views named
        // title, content, content2, msure and mcancel, or the casts and setOnClickListener calls
        // below fail.
        titleView = (TextView) view.findViewById(FYResUtils.getId("title"));
        contentView = (TextView) view.findViewById(FYResUtils.getId("content"));
        content2View = (TextView) view.findViewById(FYResUtils.getId("content2"));
        sureButton = (Button) view.findViewById(FYResUtils.getId("msure"));
        cancelButton = (Button) view.findViewById(FYResUtils.getId("mcancel"));
        // Both buttons share this fragment as listener; onClick tells them apart by id.
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 设置标题
     */
    private void applyTitle() {
        // Each property is applied only when set (non-empty text or colour, non-zero size), so
        // unset ones keep the layout's values; visibility, by contrast, is always written.
        String title = this.getTitleStr();
        int titleSize = this.getTitleSize();
        String titleColor = this.getTitleColor();
        boolean hidden = this.isTitleHide();

        if (!FYStringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (titleSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
        if (!FYStringUtils.isEmpty(titleColor)) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on an unparseable string.
            titleView.setTextColor(Color.parseColor(titleColor));
        }

        if (hidden) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置内容
     */
    private void applyContent() {
        // Content has three render paths: clickable links when linkWeb is set, parsed HTML when
        // htmlEnabled is set, else plain text.
        String content = this.getContentStr();
        int contentSize = this.getContentSize();
        String contentColor = this.getContentColor();

        if (!FYStringUtils.isEmpty(content)) {
            if (linkWeb) {
                // In the link path htmlEnabled is not consulted; the content is always parsed as
                // HTML, and the link search runs from startLen to the raw string's length.
                setLinkedHtml(FYAPP.getInstance().getApplication(), content, startLen, content.length());
            } else {
                // Scrolling lets long text move inside the fixed window height that onStart may
                // set.
                contentView.setVerticalScrollBarEnabled(true);
                contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
                if (htmlEnabled) {
                    // API 24 and above need the flags overload; FROM_HTML_MODE_LEGACY keeps the
                    // older single-argument parsing behaviour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        contentView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        contentView.setText(Html.fromHtml(content));
                    }

                } else {
                    contentView.setText(content);
                }
            }
        }
        if (contentSize != 0) {

            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
        }
        if (!FYStringUtils.isEmpty(contentColor)) {
            contentView.setTextColor(Color.parseColor(contentColor));
        }
        if (contentHidden) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        // Only a true value changes gravity; false leaves whatever gravity the layout defines.
        if (contentLeft) {
            contentView.setGravity(Gravity.LEFT);
        }
    }

    /**
     * 设置内容2
     */
    private void applyContent2() {
        // Second content line is always plain text, with no HTML parsing or scrolling.
        String content = this.getContent2Str();
        int contentSize = this.getContent2Size();
        String contentColor = this.getContent2Color();
        boolean hidden = this.isContent2Hide();

        if (!FYStringUtils.isEmpty(content)) {
            content2View.setText(content);
        }
        if (contentSize != 0) {
            content2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
        }
        if (!FYStringUtils.isEmpty(contentColor)) {
            content2View.setTextColor(Color.parseColor(contentColor));
        }

        if (hidden) {
            content2View.setVisibility(View.GONE);
        } else {
            content2View.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置取消
     */
    private void applyCancel() {
        // Same set-only-when-present rule as the title; the hidden flag is read straight from the
        // field.
        String cancel = this.getmCancelStr();
        int cancelSize = this.getmCancelSize();
        String cancelColor = this.getmCancelColor();
        Drawable drawable = this.getmCanceldrawabe();

        if (!FYStringUtils.isEmpty(cancel)) {
            cancelButton.setText(cancel);
        }
        if (cancelSize != 0) {
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, cancelSize);
        }
        if (!FYStringUtils.isEmpty(cancelColor)) {
            cancelButton.setTextColor(Color.parseColor(cancelColor));
        }
        if (cancelHidden) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        // A null drawable keeps the layout's button background.
        if (drawable != null) {
            cancelButton.setBackground(drawable);
        }
    }


    /**
     * 设置确定
     */
    private void applySure() {
        // Mirrors applyCancel for the confirm button.
        String sure = this.getmSureStr();
        int sureSize = this.getmSureSize();
        String sureColor = this.getmSureColor();
        Drawable drawable = this.getmSuredrawabe();
        boolean hidden = this.isIsmSureHide();

        if (!FYStringUtils.isEmpty(sure)) {
            sureButton.setText(sure);
        }
        if (sureSize != 0) {
            sureButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sureSize);
        }
        if (!FYStringUtils.isEmpty(sureColor)) {
            sureButton.setTextColor(Color.parseColor(sureColor));
        }
        if (hidden) {
            sureButton.setVisibility(View.GONE);
        } else {
            sureButton.setVisibility(View.VISIBLE);
        }
        if (drawable != null) {
            sureButton.setBackground(drawable);
        }
    }

    /**
     * Parses the HTML, finds URLSpans overlapping beginIndex to endIndex, and rebuilds the text so
     * each found link carries a click span that hands its URL to webClickListener instead of
     * opening it directly.
     */
    private void setLinkedHtml(final Context context, final String html,
                               int beginIndex, int endIndex) {
        Spanned span;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            span = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            span = Html.fromHtml(html);
        }
        contentView.setText(span);
        // Setting a movement method makes TextView hold its text as a Spannable, which the cast on
        // the next line depends on; it also lets the click spans below receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        Spannable spannable = (Spannable) contentView.getText();
        // getSpans returns spans overlapping the range, so with beginIndex 0 and endIndex at the
        // text end every link is collected.
        URLSpan[] urlSpans = spannable.getSpans(beginIndex, endIndex, URLSpan.class);

        // 获取spannableBuilder
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(span);
        // 清除所有Spans
        spannableBuilder.clearSpans();
        // clearSpans above drops every span, including HTML styling such as bold, so the finished
        // text carries only the click spans added in this loop.
        for (URLSpan urlSpan : urlSpans) {
            // 获取原有URLSpan的flag,以保持之前的点击效果
            int spanFlags = spannableBuilder.getSpanFlags(urlSpan);
            final String url = urlSpan.getURL();
            // Each span captures its own url; webClickListener is read at tap time, so it must be
            // set before a link is tapped.
            FYNoLineClickSpan clickSpan = new FYNoLineClickSpan() {
                @Override
                public void onClick(View widget) {
                    //点击的对应的网页链接
                    webClickListener.onContinueClicked(url);
                }
            };
            spannableBuilder.setSpan(clickSpan, spannable.getSpanStart(urlSpan),
                    spannable.getSpanEnd(urlSpan), spanFlags);
            spannableBuilder.removeSpan(urlSpan);
        }
        // Replaces the parsed text with the rebuilt one; the LinkMovementMethod set above stays in
        // place.
        contentView.setText(spannableBuilder);
    }

    public boolean isHtml() {
        return htmlEnabled;
    }

    /**
     * Only affects the non-link path of applyContent.
     */
    public void setHtml(boolean htmlEnabled) {
        this.htmlEnabled = htmlEnabled;
    }

    public String getType() {
        return type;
    }

    /**
     * Read in onStart each time the dialog starts to choose the window size.
     */
    public void setType(String type) {
        this.type = type;
    }

    public boolean isContentLeft() {
        return contentLeft;
    }

    /**
     * Read once in applyContent; true sets left gravity on the first content view.
     */
    public void setContentLeft(boolean contentLeft) {
        this.contentLeft = contentLeft;
    }

    public String getContent2Str() {
        return content2Text;
    }

    /**
     * 内容2
     */
    public void setContent2Str(String content2) {
        this.content2Text = content2;
    }

    public int getContent2Size() {
        return content2Size;
    }

    public void setContent2Size(int size) {
        this.content2Size = size;
    }

    public String getContent2Color() {
        return content2Color;
    }

    public void setContent2Color(String color) {
        this.content2Color = color;
    }

    public boolean isContent2Hide() {
        return content2Hidden;
    }

    /**
     * Passing true hides the second content line.
     */
    public void setContent2Hide(boolean hidden) {
        this.content2Hidden = hidden;
    }

    public boolean isLinkWeb() {
        return linkWeb;
    }

    /**
     * 是否是网页链接
     */
    public void setLinkWeb(boolean linkWeb) {
        // When true, the content is rendered as clickable links and setHtml has no effect on it.
        this.linkWeb = linkWeb;
    }

    /**
     * 获取网页渲染的开始区间
     */
    public int getStartLen() {
        return startLen;
    }

    /**
     * Begin index for the link search in setLinkedHtml.
     */
    public void setStartLen(int startLen) {
        this.startLen = startLen;
    }

    /**
     * 获取网页渲染的结束区间
     */
    public int getEnLen() {
        return endLen;
    }

    public void setEnLen(int endLen) {
        this.endLen = endLen;
    }

    /**
     * 取消按钮的背景
     */
    public Drawable getmCanceldrawabe() {
        return cancelDrawable;
    }

    public void setmCanceldrawabe(Drawable cancelDrawable) {
        this.cancelDrawable = cancelDrawable;
    }

    /**
     * 确定按钮的背景
     */
    public Drawable getmSuredrawabe() {
        return sureDrawable;
    }

    public void setmSuredrawabe(Drawable sureDrawable) {
        this.sureDrawable = sureDrawable;
    }

    /**
     * 设置网页链接点击接口
     */
    public void setOnContinueWebClickClick(OnContinueWebClick webClickListener) {
        // Needed whenever linkWeb is true and the content holds links.
        this.webClickListener = webClickListener;
    }

    public String getmSureStr() {
        return sureText;
    }

    /**
     * 确定文本
     */
    public void setmSureStr(String sure) {
        this.sureText = sure;
    }

    public int getmSureSize() {
        return sureSize;
    }

    public void setmSureSize(int size) {
        this.sureSize = size;
    }

    public String getmSureColor() {
        return sureColor;
    }

    public void setmSureColor(String color) {
        this.sureColor = color;
    }

    public boolean isIsmSureHide() {
        return sureHidden;
    }

    public void setIsmSureHide(boolean hidden) {
        this.sureHidden = hidden;
    }

    /**
     * 取消文本
     */
    public String getmCancelStr() {
        return cancelText;
    }

    public void setmCancelStr(String cancel) {
        this.cancelText = cancel;
    }

    public int getmCancelSize() {
        return cancelSize;
    }

    public void setmCancelSize(int cancelSize) {
        this.cancelSize = cancelSize;
    }

    public String getmCancelColor() {
        return cancelColor;
    }

    public void setmCancelColor(String cancelColor) {
        this.cancelColor = cancelColor;
    }

    public boolean isIsmCancelHide() {
        return cancelHidden;
    }

    public void setIsmCancelHide(boolean hidden) {
        this.cancelHidden = hidden;
    }

    /**
     * 内容
     */
    public String getContentStr() {
        return contentText;
    }

    public void setContentStr(String contentStr) {
        this.contentText = contentStr;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int size) {
        this.contentSize = size;
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String color) {
        this.contentColor = color;
    }

    public boolean isContentHide() {
        return contentHidden;
    }

    public void setContentHide(boolean hidden) {
        this.contentHidden = hidden;
    }

    /**
     * 标题
     */
    public boolean isTitleHide() {
        return titleHidden;
    }

    /**
     * 标题隐藏
     */
    public void setTitleHide(boolean hidden) {
        this.titleHidden = hidden;
    }

    public String getTitleStr() {
        // The stored title passes through FYStringUtils.clearNull before applyTitle tests it for
        // emptiness.
        return FYStringUtils.clearNull(titleText);
    }

    /**
     * 标题
     */
    public void setTitleStr(String title) {
        this.titleText = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    /**
     * 标题字体大小
     */
    public void setTitleSize(int size) {
        this.titleSize = size;
    }

    public String getTitleColor() {
        return titleColor;
    }

    /**
     * 标题字体颜色
     */
    public void setTitleColor(String color) {
        this.titleColor = color;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every tap and compared with the tapped view's id; a view
        // matching neither does nothing.
        final int vId = v.getId();
        if (vId == FYResUtils.getId("mcancel")) {
            // The listener is notified before dismissal; dismissAllowingStateLoss still dismisses
            // if the host's state has already been saved, where plain dismiss would throw.
            cancelClickListener.onCancelClicked("cancel");
            dismissAllowingStateLoss();

        } else if (vId == FYResUtils.getId("msure")) {

            // The confirm flag is the string "msure", not "sure".
            cancelClickListener.onContinueClicked("msure");
            dismissAllowingStateLoss();

        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Outside touches are not allowed to cancel and the back key is swallowed, so the buttons
        // are the only way this code closes the dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background lets the inflated layout's own background and corners
        // show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽返回键
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only the back key's down event is consumed; every other key, and the back
                    // key's up event, is passed on.
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Same no-title request as in onCreateDialog, made again here on the dialog from
        // getDialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // Views must be bound before the apply calls, since each apply method writes to the view
        // fields bindViews fills.
        View view = inflater.inflate(FYResUtils.getLayoutId("fybase_over_big_popdialog_view"), container, false);
        //初始化view,绑定监听器
        bindViews(view);
        applyTitle();
        applyContent();
        applyContent2();
        applyCancel();
        applySure();

        return view;
    }

    public OnContinueCancelClick getOnContinueCancelClick() {
        return cancelClickListener;
    }

    /**
     * 设置确定取消接口
     */
    public void setOnContinueCancelClick(OnContinueCancelClick cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * Window attributes are written here, after the dialog's window exists, and again on every
     * start of the fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        // Requires FYAPP to report a top activity; it is also the context for each dp conversion
        // below.
        FYAPP.getInstance().getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        final WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        // With empty content no size is set, and only centre gravity is applied.
        if (!FYStringUtils.isEmpty(getContentStr())) {
            //横屏
            if ("0".equals(FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION)) {
                if (FY_BIG_DIALOG.equals(type)) {
                    p.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 485);
                    p.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 306);
                } else if (FY_SMALL_DIALOG.equals(type)) {
                    p.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 330);
                    p.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 230);
                } else if (FY_OVER_BIG_DIALOG.equals(type)) {
                    p.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 485);
                    p.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 289);
                } else {
                    p.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 330);
                    p.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 280);
                }
            } else {
                //竖屏
                if (FY_BIG_DIALOG.equals(type)) {
                    // In portrait, big and over-big set only a 330 dp width, leaving height as the
                    // window attributes already hold it.
                    p.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 330);
                } else if (FY_OVER_BIG_DIALOG.equals(type)) {
                    p.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 330);
                } else if (FY_SMALL_DIALOG.equals(type)) {
                    p.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 330);
                    p.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 230);
                } else {
                    // Default portrait branch; for example type FY_ADAPTIVE_DIALOG gives 330 by
                    // 280 dp.
                    p.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 330);
                    p.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 280);
                }
            }
        }
        // Pushes the centred gravity and any size chosen above back to the window.
        window.setAttributes(p);
    }


}
