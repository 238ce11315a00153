/*
 * Clickable text span that keeps the link colour; clearing the underline after super overrides the
 * link default.
 */
package com.brivania.core.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 无下划线的可点击文字,子类实现 onClick(View)
 */
public abstract class FYNoLineClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
