/*
 * Helpers for the dialog tests. show() and tap() idle the main looper, so the fragment commit,
 * view creation and any dismissal finish before assertions run. view() resolves ids by resource
 * name through FYResUtils, so a wrong name or view type fails only in the caller.
 */
package com.brivania.core.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;

import org.robolectric.util.ReflectionHelpers;

/**
 * Shows a dialog from an Activity's FragmentManager, as an app does, and reads what it shows.
 */
public final class FYDialogTestSupport {

    private FYDialogTestSupport() {
    }

    public static void show(Activity activity, DialogFragment dialog) {
        dialog.show(activity.getFragmentManager(), "dialog");
        // The transaction commits asynchronously; until the looper runs it, getDialog() has
        // nothing to return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends View> T view(DialogFragment dialog, String name) {
        return dialog.getDialog().findViewById(FYResUtils.getId(name));
    }

    public static String text(DialogFragment dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    public static void tap(DialogFragment dialog, String button) {
        // performClick runs the click listener even when the view is GONE.
        view(dialog, button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The attributes the window itself (its ViewRootImpl) was given. */
    public static WindowManager.LayoutParams window(DialogFragment dialog) {
        // getViewRootImpl is a hidden method, so it is called by reflection; the root exists only
        // after show() has attached the decor view.
        Object viewRoot = ReflectionHelpers.callInstanceMethod(dialog.getDialog().getWindow().getDecorView(), "getViewRootImpl");
        return ReflectionHelpers.getField(viewRoot, "mWindowAttributes");
    }
}
