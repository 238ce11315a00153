/*
 * Resolves Android resources for the running application through the Application held by the FYAPP
 * singleton, so callers need no Context of their own. Most lookups turn a resource name into an id
 * with Resources.getIdentifier in the app's own package, and the typed getters then load
 * drawables, colors, strings and dimensions from an id; getStringRes(String) chains the two steps.
 * Styleable entries are found by reading the generated R class through reflection instead. FYAPP
 * must already hold its Application before any method here is called.
 */
package com.brivania.core.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.brivania.core.base.FYAPP;

import java.lang.reflect.Field;

/**
 * Resource的获取工具类
 */
public class FYResUtils {

    /**
     * 获取 Drawable 资源，可以兼容低版本
     *
     * @return Drawable
     */
    public static Drawable getDrawableRes(int resId) {
        return ContextCompat.getDrawable(FYAPP.getInstance().getApplication(), resId);
    }

    public static int getColorRes(int colorId) {
        return ContextCompat.getColor(FYAPP.getInstance().getApplication(), colorId);
    }

    public static String getStringRes(int strId) {
        return FYAPP.getInstance().getApplication().getResources().getString(strId);
    }

    /**
     * A null or empty alias returns an empty string without any lookup; otherwise the name is
     * resolved in the string type of the app package, so "app_name" becomes the id of
     * R.string.app_name and then its text.
     */
    public static String getStringRes(String alias) {
        if (FYStringUtils.isEmpty(alias)) {
            return "";
        }
        return getStringRes(getStringId(alias));
    }

    public static int getAnimRes(String name) {
        // getIdentifier gives 0 when no anim resource with that name exists in the app package;
        // getAnimId performs the same lookup.
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(name, "anim", FYAPP.getInstance().getApplication().getPackageName());
    }

    public static int getDimensionPixelSize(int resId) {
        return FYAPP.getInstance().getApplication().getResources().getDimensionPixelSize(resId);
    }

    public static float getDimension(int resId) {
        return FYAPP.getInstance().getApplication().getResources().getDimension(resId);
    }

    public static int getLayoutId(String name) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(name, "layout", FYAPP.getInstance().getApplication().getPackageName());
    }

    public static int getStringId(String name) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(name, "string", FYAPP.getInstance().getApplication().getPackageName());
    }

    public static int getDrawableId(String name) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(name, "drawable", FYAPP.getInstance().getApplication().getPackageName());
    }

    public static int getStyleId(String name) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(name, "style", FYAPP.getInstance().getApplication().getPackageName());
    }

    public static int getStyleable(String name) {
        // Returns the reflected value of R.styleable.<name>, or 0 when getResourceIdNew finds
        // nothing or fails.
        Object ob = getResourceIdNew(name, "styleable");
        if (ob != null)
            return (int) ob;
        else
            return 0;
    }

    public static int getAnimId(String name) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(name, "anim", FYAPP.getInstance().getApplication().getPackageName());
    }

    public static int getId(String name) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(name, "id", FYAPP.getInstance().getApplication().getPackageName());
    }

    public static int getColorId(String name) {
        return FYAPP.getInstance().getApplication().getResources().getIdentifier(name, "color", FYAPP.getInstance().getApplication().getPackageName());
    }

    /**
     * Builds the class name <package>.R, scans its nested classes for one whose simple name equals
     * className (such as "styleable" or "id"), then scans that class's public fields for one named
     * symbol and returns the static field's value as an Object. For ("title", "id") it returns the
     * value of R.id.title. It returns null both when nothing matches and when any reflection step
     * throws, so callers cannot tell the two cases apart.
     */
    public static Object getResourceIdNew(String symbol, String className) {
        String r = FYAPP.getInstance().getApplication().getPackageName() + ".R";
        try {
            Class[] cc = Class.forName(r).getClasses();
            for (Class c : cc) {
                if (c.getSimpleName().equals(className)) {
                    Field[] fields = c.getFields();
                    for (Field f : fields) {
                        if (f.getName().equals(symbol)) {
                            return f.get(null);
                        }
                    }
                }
            }
            return null;//未找到
        } catch (Exception e) {
            return null;
        }
    }
}
