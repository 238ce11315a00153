/*
 * A dialog fragment that shows a title, up to four lines of text, a progress bar and two buttons,
 * with its look set through stored values. Callers set these values through the set* methods and
 * then show the fragment. onCreateView inflates the layout, binds the views and runs the apply*
 * methods, which copy the values that are not empty, zero or rejected as colors onto the views.
 * After that, the change* and show* methods write straight to the live views and do nothing while
 * a view is still null. onCreateDialog and onStart give the window no title, a transparent
 * background, a centred 320 dp width, and block closing by an outside touch or by back.
 */
package com.brivania.core.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * 带进度显示的弹窗
 */
public class FYProgressBarDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Views found in bindViews. They are null until onCreateView runs, which is why each change*
     * and show* method checks its view first.
     */
    private TextView titleView, contentView,content2View,content3View,content4View;
    /**
     * Listener that onClick calls for both buttons. It is read with no null check, so it must be
     * set before either button can be pressed.
     */
    private OnContinueCancelClick continueCancelClick;
    private View vLine,verticalLine;
    private Button sureButton, cancelButton;
    //style
    private String titleStr,contentStr,content2Str,content4Str,url,type,cancelStr,sureStr,fileDirName,fileName;
    /**
     * Text sizes in dp. 0, the field default, leaves the size from the layout. startLen and enLen
     * are only stored and returned here.
     */
    private int titleSize,contentSize,content2Size,content4Size,cancelSize,sureSize,startLen,enLen;
    /**
     * Hide flags, read once when the view is created. The title flag only sets GONE when true, so
     * false keeps the layout's visibility. The other flags set VISIBLE or GONE either way.
     */
    private boolean titleHide,contentHide,content2Hide,content4Hide,cancelHide,sureHide,contentLeft;
    /**
     * Colors as strings. Each one is parsed with Color.parseColor only after
     * FYCoreConfigManager.isColor accepts it; otherwise the layout's color stays.
     */
    private String titleColor,contentColor,content2Color,content4Color,cancelColor,sureColor,progressBarColor;
    private Drawable cancelDrawable,sureDrawable;
    private boolean linkWeb,progressBarHide;
    private ProgressBar progressBar;

    /**
     * Looks up each id by name through FYResUtils. It must run before any apply* method, since
     * those dereference the fields set here.
     */
    private void bindViews(View view) {
        titleView =  (TextView) view.findViewById(FYResUtils.getId("title"));
        contentView =  (TextView) view.findViewById(FYResUtils.getId("content"));
        content2View =  (TextView) view.findViewById(FYResUtils.getId("content2"));
        content3View =  (TextView) view.findViewById(FYResUtils.getId("content3"));
        content4View =  (TextView) view.findViewById(FYResUtils.getId("content4"));

        verticalLine = view.findViewById(FYResUtils.getId("verticalline"));
        vLine = view.findViewById(FYResUtils.getId("v_line"));
        RelativeLayout llView =  (RelativeLayout) view.findViewById(FYResUtils.getId("titlebg"));
        sureButton = (Button) view.findViewById(FYResUtils.getId("msure"));
        cancelButton = (Button) view.findViewById(FYResUtils.getId("mcancel"));

        progressBar = (ProgressBar) view.findViewById(FYResUtils.getId("progressBar"));

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Picks the tint in two steps. An empty progressBarColor falls back to "#3c96ff", and a value
     * that isColor rejects falls back to "#1D67FA". For example, with progressBarColor null,
     * "#3c96ff" is tried and kept if isColor accepts it. Tint lists exist only from Lollipop on,
     * so older versions keep the layout's colors. On newer versions the track gets the fixed
     * "#fff0f2f9".
     */
    private void applyProgressBarStyle(){
        boolean hide = isProgressBarHide();
        String progressBarColorStr = FYStringUtils.isEmpty(getProgressBarColor()) ? "#3c96ff" : getProgressBarColor();
        if(!FYCoreConfigManager.isColor(progressBarColorStr)){
            progressBarColorStr = "#1D67FA";
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(progressBarColorStr)));
            progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#fff0f2f9")));
        }
        if(hide){
            progressBar.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the title settings onto titleView, skipping empty text, size 0 and colors that
     * isColor rejects, so the layout values remain for those. Unlike the other apply methods, it
     * never forces VISIBLE.
     */
    private void applyTitle() {
        String title = getTitleStr();
        int size = getTitleSize();

        if (!FYStringUtils.isEmpty(title)) titleView.setText(title);
        // COMPLEX_UNIT_DIP makes the value dp, so a size of 18 becomes 36 px on a density-2.0
        // screen.
        if (0 != size) titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        if (FYCoreConfigManager.isColor(getTitleColor())) titleView.setTextColor(Color.parseColor(getTitleColor()));
        if (titleHide) titleView.setVisibility(View.GONE);
    }

    /**
     * Follows the pattern of applyTitle, but sets visibility both ways from contentHide.
     * contentLeft switches the gravity to LEFT; when it is false the layout gravity stays. The
     * content3 setters also write contentHide and contentColor, so those setters change this view
     * too.
     */
    private void applyContent() {
        String content = getContentStr();
        int size = getContentSize();

        if (!FYStringUtils.isEmpty(content)) contentView.setText(content);
        if (0 != size) contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        if (FYCoreConfigManager.isColor(getContentColor())) contentView.setTextColor(Color.parseColor(getContentColor()));
        if (contentHide) contentView.setVisibility(View.GONE);else contentView.setVisibility(View.VISIBLE);
        if(contentLeft){
            contentView.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Styles the second content line. contentLeft is not applied here, and no method in this class
     * changes this view's gravity, so it keeps the layout's gravity.
     */
    private void applyContent2() {
        String content = getContent2Str();
        int size = getContent2Size();

        if (!FYStringUtils.isEmpty(content)) content2View.setText(content);
        if (0 != size) content2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        if (FYCoreConfigManager.isColor(getContent2Color())) content2View.setTextColor(Color.parseColor(getContent2Color()));
        if (content2Hide) content2View.setVisibility(View.GONE);else content2View.setVisibility(View.VISIBLE);
    }

    /**
     * Styles the fourth line with the same rules. It shares the contentLeft flag with the main
     * content, so both turn left-aligned together.
     */
    private void applyContent4() {
        String content = getContent4Str();
        int size = getContent4Size();

        if (!FYStringUtils.isEmpty(content)) content4View.setText(content);
        if (0 != size) content4View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        if (FYCoreConfigManager.isColor(getContent4Color())) content4View.setTextColor(Color.parseColor(getContent4Color()));
        if (content4Hide) content4View.setVisibility(View.GONE);else content4View.setVisibility(View.VISIBLE);
        if(contentLeft){
            content4View.setGravity(Gravity.LEFT);
        }
    }


    /**
     * Sets the text only when getCancelStr is non-empty; visibility follows cancelHide. The
     * divider views are not touched here, only in showCancelBtn and showSureBtn.
     */
    private void applyCancelButton() {
        String cancelStr = getCancelStr();
        // A size of 0 keeps the size from the layout.
        int size = getCancelSize();

        if (!FYStringUtils.isEmpty(cancelStr)) cancelButton.setText(cancelStr);
        if (0 != size) cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        if (FYCoreConfigManager.isColor(getCancelColor())) cancelButton.setTextColor(Color.parseColor(getCancelColor()));
        if (cancelHide) cancelButton.setVisibility(View.GONE);else cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the same rules as applyCancelButton, reading visibility through isSureHide.
     */
    private void applySureButton() {
        String sureStr = getSureStr();
        // A size of 0 keeps the size from the layout.
        int size = getSureSize();

        if (!FYStringUtils.isEmpty(sureStr)) sureButton.setText(sureStr);
        if (0 != size) sureButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        if (FYCoreConfigManager.isColor(getSureColor())) sureButton.setTextColor(Color.parseColor(getSureColor()));
        if (isSureHide()) sureButton.setVisibility(View.GONE);else sureButton.setVisibility(View.VISIBLE);
    }

    public boolean isProgressBarHide() {
        return progressBarHide;
    }

    /**
     * Read only in applyProgressBarStyle, so it must be set before the view is created.
     * Afterwards, use showProgressBar or showProgress.
     */
    public void setProgressBarHide(boolean progressBarHide) {
        this.progressBarHide = progressBarHide;
    }
    /**
     * Toggles only the live view and leaves the progressBarHide flag unchanged, so a recreated
     * view uses the stored flag again.
     */
    public void showProgressBar(boolean isShow){
        if(progressBar!=null){
            if(isShow){
                progressBar.setVisibility(View.VISIBLE);
            }else{
                progressBar.setVisibility(View.GONE);
            }
        }
    }
    public String getContent4Str() {
        return content4Str;
    }

    public void setContent4Str(String content4Str) {
        this.content4Str = content4Str;
    }

    /**
     * Writes straight to the shown view, including null or empty text, and leaves content4Str
     * unchanged.
     */
    public void changeContent4Str(String content4Str){
        if(content4View!=null){
            content4View.setText(content4Str);
        }
    }

    public int getContent4Size() {
        return content4Size;
    }

    public void setContent4Size(int content4Size) {
        this.content4Size = content4Size;
    }

    /**
     * Ignores zero and negative sizes. The other change*Size methods ignore only zero.
     */
    public void changeContent4Size(int size){
        if(content4View!=null&&size>0){
            content4View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public String getContent4Color() {
        return content4Color;
    }

    public void setContent4Color(String content4Color) {
        this.content4Color = content4Color;
    }

    /**
     * Drops any color that isColor rejects without a message, leaving the current color.
     */
    public void changeContent4Color(String content4Color){
        if(content4View!=null){
            if(FYCoreConfigManager.isColor(content4Color)){
                content4View.setTextColor(Color.parseColor(content4Color));
            }
        }
    }

    public boolean isContent4Hide() {
        return content4Hide;
    }

    public void setContent4Hide(boolean content4Hide) {
        this.content4Hide = content4Hide;
    }
    public void showContent4(boolean isShow){
        if(content4View!=null){
            if(isShow){
                content4View.setVisibility(View.VISIBLE);
            }else{
                content4View.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Replaces an empty name with "fileName" and stores it, so after the first call the field is
     * non-empty. For example, setFileName("") followed by getFileName() returns "fileName".
     * getFileDirName does the same with "fileDirName".
     */
    public String getFileName() {
        if(FYStringUtils.isEmpty(fileName)){
            fileName = "fileName";
        }
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileDirName() {
        if(FYStringUtils.isEmpty(fileDirName)){
            fileDirName = "fileDirName";
        }
        return fileDirName;
    }

    public void setFileDirName(String fileDirName) {
        this.fileDirName = fileDirName;
    }

    /**
     * Passes the value through FYStringUtils.clearNull before returning it. getType, getContentStr
     * and getTitleStr do the same; the other getters return the raw field.
     */
    public String getUrl() {
        return FYStringUtils.clearNull(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return FYStringUtils.clearNull(type);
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
    /**
     * Unlike applyContent, false here sets CENTER outright. Only the main content view changes,
     * not content4.
     */
    public void changeContentLeft(boolean contentLeft){
        if(contentView!=null){
            if(contentLeft){
                contentView.setGravity(Gravity.LEFT);
            }else{
                contentView.setGravity(Gravity.CENTER);
            }
        }
    }
    public String getContent2Str() {
        return content2Str;
    }

    public void setContent2Str(String content2Str) {
        this.content2Str = content2Str;
    }

    public void changeContent2Str(String content2Str){
        if(content2View!=null){
            content2View.setText(content2Str);
        }
    }

    public int getContent2Size() {
        return content2Size;
    }

    public void setContent2Size(int content2Size) {
        this.content2Size = content2Size;
    }
    public void changeContent2Size(int content2Size){
        if(content2View!=null&&content2Size!=0){
            content2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, content2Size);
        }
    }
    public String getContent2Color() {
        return content2Color;
    }

    public void setContent2Color(String content2Color) {
        this.content2Color = content2Color;
    }

    public void changeContent2Color(String content2Color){
        if(content2View!=null){
            if(FYCoreConfigManager.isColor(content2Color)){
                content2View.setTextColor(Color.parseColor(content2Color));
            }
        }
    }

    public boolean isContent2Hide() {
        return content2Hide;
    }

    public void setContent2Hide(boolean content2Hide) {
        this.content2Hide = content2Hide;
    }
    public void showContent2(boolean isShow){
        if(content2View!=null){
            if(isShow){
                content2View.setVisibility(View.VISIBLE);
            }else{
                content2View.setVisibility(View.GONE);
            }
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

    public interface OnContinueWebClick{
        public void onContinueClicked(String continueStr);
    }
    public void setOnContinueWebClickClick(OnContinueWebClick continueClick){
    }
    /**
     * Callback for the two buttons. onClick calls onCancelClicked with "cancel" and
     * onContinueClicked with "msure".
     */
    public interface OnContinueCancelClick{
        public void onContinueClicked(String continueStr);
        public void onCancelClicked(String cancelStr);
        public void onChange(String changeStr);
    }
    public String getContentStr() {
        return FYStringUtils.clearNull(contentStr);
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }
    /**
     * Changes only the live view. contentStr keeps the value that applyContent used.
     */
    public void changeContentStr(String contentStr){
        if(contentView!=null){
            contentView.setText(contentStr);
        }
    }
    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }
    public void changeContentSize(int contentSize){
        if(contentView!=null&&contentSize!=0){
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        }
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public void changeContentColor(String contentColor){
        if(contentView!=null){
            if(FYCoreConfigManager.isColor(contentColor)){
                contentView.setTextColor(Color.parseColor(contentColor));
            }
        }
    }

    public boolean isContentHide() {
        return contentHide;
    }

    public void setContentHide(boolean contentHide) {
        this.contentHide = contentHide;
    }
    public void showContent(boolean isShow){
        if(contentView!=null){
            if(isShow){
                contentView.setVisibility(View.VISIBLE);
            }else{
                contentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * content3View has no apply method. Its text, size, color and visibility come from the layout
     * until one of the content3 change or show methods runs after the view exists.
     */
    public void changeContent3Str(String content3Str){
        if(content3View!=null){
            content3View.setText(content3Str);
        }
    }
    /**
     * Content3 shares contentSize with the main content. Setting it here also changes the size
     * that applyContent uses at creation.
     */
    public int getContent3Size() {
        return contentSize;
    }

    public void setContent3Size(int contentSize) {
        this.contentSize = contentSize;
    }
    public void changeContent3Size(int contentSize){
        if(content3View!=null&&contentSize!=0){
            content3View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        }
    }

    /**
     * Like getContent3Size, these read and write contentColor, the main content's color. So
     * setContent3Color before display recolors the main content, while changeContent3Color affects
     * only content3View.
     */
    public String getContent3Color() {
        return contentColor;
    }

    public void setContent3Color(String contentColor) {
        this.contentColor = contentColor;
    }

    public void changeContent3Color(String contentColor){
        if(content3View!=null){
            if(FYCoreConfigManager.isColor(contentColor)){
                content3View.setTextColor(Color.parseColor(contentColor));
            }
        }
    }

    /**
     * Reads and writes contentHide, so setContent3Hide(true) before display hides the main content
     * view in applyContent. content3View's own visibility changes only through showContent3.
     */
    public boolean isConten3tHide() {
        return contentHide;
    }

    public void setContent3Hide(boolean contentHide) {
        this.contentHide = contentHide;
    }
    public void showContent3(boolean isShow){
        if(content3View!=null){
            if(isShow){
                content3View.setVisibility(View.VISIBLE);
            }else{
                content3View.setVisibility(View.GONE);
            }
        }
    }

    public boolean isTitleHide() {
        return titleHide;
    }

    public void setTitleHide(boolean titleHide) {
        this.titleHide = titleHide;
    }
    public void showTitle(boolean isShow){
        if(titleView!=null){
            if(isShow){
                titleView.setVisibility(View.VISIBLE);
            }else{
                titleView.setVisibility(View.GONE);
            }
        }
    }
    public String getTitleStr() {
        return FYStringUtils.clearNull(titleStr);
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }
    public void changeTitleStr(String titleStr){
        if(titleView!=null){
            titleView.setText(titleStr);
        }
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }
    public void changeTitleSize(int titleSize){
        if(titleView!=null&&titleSize!=0){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        }
    }
    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void changeTitleColor(String titleColor){
        if(titleView!=null){
            if(FYCoreConfigManager.isColor(titleColor)){
                titleView.setTextColor(Color.parseColor(titleColor));
            }
        }
    }

    public String getCancelStr() {
        return cancelStr;
    }

    public void setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
    }

    public int getCancelSize() {
        return cancelSize;
    }

    public void setCancelSize(int cancelSize) {
        this.cancelSize = cancelSize;
    }

    public void changeCancelSize(int cancelSize){
        if(cancelButton!=null&&cancelSize!=0){
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelSize);
        }
    }
    /**
     * Ignores empty or null text here, while changeSureStr sets whatever it is given.
     */
    public void changeCancelStr(String cancelStr){
        if(cancelButton!=null&&!FYStringUtils.isEmpty(cancelStr)){
            cancelButton.setText(cancelStr);
        }
    }
    public String getCancelColor() {
        return cancelColor;
    }

    public void setCancelColor(String cancelColor) {
        this.cancelColor = cancelColor;
    }
    public void changeCancelColor(String cancelColor){
        if(cancelButton!=null){
            if(FYCoreConfigManager.isColor(cancelColor)){
                cancelButton.setTextColor(Color.parseColor(cancelColor));
            }
        }
    }

    public boolean isCancelHide() {
        return cancelHide;
    }

    public void setCancelHide(boolean cancelHide) {
        this.cancelHide = cancelHide;
    }
    /**
     * Keeps the two divider views in step with the buttons. verticalLine is shown only when both
     * buttons are visible, and vLine is hidden only when both are gone. Example: with sure
     * visible, showCancelBtn(false) hides cancel and verticalLine but leaves vLine. Only
     * cancelButton is null-checked, so call this after onCreateView, when sureButton and both
     * lines exist too.
     */
    public void showCancelBtn(boolean isShow){
        if(cancelButton!=null){
            if(isShow){
                cancelButton.setVisibility(View.VISIBLE);
                vLine.setVisibility(View.VISIBLE);
                if(sureButton.getVisibility()==View.VISIBLE){
                    verticalLine.setVisibility(View.VISIBLE);
                }
            }else{
                cancelButton.setVisibility(View.GONE);
                verticalLine.setVisibility(View.GONE);
                if(sureButton.getVisibility()==View.GONE){
                    vLine.setVisibility(View.GONE);
                }
            }
        }
    }
    public Drawable getCanceldrawabe() {
        return cancelDrawable;
    }

    public void setCanceldrawabe(Drawable canceldrawabe) {
        this.cancelDrawable = canceldrawabe;
    }

    /**
     * Replaces the live background directly; no field is updated.
     */
    public void changeCancelBtnDrawable(Drawable newDrawable){
        if(cancelButton!=null){
            cancelButton.setBackground(newDrawable);
        }
    }

    public Drawable getSurDrawable() {
        return sureDrawable;
    }

    public void setSureDrawable(Drawable sureDrawable) {
        this.sureDrawable = sureDrawable;
    }
    public void changeSureBtnDrawable(Drawable newDrawable){
        if(sureButton!=null){
            sureButton.setBackground(newDrawable);
        }
    }

    public String getSureStr() {
        return sureStr;
    }

    public void setSureStr(String sureStr) {
        this.sureStr = sureStr;
    }
    public void changeSureStr(String sureStr){
        if(sureButton!=null){
            sureButton.setText(sureStr);
        }
    }

    public int getSureSize() {
        return sureSize;
    }

    public void setSureSize(int sureSize) {
        this.sureSize = sureSize;
    }

    public void changeSureSize(int sureSize){
        if(sureButton!=null&&sureSize!=0){
            sureButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sureSize);
        }
    }

    public String getSureColor() {
        return sureColor;
    }
    public void changeSureColor(String sureColor){
        if(sureButton!=null){
            if(FYCoreConfigManager.isColor(sureColor)){
                sureButton.setTextColor(Color.parseColor(sureColor));
            }
        }
    }
    public void setSureColor(String sureColor) {
        this.sureColor = sureColor;
    }

    public boolean isSureHide() {
        return sureHide;
    }

    public void setSureHide(boolean sureHide) {
        this.sureHide = sureHide;
    }
    /**
     * Mirrors showCancelBtn. For example, with cancel gone, showSureBtn(true) shows sure and vLine
     * but leaves verticalLine hidden.
     */
    public void showSureBtn(boolean isShow){
        if(sureButton!=null){
            if(isShow){
                sureButton.setVisibility(View.VISIBLE);
                vLine.setVisibility(View.VISIBLE);
                if(cancelButton.getVisibility()==View.VISIBLE){
                    verticalLine.setVisibility(View.VISIBLE);
                }
            }else{
                sureButton.setVisibility(View.GONE);
                verticalLine.setVisibility(View.GONE);
                if(cancelButton.getVisibility()==View.GONE){
                    vLine.setVisibility(View.GONE);
                }
            }
        }
    }

    public String getProgressBarColor() {
        return progressBarColor;
    }

    public void setProgressBarColor(String progressBarColor) {
        this.progressBarColor = progressBarColor;
    }
    /**
     * Unlike applyProgressBarStyle, there is no fallback color. A value that isColor rejects
     * leaves the tint as it was, and below Lollipop nothing changes.
     */
    public void changeProgressColor(String progressBarColor){
        if(progressBar!=null){
            if(FYCoreConfigManager.isColor(progressBarColor)){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(progressBarColor)));
                    progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#fff0f2f9")));
                }
            }
        }
    }

    /**
     * Has the same effect as showProgressBar: it changes the live view only, not progressBarHide.
     */
    public void showProgress(boolean isShow){
        if(progressBar!=null){
            if(isShow){
                progressBar.setVisibility(View.VISIBLE);
            }else{
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ProgressBar clamps the value to its range from 0 to its max. No max is set in this class, so
     * the max comes from the layout.
     */
    public void changeProgress(int progress){
        if(progressBar!=null){
            progressBar.setProgress(progress);
        }
    }

    /**
     * The ids come from FYResUtils at runtime, not from compile-time constants, so an if chain is
     * used instead of a switch. Cancel notifies the listener and then dismisses. Sure only
     * notifies, leaving the dialog open until closeDiolg is called. dismissAllowingStateLoss
     * avoids the exception dismiss would throw after state has been saved.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("mcancel")) {
            continueCancelClick.onCancelClicked("cancel");
            dismissAllowingStateLoss();
        } else if (id == FYResUtils.getId("msure")) {
            continueCancelClick.onContinueClicked("msure");
        }
    }

    /**
     * Builds the base dialog with no title bar and a transparent window background, so only the
     * inflated layout shows. It also stops an outside touch from closing the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Returning true for the back key's down event consumes it, so the back key does not close
        // the dialog. Any other key, and the back key's up event, returns false and gets default
        // handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return  dialog;
    }

    /**
     * Looks up the layout by name. bindViews must come first because the apply* calls use the
     * bound fields. The apply* calls read the stored set* values, so setters take effect only if
     * called before the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(FYResUtils.getLayoutId("fybase_progressbar_dialog"), container,
                false);
        bindViews(view);
        applyTitle();
        applyContent();
        applyContent2();
        applyCancelButton();
        applySureButton();
        applyProgressBarStyle();
        applyContent4();
        return view;
    }

    public OnContinueCancelClick getOnContinueCancelClick() {
        return continueCancelClick;
    }

    public void setOnContinueCancelClick(OnContinueCancelClick continueCancelClick) {
        this.continueCancelClick = continueCancelClick;
    }

    /**
     * Runs on each start, so the window's size, gravity and transparent background are set again
     * whenever the fragment starts. It needs FYAPP to return a top activity, which is dereferenced
     * with no check.
     */
    @Override
    public void onStart() {
        super.onStart();
        //size
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置window背景
        DisplayMetrics dm = new DisplayMetrics();
        FYAPP.getInstance().getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The dialog is 320 dp wide, converted to pixels for the top activity, which is about 640
        // px on a density-2.0 screen. The gravity and width are written back to the window.
        lp.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(),320);
        window.setAttributes(lp);
    }
    /**
     * Public way for callers to close the dialog, since the sure button does not dismiss it.
     * dismissAllowingStateLoss does not throw if called after onSaveInstanceState.
     */
    public void closeDiolg(){
        dismissAllowingStateLoss();
    }
}
