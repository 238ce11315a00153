/*
 * Covers the small dialog with HTML content and the progress dialog. It checks how texts, sizes
 * and colours set before show() reach their views, how the progress dialog's change and show
 * methods update views already on screen, and which taps dismiss. Each dialog gets its own
 * Listener, but all of them append to the one tags list.
 */
package com.brivania.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brivania.core.widget.FYDialogTestSupport.show;
import static com.brivania.core.widget.FYDialogTestSupport.tap;
import static com.brivania.core.widget.FYDialogTestSupport.text;
import static com.brivania.core.widget.FYDialogTestSupport.view;
import static com.brivania.core.widget.FYDialogTestSupport.window;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.FYTestSupport;
import com.brivania.core.utils.FYDisplayUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FYDialogs002Test {
    private Activity activity;
    private final List<String> tags = new ArrayList<>();

    /** Records what each dialog's buttons report. */
    private class Listener implements FYSmallPoPDialog.OnContinueCancelClick, FYProgressBarDialog.OnContinueCancelClick {
        @Override
        public void onContinueClicked(String tag) {
            tags.add(tag);
        }

        @Override
        public void onCancelClicked(String tag) {
            tags.add(tag);
        }

        /**
         * Required by FYProgressBarDialog's listener interface; it records like the other
         * callbacks, so an onChange call would shift the indices the progress test reads.
         */
        @Override
        public void onChange(String tag) {
            tags.add(tag);
        }
    }

    @Before
    public void setUp() {
        FYTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void smallDialogShowsHtmlAndReportsCancel() {
        FYSmallPoPDialog dialog = new FYSmallPoPDialog();
        dialog.setTitleStr("Update");
        // With setHtml(true) the content is parsed as HTML: "<b>New</b> levels" shows as "New
        // levels" with a bold StyleSpan over "New".
        dialog.setHtml(true);
        dialog.setContentStr("<b>New</b> levels");
        dialog.setContentSize(12);
        dialog.setmCancelSize(14);
        // Hiding sure also hides the divider "verticalline", as checked below.
        dialog.setIsmSureHide(true);
        dialog.setOnContinueCancelClick(new Listener());
        show(activity, dialog);

        assertTrue(view(dialog, "titlebg") instanceof RelativeLayout);
        assertEquals("Update", text(dialog, "title"));
        Spanned content = (Spanned) ((TextView) view(dialog, "content")).getText();
        assertEquals("New levels", content.toString());
        StyleSpan[] bold = content.getSpans(0, content.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(FYDisplayUtil.dpToPxInt(activity, 14), ((TextView) view(dialog, "mcancel")).getTextSize(), 0.5f);
        assertEquals(View.GONE, view(dialog, "msure").getVisibility());
        assertEquals(View.GONE, view(dialog, "verticalline").getVisibility());

        tap(dialog, "mcancel");
        assertEquals("cancel", tags.get(0));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void progressDialogUpdatesAndKeepsOpenOnSure() {
        FYProgressBarDialog dialog = new FYProgressBarDialog();
        dialog.setTitleStr("Downloading");
        dialog.setContentStr("Resources");
        dialog.setContent4Str("0%");
        dialog.setContent2Str("Waiting");
        dialog.setContent2Size(11);
        dialog.setContent2Color("#FF0000");
        dialog.setContentSize(12);
        // The progress dialog names its button size setters setCancelSize and setSureSize, without
        // the m prefix the other dialogs use.
        dialog.setCancelSize(14);
        dialog.setSureSize(16);
        dialog.setOnContinueCancelClick(new Listener());
        show(activity, dialog);

        assertEquals("Downloading", text(dialog, "title"));
        assertEquals("Resources", text(dialog, "content"));
        assertEquals("0%", text(dialog, "content4"));
        TextView content2 = view(dialog, "content2");
        assertEquals("Waiting", content2.getText().toString());
        assertEquals(FYDisplayUtil.dpToPxInt(activity, 11), content2.getTextSize(), 0.5f);
        assertEquals(0xFFFF0000, content2.getCurrentTextColor());
        assertEquals(FYDisplayUtil.dpToPxInt(activity, 14), ((TextView) view(dialog, "mcancel")).getTextSize(), 0.5f);
        assertEquals(FYDisplayUtil.dpToPxInt(activity, 16), ((TextView) view(dialog, "msure")).getTextSize(), 0.5f);
        // the width must reach the window (its ViewRootImpl), not only the attributes object
        assertEquals(FYDisplayUtil.dpToPxInt(activity, 320), window(dialog).width);

        // The same ProgressBar object is read before and after each change call, so the updates
        // must reach the view already on screen.
        ProgressBar bar = view(dialog, "progressBar");
        // 40 is set on the bar alone; each text label is set by its own call, not derived from the
        // progress value.
        dialog.changeProgress(40);
        dialog.changeContent2Str("40 of 100");
        dialog.changeContent3Str("2 MB/s");
        dialog.changeContent4Str("40%");
        assertEquals(40, bar.getProgress());
        assertEquals("40 of 100", text(dialog, "content2"));
        assertEquals("2 MB/s", text(dialog, "content3"));
        assertEquals("40%", text(dialog, "content4"));

        // showProgress switches between GONE and VISIBLE, never INVISIBLE.
        dialog.showProgress(false);
        assertEquals(View.GONE, bar.getVisibility());
        dialog.showProgress(true);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Unlike the other dialogs, sure reports "msure" but leaves the progress dialog shown.
        tap(dialog, "msure");
        assertEquals("msure", tags.get(0));
        assertTrue(dialog.isAdded());

        // Hiding sure removes verticalline but keeps v_line; hiding cancel then removes v_line as
        // well.
        dialog.showSureBtn(false);
        assertEquals(View.GONE, view(dialog, "verticalline").getVisibility());
        assertEquals(View.VISIBLE, view(dialog, "v_line").getVisibility());
        dialog.showCancelBtn(false);
        assertEquals(View.GONE, view(dialog, "v_line").getVisibility());

        // Cancel is GONE now, but performClick ignores visibility, so its listener still runs,
        // reports "cancel" and dismisses.
        tap(dialog, "mcancel");
        assertEquals("cancel", tags.get(1));
        assertFalse(dialog.isAdded());
    }
}
