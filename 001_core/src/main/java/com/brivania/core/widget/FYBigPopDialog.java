/*
 * Shows a modal dialog with a title, up to two body texts and cancel and confirm buttons, all
 * configured through setters before it is shown. Nothing is read from the setters after the view
 * is built: onCreateView inflates the layout by name, binds the views, and then applies each
 * section's text, size, color, visibility and background in turn. In each section, a zero size, an
 * empty string or a null drawable leaves the layout's default. The body can be scrolling plain
 * text, scrolling HTML, or HTML whose links are rerouted to OnContinueWebClick. Button taps report
 * to OnContinueCancelClick and dismiss the dialog, while onStart sizes the window from the type
 * constant and the game orientation setting.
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
 * 通用dialog弹窗
 * 标题,内容
 * 一个按钮or两个按钮
 */

public class FYBigPopDialog extends DialogFragment implements View.OnClickListener {

    private String titleStr;
    /**
     * Title text size in dip; 0 leaves the size set in the layout, and contentSize and
     * content2Size follow the same rule.
     */
    private int titleSize;
    /**
     * Color string passed to Color.parseColor, such as "#FF0000"; empty or null keeps the layout
     * color, and a string parseColor cannot read throws while the view is being built.
     */
    private String titleColor;
    /**
     * true sets the title GONE; false forces it VISIBLE even if the layout hides it, and the other
     * Hide flags behave the same way.
     */
    private boolean titleHide;

    private String contentStr;
    private int contentSize;
    private String contentColor;
    private boolean contentHide;

    private String content2Str;
    private int content2Size;
    private String content2Color;
    private boolean content2Hide;


    private String mCancelStr;
    private int mCancelSize;
    private String mCancelColor;
    private boolean mCancelHide;

    private String mSureStr;
    private int mSureSize;
    private String mSureColor;
    private boolean mSureHide;


    private TextView titleView;
    private TextView contentView;
    private TextView content2View;
    private Button cancelButton;
    private Button sureButton;

    /**
     * When true, the first body text is aligned left; false leaves the gravity set in the layout.
     */
    private boolean contentLeft;

    /**
     * When true, the body is parsed as HTML and its links call onContinueWebClick; this takes
     * precedence over html.
     */
    private boolean linkWeb;
    /**
     * Parses the body as HTML that scrolls but has no clickable links; ignored when linkWeb is
     * set.
     */
    private boolean html;

    /**
     * startLen is the offset in the rendered body from which link spans are collected.
     */
    private int startLen,enLen;//内容链接的开始位置以及结束位置

    /**
     * A null drawable keeps the button's background from the layout.
     */
    private Drawable mCancelDrawable,mSureDrawable;//取消以及继续两个按钮的drawable


    /**
     * Must be set before either button is tapped, because onClick calls it without a null check.
     */
    private OnContinueCancelClick onContinueCancelClick;
    /**
     * Must be set when linkWeb is true, because tapping a link calls it without a null check.
     */
    private OnContinueWebClick onContinueWebClick;

    /**
     * One of the FY_*_DIALOG constants; null or any other value takes the default sizes in
     * onStart.
     */
    private String type;//大小切换

    //最小弹窗
    public static final String FY_SMALL_DIALOG = "FY_SMALL_DIALOG";
    //最大弹窗
    public static final String FY_BIG_DIALOG = "FY_BIG_DIALOG";
    /**
     * Has no branch of its own in onStart, so it gets the same default size as a null type.
     */
    public static final String FY_ADAPTIVE_DIALOG = "FY_ADAPTIVE_DIALOG";
    //较大的弹窗
    public static final String FY_OVER_BIG_DIALOG = "FY_OVER_BIG_DIALOG";


    /**
     * Looks views up by id names resolved at run time, so the inflated layout must contain title,
     * content, content2, msure and mcancel. This must run before any apply method, because they
     * all write to these view fields.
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

    private void applyTitle() {
        String titleStr = getTitleStr();
        int titleSize = getTitleSize();
        String titleColor = getTitleColor();

        // An empty title keeps the layout's text rather than clearing it.
        if (!FYStringUtils.isEmpty(titleStr)) {
            titleView.setText(titleStr);
        }

        if (titleSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        }

        if (!FYStringUtils.isEmpty(titleColor)) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }

        if (isTitleHide()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the first body text, choosing among link-aware HTML, scrolling HTML and scrolling
     * plain text, then applies size, color, visibility and alignment.
     */
    private void applyContent() {
        String contentStr = getContentStr();
        int contentSize = getContentSize();
        String contentColor = getContentColor();
        boolean contentHide = isContentHide();

        if (!FYStringUtils.isEmpty(contentStr)) {

            // linkWeb is checked first, so html has no effect when both are set; the range
            // searched for links runs from startLen to the length of the raw string.
            if (linkWeb) {
                applyLinkedHtml(FYAPP.getInstance().getApplication(), contentStr, startLen, contentStr.length());
            } else {
                // Plain and HTML bodies scroll inside the TextView, while the link path installs
                // LinkMovementMethod instead.
                contentView.setVerticalScrollBarEnabled(true);
                contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
                if (html) {

                    // FROM_HTML_MODE_LEGACY on API 24+ gives the same parse as the one-argument
                    // fromHtml used on older devices.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        contentView.setText(Html.fromHtml(contentStr, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        contentView.setText(Html.fromHtml(contentStr));
                    }
                } else {
                    contentView.setText(contentStr);
                }
            }

        }

