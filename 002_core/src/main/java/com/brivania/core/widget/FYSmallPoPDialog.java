/*
 * Shows a centred, fixed-width pop-up with a title, two text blocks and up to two buttons,
 * configured through setters before it is displayed. The setters only store values in fields.
 * onCreateView inflates the layout, binds the views and then applies each stored value, so changes
 * made after the view exists do not reach the screen. Content can be plain text, HTML, or HTML
 * whose links are rewritten into click spans that report their URL to an OnContinueWebClick
 * listener. Button taps go to an OnContinueCancelClick listener and then dismiss the dialog, while
 * onStart sizes the window.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYNoLineClickSpan;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * PoP CommonDialog
 */
public class FYSmallPoPDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Receives both button taps. onClick calls it directly, so it must be set before the dialog is
     * shown.
     */
    private OnContinueCancelClick cancelClickListener;
    /**
     * Called from every link span built in setClickableHtml. It is only reached when linkWeb is
     * true.
     */
    private OnContinueWebClick webClickListener;
    private View verticalLine;
    /**
     * A null or empty text leaves the text defined in the inflated layout in place.
     */
    private String titleStr, titleColor, contentStr, contentColor, content2Str, content2Color, mSureStr, mSureColor, mCancelStr, mCancelColor;
    /**
     * Sizes are applied in dip units. 0, the default, keeps the layout's own size.
     */
    private int titleSize, contentSize, content2Size, mSureSize, mCancelSize;
    /**
     * The flags are read once, while the view is built in onCreateView. linkWeb is also read again
     * in onStart to size the window.
     */
    private boolean hideBar, titleHide, contentHide, content2Hide, mSureHide, mCancelHide, html, linkWeb, contentLeft;
    private Button sureButton;
    private Button cancelButton;
    private TextView titleView;
    private TextView contentView;
    private TextView content2View;
    /**
     * Start offset in the displayed content from which URL spans are collected in
     * setClickableHtml.
     */
    private int startLen;
    private int enLen;

    private Drawable mCancelDrawable, mSureDrawable;

    public boolean isContentLeft() {
        return contentLeft;
    }

    public void setContentLeft(boolean contentLeft) {
        this.contentLeft = contentLeft;
    }

    public String getContent2Str() {
        return content2Str;
    }

    public void setContent2Str(String content2Str) {
        this.content2Str = content2Str;
    }

    public int getContent2Size() {
        return content2Size;
    }

    public void setContent2Size(int content2Size) {
        this.content2Size = content2Size;
    }

    public String getContent2Color() {
        return content2Color;
    }

    public void setContent2Color(String content2Color) {
        this.content2Color = content2Color;
    }

    public boolean isContent2Hide() {
        return content2Hide;
    }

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

    public void setOnContinueWebClickClick(OnContinueWebClick webClickListener) {
        this.webClickListener = webClickListener;
    }

    public String getmSureStr() {
        return mSureStr;
    }

    public void setmSureStr(String mSureStr) {
        this.mSureStr = mSureStr;
    }

    public int getmSureSize() {
        return mSureSize;
    }

    public void setmSureSize(int mSureSize) {
        this.mSureSize = mSureSize;
    }

    public String getmSureColor() {
        return mSureColor;
    }

    public void setmSureColor(String mSureColor) {
        this.mSureColor = mSureColor;
    }

    public boolean isIsmSureHide() {
        return mSureHide;
    }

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

    public boolean isHtml() {
        return html;
    }

    public void setHtml(boolean html) {
        this.html = html;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public String getContentColor() {
        return contentColor;
    }

    public boolean isHideBar() {
        return hideBar;
    }

    public void setHideBar(boolean hideBar) {
        this.hideBar = hideBar;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public boolean isContentHide() {
        return contentHide;
    }

    public void setContentHide(boolean contentHide) {
        this.contentHide = contentHide;
    }

    public boolean isTitleHide() {
        return titleHide;
    }

    public void setTitleHide(boolean titleHide) {
        this.titleHide = titleHide;
    }

    /**
     * This is the only getter that passes its value through clearNull before returning it.
     * applyTitle uses it for the title text.
     */
    public String getTitleStr() {
        return FYStringUtils.clearNull(titleStr);
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    @Override
    public void onClick(View view) {
        // The ids are looked up by resource name at runtime and match the ones bound in bindViews.
        // Both buttons report to the same listener, with the fixed flags "cancel" and "msure".
        if (view.getId() == FYResUtils.getId("mcancel")) {
            cancelClickListener.onCancelClicked("cancel");
            // dismissAllowingStateLoss does not throw if the host's state has already been saved,
            // as it can be when a tap arrives late.
            dismissAllowingStateLoss();
        } else if (view.getId() == FYResUtils.getId("msure")) {
            cancelClickListener.onContinueClicked("msure");
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Together with the key listener below, this means the back key and a touch outside do not
        // close the dialog, which leaves its buttons as the way out.
        dialog.setCanceledOnTouchOutside(false);

        //make the title invisible
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set the background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e) {
                // Consuming the back key's ACTION_DOWN stops the default cancel. Every other key
                // is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;// 默认返回 false
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested again before inflation, on the dialog created in
        // onCreateDialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(FYResUtils.getLayoutId("fybase_small_popdialog_view"), container, false);
        // bindViews must run first because every apply method writes to the view fields it fills.
        bindViews(view);
        applyTitle();
        applyContent();
        applyContent2();
        applyCancelButton();
        applySureButton();
        return view;
    }

    public OnContinueCancelClick getOnContinueCancelClick() {
        return cancelClickListener;
    }

    public void setOnContinueCancelClick(OnContinueCancelClick cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * The titlebg lookup is held only in a local variable. The click listeners attached here route
     * both buttons into onClick.
     */
    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(FYResUtils.getId("title"));
        contentView = (TextView) view.findViewById(FYResUtils.getId("content"));
        content2View = (TextView) view.findViewById(FYResUtils.getId("content2"));
        sureButton = (Button) view.findViewById(FYResUtils.getId("msure"));
        cancelButton = (Button) view.findViewById(FYResUtils.getId("mcancel"));
        RelativeLayout titleBg = (RelativeLayout) view.findViewById(FYResUtils.getId("titlebg"));
        verticalLine = view.findViewById(FYResUtils.getId("verticalline"));
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Each apply method follows the same pattern: text only if it is non-empty, size only if it is
     * non-zero, then visibility. The title is hidden when asked but never forced visible, so it
     * otherwise keeps the layout's visibility.
     */
    private void applyTitle() {
        String text = getTitleStr();
        int size = getTitleSize();
        if (!FYStringUtils.isEmpty(text)) {
            titleView.setText(text);
        }
        if (size != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        if (isTitleHide()) {
            titleView.setVisibility(View.GONE);
        }
    }

    private void applyContent() {
        String text = getContentStr();
        int size = getContentSize();
        if (!FYStringUtils.isEmpty(text)) {
            // linkWeb takes priority over html. When both are set, the content is still parsed as
            // HTML, and its links are also made clickable.
            if (linkWeb) {
                // The end offset passed is the length of the raw HTML source, not of the parsed
                // text. For example, "<a href='x'>Go</a>" is 18 characters of source but 2
                // characters of parsed text.
                setClickableHtml(FYAPP.getInstance().getApplication(), text, startLen, text.length());
            } else if (html) {
                // The two-argument fromHtml exists from API 24 (N). Older devices use the
                // deprecated one-argument form, which behaves like legacy mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    contentView.setText(Html.fromHtml(text));
                }
            } else {
                contentView.setText(text);
            }
        }
        if (size != 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        // Unlike the title, the content is set explicitly VISIBLE when it is not hidden.
        if (contentHide) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        // Only left alignment can be forced. Otherwise the gravity comes from the layout.
        if (contentLeft) {
            contentView.setGravity(Gravity.LEFT);
        }
    }

    private void applyContent2() {
        String text = getContent2Str();
        int size = getContent2Size();
        boolean isHide = isContent2Hide();
        if (!FYStringUtils.isEmpty(text)) {
            content2View.setText(text);
        }
        if (size != 0) {
            content2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        if (isHide) {
            content2View.setVisibility(View.GONE);
        } else {
            content2View.setVisibility(View.VISIBLE);
        }
    }

    private void applyCancelButton() {
        String text = getmCancelStr();
        int size = getmCancelSize();
        if (!FYStringUtils.isEmpty(text)) {
            cancelButton.setText(text);
        }
        if (size != 0) {
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        // Hiding either button also hides the vertical divider, so a single remaining button has
        // no separator beside it.
        if (mCancelHide) {
            verticalLine.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    private void applySureButton() {
        String text = getmSureStr();
        int size = getmSureSize();
        boolean isHide = isIsmSureHide();
        if (!FYStringUtils.isEmpty(text)) {
            sureButton.setText(text);
        }
        if (size != 0) {
            sureButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        if (isHide) {
            sureButton.setVisibility(View.GONE);
            verticalLine.setVisibility(View.GONE);
        } else {
            sureButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns anchor tags in the HTML into clickable spans that show no underline. Each span reports
     * its link's URL to webClickListener instead of opening it through the system.
     */
    private void setClickableHtml(Context context, String html, int startLen, int endLen) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(html);
        }
        contentView.setText(spanned);
        // LinkMovementMethod is what dispatches taps on ClickableSpans. Without it, the spans
        // built below would not respond.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is read back from the TextView so that the URL spans and their offsets come
        // from the text actually being displayed.
        Spannable spannableText = (Spannable) contentView.getText();
        URLSpan[] urls = spannableText.getSpans(startLen, endLen, URLSpan.class);
        // The builder copies the parsed text with a zero-width space appended. clearSpans then
        // strips every span, so only the click spans added in the loop remain.
        SpannableStringBuilder spannable = new SpannableStringBuilder(spanned).append("\u200b");
        spannable.clearSpans();
        for (URLSpan span : urls) {
            int flag = spannable.getSpanFlags(span);
            final String url = span.getURL();
            // The URL is captured in a final local, so each span reports its own link.
            FYNoLineClickSpan clickSpan = new FYNoLineClickSpan() {
                @Override
                public void onClick(View widget) {
                    webClickListener.onContinueClicked(url);
                }
            };
            // The start and end offsets are taken from spannableText, where the URL span still
            // exists. The builder's copy of that span was already removed by clearSpans.
            spannable.setSpan(clickSpan,
                    spannableText.getSpanStart(span),
                    spannableText.getSpanEnd(span), flag);
            spannable.removeSpan(span); // remove system url underlines
        }
        contentView.setText(spannable);
    }

    /**
     * onContinueClicked receives "msure" and onCancelClicked receives "cancel". The dialog
     * dismisses itself after either call.
     */
    public interface OnContinueCancelClick {
        void onContinueClicked(String flag);

        void onCancelClicked(String flag);
    }

    /**
     * Receives the href of the tapped link, exactly as returned by URLSpan.getURL.
     */
    public interface OnContinueWebClick {
        void onContinueClicked(String url);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after the dialog window exists, so window attributes set here override the
        // layout's own size.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = new DisplayMetrics();
        FYAPP.getInstance().getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is fixed at 320 dp, converted with the top activity's metrics.
        lp.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 320);
        String content = getContentStr();
        // A 224 dp height is applied when the content has fewer than 60 characters, or when
        // linkWeb is true. Otherwise, and when the content is empty, the window keeps the height
        // from its layout.
        if (!FYStringUtils.isEmpty(content)) {
            if (content.length() >= 60 && !linkWeb) {
                if (content.length() < 400 && linkWeb) {
                    lp.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 224);
                }
            } else {
                lp.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 224);
            }
        }
        window.setAttributes(lp);
    }
}
