/*
 * Drives the four dialog types through show, tap and dismiss on a Robolectric Activity, then reads
 * back texts, sizes, colours and window dimensions. Every dialog reports button and link taps to
 * the one Listener, which appends each tag to tags, so tests read tags.get(0). Sizes given in dp
 * are compared in pixels through px(). Window sizes are read from the attributes the window
 * actually received. Orientation is global config and is changed through setOrientation before the
 * dialogs are built.
 */
package com.brivania.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.brivania.core.widget.FYDialogTestSupport.show;
import static com.brivania.core.widget.FYDialogTestSupport.tap;
import static com.brivania.core.widget.FYDialogTestSupport.text;
import static com.brivania.core.widget.FYDialogTestSupport.view;
import static com.brivania.core.widget.FYDialogTestSupport.window;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivania.core.FYTestSupport;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYDisplayUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FYDialogsTest {
    private Activity activity;
    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> tags = new ArrayList<>();
    private final Listener listener = new Listener();

    /** Records what each dialog's buttons and links report. */
    private class Listener implements FYBigPopDialog.OnContinueCancelClick, FYOverBigPopDialog.OnContinueCancelClick,
            FYSmallPoPDialog.OnContinueCancelClick, FYBigPopDialog.OnContinueWebClick {
        /**
         * The web-click interface is met by these same String methods, so a tapped link's URL also
         * lands in tags.
         */
        @Override
        public void onContinueClicked(String tag) {
            // The sure button reports "msure" and the cancel button reports "cancel", so the tag
            // alone tells them apart.
            tags.add(tag);
        }

        @Override
        public void onCancelClicked(String tag) {
            tags.add(tag);
        }
    }

    @Before
    public void setUp() {
        FYTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Converts dp to whole pixels at the Activity's density, matching how the sizes passed to the
     * dialogs are compared.
     */
    private int px(int dp) {
        return FYDisplayUtil.dpToPxInt(activity, dp);
    }

    private static void setOrientation(String orientation) {
        FYCoreConfigManager.getInstance().setGameOrientation(orientation);
        // The setter only stores the value; init() reloads it, so the next dialog built picks it
        // up.
        FYCoreConfigManager.getInstance().init();
    }

    @Test
    public void bigDialogShowsTextsAndReportsSure() {
        FYBigPopDialog dialog = new FYBigPopDialog();
        dialog.setTitleStr("Notice");
        dialog.setTitleSize(20);
        dialog.setTitleColor("#FF0000");
        dialog.setContentStr("Body");
        dialog.setContent2Str("Small print");
        dialog.setmSureStr("Go");
        // Hides the cancel button; the check below expects GONE, not INVISIBLE.
        dialog.setIsmCancelHide(true);
        dialog.setOnContinueCancelClick(listener);
        show(activity, dialog);

        assertEquals("Notice", text(dialog, "title"));
        TextView title = view(dialog, "title");
        // "#FF0000" parses to opaque red, 0xFFFF0000.
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
        // Size 20 is treated as dp, so at density 2 it becomes 40 px; the 0.5 delta absorbs float
        // rounding.
        assertEquals(px(20), title.getTextSize(), 0.5f);
        assertEquals("Body", text(dialog, "content"));
        assertEquals("Small print", text(dialog, "content2"));
        assertEquals("Go", text(dialog, "msure"));
        assertEquals(View.GONE, view(dialog, "mcancel").getVisibility());

        tap(dialog, "msure");
        assertEquals("msure", tags.get(0));
        // Tapping sure also dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void overBigDialogHidesTitleAndReportsCancel() {
        FYOverBigPopDialog dialog = new FYOverBigPopDialog();
        dialog.setTitleHide(true);
        dialog.setContentStr("Body");
        dialog.setOnContinueCancelClick(listener);
        show(activity, dialog);

        assertEquals(View.GONE, view(dialog, "title").getVisibility());
        assertEquals("Body", text(dialog, "content"));
        tap(dialog, "mcancel");
        // Cancel reports "cancel", not the view name "mcancel".
        assertEquals("cancel", tags.get(0));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void imageDialogShowsDrawableByName() {
        FYImageViewPoPDialog dialog = new FYImageViewPoPDialog();
        dialog.setTitleStr("Picture");
        dialog.setImageViewdrawabeId("fy_test_image");
        dialog.setOnContinueCancelClick(listener);
        show(activity, dialog);

        assertEquals("Picture", text(dialog, "title"));
        ImageView image = view(dialog, "fybaseimgview");
        assertEquals(0xFF1D67FA, ((ColorDrawable) image.getBackground()).getColor());
        assertEquals(px(335), window(dialog).width);
        assertEquals(px(314), window(dialog).height);
        tap(dialog, "mcancel");
        assertEquals("cancel", tags.get(0));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void smallDialogShowsTextsAndReportsSure() {
        FYSmallPoPDialog dialog = new FYSmallPoPDialog();
        dialog.setTitleStr("Hi");
        dialog.setContentStr("Short");
        dialog.setContent2Hide(true);
        dialog.setOnContinueCancelClick(listener);
        show(activity, dialog);

        assertEquals("Hi", text(dialog, "title"));
        assertEquals(View.GONE, view(dialog, "content2").getVisibility());
        assertEquals(px(320), window(dialog).width);
        assertEquals(px(224), window(dialog).height);
        tap(dialog, "msure");
        assertEquals("msure", tags.get(0));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void buttonsTakeTheirOwnTextSizes() {
        // Content, cancel and sure get three different sizes (12, 14, 16), so a dialog that
        // applied one size to the wrong view fails.
        FYBigPopDialog big = new FYBigPopDialog();
        big.setContentSize(12);
        big.setmCancelSize(14);
        big.setmSureSize(16);
        FYOverBigPopDialog overBig = new FYOverBigPopDialog();
        overBig.setContentSize(12);
        overBig.setmCancelSize(14);
        overBig.setmSureSize(16);
        FYImageViewPoPDialog image = new FYImageViewPoPDialog();
        image.setContentSize(12);
        image.setmCancelSize(14);
        image.setmSureSize(16);
        FYSmallPoPDialog small = new FYSmallPoPDialog();
        small.setContentSize(12);
        small.setmCancelSize(14);
        small.setmSureSize(16);

        // All four dialogs stay shown under the one tag "dialog"; each lookup goes through that
        // dialog's own getDialog().
        for (DialogFragment dialog : new DialogFragment[]{big, overBig, image, small}) {
            show(activity, dialog);
            assertEquals(px(14), ((TextView) view(dialog, "mcancel")).getTextSize(), 0.5f);
            assertEquals(px(16), ((TextView) view(dialog, "msure")).getTextSize(), 0.5f);
        }
    }

    @Test
    public void windowSizesFollowTypeAndOrientation() {
        // Window size depends on both the type constant and the orientation read at init, so each
        // block sets the orientation before building its dialogs.
        setOrientation("0");
        FYBigPopDialog big = new FYBigPopDialog();
        big.setType(FYBigPopDialog.FY_BIG_DIALOG);
        big.setContentStr("Body");
        show(activity, big);
        assertEquals(px(485), window(big).width);
        assertEquals(px(306), window(big).height);

        FYOverBigPopDialog overBig = new FYOverBigPopDialog();
        overBig.setType(FYOverBigPopDialog.FY_OVER_BIG_DIALOG);
        overBig.setContentStr("Body");
        show(activity, overBig);
        assertEquals(px(485), window(overBig).width);
        assertEquals(px(289), window(overBig).height);

        setOrientation("1");
        FYBigPopDialog portrait = new FYBigPopDialog();
        portrait.setType(FYBigPopDialog.FY_BIG_DIALOG);
        portrait.setContentStr("Body");
        show(activity, portrait);
        assertEquals(px(330), window(portrait).width);
        // Under "1" the big type keeps a fixed 330 dp width but lets its height wrap the content.
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, window(portrait).height);

        // There is no setType call here, so this pins the size an over-big dialog gets when no
        // type is set.
        FYOverBigPopDialog portraitDefault = new FYOverBigPopDialog();
        portraitDefault.setContentStr("Body");
        show(activity, portraitDefault);
        assertEquals(px(330), window(portraitDefault).width);
        assertEquals(px(280), window(portraitDefault).height);
    }

    @Test
    public void linkContentReportsTappedUrl() {
        FYBigPopDialog dialog = new FYBigPopDialog();
        dialog.setLinkWeb(true);
        // HTML anchor text; with setLinkWeb(true) the dialog renders it and routes taps on the
        // link to the web-click listener.
        dialog.setContentStr("Read <a href=\"https://example.org/terms\">the terms</a> first");
        dialog.setOnContinueWebClickClick(listener);
        show(activity, dialog);

        TextView content = view(dialog, "content");
        Spanned shown = (Spanned) content.getText();
        assertEquals("Read the terms first", shown.toString());
        // No URLSpan may remain, because a URLSpan's onClick would start a view intent instead of
        // reporting to the listener.
        assertEquals(0, shown.getSpans(0, shown.length(), URLSpan.class).length);
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("the terms", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        links[0].onClick(content);
        assertEquals("https://example.org/terms", tags.get(0));
        // Unlike a button tap, following a link leaves the dialog shown.
        assertTrue(dialog.isAdded());
        // "dialog" is the tag FYDialogTestSupport.show commits under.
        assertSame(dialog, activity.getFragmentManager().findFragmentByTag("dialog"));
    }
}