        if (contentSize != 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        }

        if (!FYStringUtils.isEmpty(contentColor)) {
            contentView.setTextColor(Color.parseColor(contentColor));
        }

        if (contentHide) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }

        if(contentLeft){
          contentView.setGravity(Gravity.LEFT);
        }

    }

    /**
     * Follows the same rules as the title: empty text, zero size and empty color keep the layout
     * defaults, and content2 is always plain text.
     */
    private void applyContent2() {
        String content2Str = getContent2Str();
        int content2Size = getContent2Size();
        String content2Color = getContent2Color();
        boolean content2Hide = isContent2Hide();

        if (!FYStringUtils.isEmpty(content2Str)) {
            content2View.setText(content2Str);
        }

        if (content2Size != 0) {
            content2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, content2Size);
        }

        if (!FYStringUtils.isEmpty(content2Color)) {
            content2View.setTextColor(Color.parseColor(content2Color));
        }

        if (content2Hide) {
            content2View.setVisibility(View.GONE);
        } else {
            content2View.setVisibility(View.VISIBLE);
        }
    }

    private void applyCancelButton() {
        String mCancelStr = getmCancelStr();
        int mCancelSize = getmCancelSize();
        String mCancelColor = getmCancelColor();
        Drawable mCancelDrawable = getmCanceldrawabe();

        boolean mCancelisHide = isIsmCancelHide();

        if (!FYStringUtils.isEmpty(mCancelStr)) {
            cancelButton.setText(mCancelStr);
        }

        if (mCancelSize != 0) {
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mCancelSize);
        }

        if (!FYStringUtils.isEmpty(mCancelColor)) {
            cancelButton.setTextColor(Color.parseColor(mCancelColor));
        }

        if (mCancelisHide) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        // The background is replaced only when a drawable was supplied; the sure button follows
        // the same rule.
        if(mCancelDrawable!=null){
            cancelButton.setBackground(mCancelDrawable);
        }
    }

    private void applySureButton() {
        String mSureStr = getmSureStr();
        int mSureSize = getmSureSize();
        String mSureColor = getmSureColor();
        Drawable mSuredrawable = getmSuredrawabe();
        boolean mSureHide = isIsmSureHide();

        if (!FYStringUtils.isEmpty(mSureStr)) {
            sureButton.setText(mSureStr);
        }

        if (mSureSize != 0) {
            sureButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSureSize);
        }

        if (!FYStringUtils.isEmpty(mSureColor)) {
            sureButton.setTextColor(Color.parseColor(mSureColor));
        }

        if (mSureHide) {
            sureButton.setVisibility(View.GONE);
        } else {
            sureButton.setVisibility(View.VISIBLE);
        }
        if(mSuredrawable!=null){
            sureButton.setBackground(mSuredrawable);
        }
    }


    /**
     * Renders htmlContent as HTML, then replaces every link found between start and end with an
     * FYNoLineClickSpan. A click on that span hands the link's URL to onContinueWebClick, so
     * URLSpan never handles the tap.
     */
    private void applyLinkedHtml(Context context, String htmlContent, int start, int end) {
        Spanned htmlText = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlText = Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY);
        } else {
            htmlText = Html.fromHtml(htmlContent);
        }
        contentView.setText(htmlText);
        // Setting a movement method makes the TextView keep its text as a Spannable, which the
        // cast below relies on; it also lets the replacement spans receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        Spannable htmlSpannable = (Spannable) contentView.getText();
        URLSpan[] urlSpans = htmlSpannable.getSpans(start, end, URLSpan.class);
        SpannableStringBuilder ss = new SpannableStringBuilder(htmlText);
        // The copy starts with no spans at all, so bold, color and other HTML styling is dropped
        // and only the rebuilt link spans remain.
        ss.clearSpans();
        for (final URLSpan urlSpan : urlSpans) {
            int newFlag = ss.getSpanFlags(urlSpan);
            final String url = urlSpan.getURL();
            FYNoLineClickSpan clickableSpan = new FYNoLineClickSpan() {
                @Override
                public void onClick(View widget) {
                    //链接点击
                    onContinueWebClick.onContinueClicked(url);
                }
            };
            // Positions come from the TextView's text, which holds the same characters as ss, so
            // the new span covers exactly the old link text; for "see <a href=\"u\">here</a>" it
            // covers "here", offsets 4 to 8.
            ss.setSpan(clickableSpan, htmlSpannable.getSpanStart(urlSpan), htmlSpannable.getSpanEnd(urlSpan), newFlag);
            ss.removeSpan(urlSpan);
        }

        // The movement method stays installed when the text is replaced, so the custom spans are
        // clickable.
        contentView.setText(ss);
    }

    /**
     * Button callbacks; the flag is "cancel" for the cancel button and "msure" for the confirm
     * button.
     */
    public interface OnContinueCancelClick {
        void onContinueClicked(String flag);

        void onCancelClicked(String flag);
    }

    /**
     * Receives the href of a tapped link in the body when linkWeb is on.
     */
    public interface OnContinueWebClick {
        void onContinueClicked(String url);
    }

    public boolean isHtml() {
        return html;
    }

    public void setHtml(boolean html) {
        this.html = html;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared with the tapped view's id. The
        // listener runs before the dialog is dismissed, and dismissAllowingStateLoss lets the
        // dialog close even after the host's state has been saved.
        if (v.getId() == FYResUtils.getId("mcancel")) {
            onContinueCancelClick.onCancelClicked("cancel");
            dismissAllowingStateLoss();
        } else if (v.getId() == FYResUtils.getId("msure")) {
            onContinueCancelClick.onContinueClicked("msure");
            dismissAllowingStateLoss();
        }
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

    public void setmSuredrawabe(Drawable mSureDrawable) {
        this.mSureDrawable = mSureDrawable;
    }

    public void setOnContinueWebClickClick(OnContinueWebClick onContinueWebClick) {
        this.onContinueWebClick = onContinueWebClick;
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

    public OnContinueCancelClick getOnContinueCancelClick() {
        return onContinueCancelClick;
    }

    public void setOnContinueCancelClick(OnContinueCancelClick onContinueCancelClick) {
        this.onContinueCancelClick = onContinueCancelClick;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside does not close the dialog and the key listener below swallows Back, so
        // the user closes it through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the down event keeps Dialog from starting to track Back, so the
                // matching up event does not cancel the dialog either; all other keys pass
                // through.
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
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_LAYOUT_IN_SCREEN lets the dialog window be laid out against the whole screen area
        // instead of inside system decorations.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        View view = inflater.inflate(FYResUtils.getLayoutId("fybase_big_popdialog_view"), container, false);

        // Every setter value is read once here, so calling a setter after the view has been
        // created does not change what is shown.
        bindViews(view);
        applyTitle();
        applyContent();
        applyContent2();
        applyCancelButton();
        applySureButton();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metric = new DisplayMetrics();
        FYAPP.getInstance().getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;

        // Sizes change only when there is body text; otherwise the window keeps the size the
        // framework gave it.
        if (!FYStringUtils.isEmpty(getContentStr())) {
            // With FY_GAME_ORIENTATION equal to "0", each type has a fixed width and height in dp,
            // such as 485 by 306 dp for FY_BIG_DIALOG, which dpToPxInt converts to pixels for the
            // top activity's density.
            if("0".equals(FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION)){
                if(FY_BIG_DIALOG.equals(type)){
                    params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 485);
                    params.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 306);
                }else if(FY_SMALL_DIALOG.equals(type)){
                    params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 330);
                    params.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 230);
                }else if(FY_OVER_BIG_DIALOG.equals(type)){
                    params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 485);
                    params.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 289);
                }else{
                    params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 330);
                    params.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 280);
                }
            }else {
                // Otherwise every type is 330 dp wide; FY_BIG_DIALOG and FY_OVER_BIG_DIALOG leave
                // the height unchanged, while the small and default types get 230 and 280 dp.
                if(FY_BIG_DIALOG.equals(type)){
                    params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 330);
                }else if(FY_OVER_BIG_DIALOG.equals(type)){
                    params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 330);
                } else if(FY_SMALL_DIALOG.equals(type)){
                    params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 330);
                    params.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 230);
                }else{
                    params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 330);
                    params.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 280);
                }
            }

        }
        // The attributes must be written back to the window for the new gravity and size to take
        // effect.
        window.setAttributes(params);
    }
}
