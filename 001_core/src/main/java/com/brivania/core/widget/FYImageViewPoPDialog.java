/*
 * Shows a centered popup dialog of fixed size, holding a title, a content text, an image and a
 * confirm and a cancel button. Callers set text, size, color, visibility and backgrounds through
 * the setters before the dialog is shown. onCreateView inflates a layout looked up by name, binds
 * the views, then copies each stored setting onto its view. A button click calls the stored
 * callback and then dismisses. The back key and touches outside the window do not close the
 * dialog, so a button press is the user's way out.
 */
package com.brivania.core.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYImageViewPoPDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives both button clicks. It must be set before the dialog is shown, because onClick
     * calls it without a null check.
     */
    private FYSmallPoPDialog.OnContinueCancelClick onContinueCancelClick;//底部按钮回调实例

    //控件引用
    private TextView titleView;//提示标题
    private TextView contentView;//信息内容

    private Button sureButton;//确定按钮
    private Button cancelButton;//取消按钮
    private ImageView imageView;//图片

    //属性
    private String titleStr;//标题文字
    /**
     * Read as dp by showTitle. Zero, the default, keeps the text size from the layout.
     */
    private int titleSize;//标题字号
    /**
     * Color text passed to Color.parseColor, for example "#FF0000". Null or empty keeps the layout
     * color.
     */
    private String titleColor;//标题颜色
    private boolean titleHide;//标题是否隐藏


    private String contentStr;//内容文字
    private int contentSize;//内容字号
    private String contentColor;//内容颜色
    private boolean contentHide;//内容区是否隐藏

    private Drawable mCancelBg;//取消按钮背景
    private Drawable mSureBg;//确定按钮背景

    private boolean imageViewHide;//图片是否隐藏
    /**
     * Holds a drawable resource name, not a numeric id. showImage turns it into an id through
     * FYResUtils.getDrawableId.
     */
    private String imageViewDrawableId;//图片drawableId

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

    /**
     * Confirm button settings, read by showSureButton. They follow the same rules as the title:
     * empty text or color, or size 0, leaves the layout value in place.
     */
    private String mSureStr;
    private int mSureSize;
    private String mSureColor;
    private boolean mSureHide;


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

    /**
     * Cancel button settings, read by showCancelButton under the same rules as the confirm button.
     */
    private String mCancelStr;
    private int mCancelSize;
    private String mCancelColor;
    private boolean mCancelHide;

    /**
     * 绑定控件
     */
    private void bindViews(View view){
        // Views are found by resource names resolved at runtime through FYResUtils, so the layout
        // must contain views with these names. This must run before any show method, since those
        // methods use the fields set here.
        titleView= (TextView) view.findViewById(FYResUtils.getId("title"));
        contentView= (TextView) view.findViewById(FYResUtils.getId("content"));

        sureButton= (Button) view.findViewById(FYResUtils.getId("msure"));//确定按钮
        cancelButton= (Button) view.findViewById(FYResUtils.getId("mcancel"));//取消按钮
        imageView= (ImageView) view.findViewById(FYResUtils.getId("fybaseimgview"));//图片


        // Both buttons share this fragment as listener. onClick tells them apart by view id.
        sureButton.setOnClickListener(this); //设置点击监听
        cancelButton.setOnClickListener(this);


    }

    /**
     * 显示title
     */
    private void showTitle(){
        // Each setting changes the view only when it holds a value. A null or empty string, or a
        // size of 0, keeps what the layout defines.
        String titleStr=getTitleStr();
        int titleSize=getTitleSize();
        String titleColorStr=getTitleColor();
        if(!FYStringUtils.isEmpty(titleStr)){
            titleView.setText(titleStr);
        }
        if(titleSize!=0){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,titleSize);
        }
        if(!FYStringUtils.isEmpty(titleColorStr)){
            // Color.parseColor throws IllegalArgumentException on text it cannot parse, so a bad
            // color string fails while the view is being created.
            titleView.setTextColor(Color.parseColor(titleColorStr));
        }
        // Visibility is set in both branches, so the flag alone decides it, whatever the layout
        // says.
        if(isTitleHide()){
            titleView.setVisibility(View.GONE);
        }else {
            titleView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 显示content
     */

    private void showContent(){
        // Follows the same steps as showTitle, but the content getter returns the stored string
        // without passing it through clearNull.
        String contentstr=getContentStr();
        int contentSize=getContentSize();
        String contentColor=getContentColor();
        if(!FYStringUtils.isEmpty(contentstr)){
            contentView.setText(contentstr);
        }
        if(contentSize!=0){
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,contentSize);
        }
        if(!FYStringUtils.isEmpty(contentColor)){
            contentView.setTextColor(Color.parseColor(contentColor));
        }
        if(isContentHide()){
            contentView.setVisibility(View.GONE);
        }else {
            contentView.setVisibility(View.VISIBLE);
        }

    }

    /**
     *
     * 显示取消按钮
     */
    private void showCancelButton(){

        String cancelStr=getmCancelStr();
        int cancelSize=getmCancelSize();
        String cancelColor=getmCancelColor();

        if(!FYStringUtils.isEmpty(cancelStr)){
            cancelButton.setText(cancelStr);
        }
        if(cancelSize!=0){
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,cancelSize);
        }
        if(!FYStringUtils.isEmpty(cancelColor)){
            cancelButton.setTextColor(Color.parseColor(cancelColor));
        }
        // Reads the field directly, where the confirm button uses its getter; both give the same
        // value.
        if(mCancelHide){
            cancelButton.setVisibility(View.GONE);
        }
        else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        mCancelBg=getmCancelBg();
        // A custom background is applied only when one was set. Otherwise the layout's button
        // background stays.
        if(mCancelBg!=null){
            cancelButton.setBackground(mCancelBg);
        }

    }


    /**
     * 显示图片
     */
    private void showImage(){
        // The drawable is set as the view background rather than its image source, so it is scaled
        // to the view's bounds.
        if(!FYStringUtils.isEmpty(getImageViewdrawabeId())){
            Drawable drawable= FYResUtils.getDrawableRes(FYResUtils.getDrawableId(getImageViewdrawabeId()));
            imageView.setBackground(drawable);


        }
        // The hide flag is applied after loading, so a drawable can be set and still stay hidden.
        if(isImageViewHide()){
            imageView.setVisibility(View.GONE);
        }else {
            imageView.setVisibility(View.VISIBLE);
        }
    }



    /**
     *
     * 显示确定按钮
     */
    private void showSureButton(){

        String sureStr=getmSureStr();
        int sureSize=getmSureSize();
        String sureColor=getmSureColor();

        // Reads the background before any view change. It is applied last, after text, size, color
        // and visibility.
        mSureBg=getmSureBg();

        if(!FYStringUtils.isEmpty(sureStr)){
            sureButton.setText(sureStr);
        }
        if(sureSize!=0){
            sureButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,sureSize);
        }
        if(!FYStringUtils.isEmpty(sureColor)){
            sureButton.setTextColor(Color.parseColor(sureColor));
        }
        if(isIsmSureHide()){
            sureButton.setVisibility(View.GONE);
        }
        else {
            sureButton.setVisibility(View.VISIBLE);
        }
        if(mSureBg!=null){
            sureButton.setBackground(mSureBg);
        }

    }

    public Drawable getmCancelBg() {
        return mCancelBg;
    }

    public void setmCancelBg(Drawable mCancelBg) {
        this.mCancelBg = mCancelBg;
    }

    public Drawable getmSureBg() {
        return mSureBg;
    }

    public void setmSureBg(Drawable mSureBg) {
        this.mSureBg = mSureBg;
    }

    public boolean isImageViewHide() {
        return imageViewHide;
    }

    public void setImageViewHide(boolean imageViewHide) {
        this.imageViewHide = imageViewHide;
    }

    public String getImageViewdrawabeId() {
        return imageViewDrawableId;
    }

    public void setImageViewdrawabeId(String imageViewDrawableId) {
        this.imageViewDrawableId = imageViewDrawableId;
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
        // Unlike the other getters, passes the stored title through FYStringUtils.clearNull before
        // returning it.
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
        int id=view.getId();
        // Ids are compared against names resolved at runtime, not constants. The cancel button
        // passes the flag "cancel" and the confirm button passes "msure".
        if(id==FYResUtils.getId("mcancel")){
            onContinueCancelClick.onCancelClicked("cancel");
            // dismissAllowingStateLoss still closes the dialog if the host's state has already
            // been saved, where dismiss would throw.
            dismissAllowingStateLoss();

        }else if(id==FYResUtils.getId("msure")){
            onContinueCancelClick.onContinueClicked("msure");
            dismissAllowingStateLoss();

        }
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the window never close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // requestWindowFeature has to run before the dialog gets its content, which is why it is
        // called here in creation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //获取Window对象后，设置背景色透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //监听点击返回键、不让Dialog消失
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key's down event is how the listener keeps the dialog open.
                // Every other key returns false and gets default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                //如果不是back键正常响应
                return false;
            }
        });



        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {


        Dialog dialog = getDialog();
        // Asks again for no title on the dialog made in onCreateDialog, before the content view is
        // returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout is looked up by name through FYResUtils, not by a compiled R constant.
        View view = inflater.inflate(FYResUtils.getLayoutId("fybase_imagedialog_layoutwindow"), container, false);
        // The views are bound first because every show method below writes to the fields that
        // bindViews fills.
        bindViews(view);
        showTitle();
        showContent();
        showCancelButton();
        showSureButton();
        showImage();

        return view;
    }

    /**
     * 回调接口
     */
    public FYSmallPoPDialog.OnContinueCancelClick getOnContinueCancelClick() {
        return onContinueCancelClick;
    }

    public void setOnContinueCancelClick(FYSmallPoPDialog.OnContinueCancelClick onContinueCancelClick) {
        this.onContinueCancelClick = onContinueCancelClick;
    }


    @Override
    public void onStart() {

        // super.onStart shows the dialog, so its window exists and the attribute changes below can
        // take effect.
        super.onStart();	//调用父类onStart方法	

        Window window=getDialog().getWindow();
        // A transparent window background lets only the layout's own background show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm from the top activity's display. The width and height below are fixed dp values
        // and do not read dm.
        FYAPP.getInstance().getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        // Centers the window on the screen whatever its size.
        params.gravity = Gravity.CENTER;

        // The window is a fixed 335 by 314 dp, turned into pixels by FYDisplayUtil for the top
        // activity, so the size does not follow the content.
        int width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(),335);
        int height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(),314);
        params.width = width;
        params.height=height;
        // The changed params only take effect when they are written back to the window here.
        window.setAttributes(params);

    }


    /**
     * Declares the same two methods, each taking a flag string. The field and its setter use
     * FYSmallPoPDialog.OnContinueCancelClick, not this interface.
     */
    public interface OnContinueCancelClick {
        void onContinueClicked(String flag);

        void onCancelClicked(String flag);
    }


}
