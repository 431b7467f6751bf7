/*
 * Stand-in for the Toasty library (not served by the registries): each kind of message is a
 * plain android.widget.Toast with the given text; the icon flag is accepted and not drawn.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Each of the twelve overloads goes to make, so success, error, warning and info all give the same
 * plain toast, unlike Toasty, which styles each kind with its own colour.
 */
public class Toasty {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static Toast success(Context context, CharSequence message) { return make(context, message, LENGTH_SHORT); }
    public static Toast success(Context context, CharSequence message, int duration) { return make(context, message, duration); }
    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) { return make(context, message, duration); }
    public static Toast error(Context context, CharSequence message) { return make(context, message, LENGTH_SHORT); }
    public static Toast error(Context context, CharSequence message, int duration) { return make(context, message, duration); }
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) { return make(context, message, duration); }
    public static Toast warning(Context context, CharSequence message) { return make(context, message, LENGTH_SHORT); }
    public static Toast warning(Context context, CharSequence message, int duration) { return make(context, message, duration); }
    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) { return make(context, message, duration); }
    public static Toast info(Context context, CharSequence message) { return make(context, message, LENGTH_SHORT); }
    public static Toast info(Context context, CharSequence message, int duration) { return make(context, message, duration); }
    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) { return make(context, message, duration); }

    private static Toast make(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
