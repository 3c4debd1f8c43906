/*
 * Static view helpers: one bolds part of a string, and the other changes clipping all the way up a
 * view's ancestor chain.
 */
package com.fenlavo.billing.widget;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

public class WidgetUtils {

    /**
     * Bolds only the first occurrence. For example, "now" in "Pay now" spans 4 to 7. The substring
     * must occur in the text, since indexOf returns -1 otherwise.
     */
    public static SpannableString boldSubstring(String text, String substring) {
        SpannableString spanString = new SpannableString(text);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        int start = text.indexOf(substring);
        int end = start + substring.length();
        spanString.setSpan(boldSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Walks up parent by parent, setting both clip flags, until a parent is not a ViewGroup.
     */
    public static void setParentsClipping(View view, boolean clip) {
        while (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.setClipChildren(clip);
            viewGroup.setClipToPadding(clip);
            view = viewGroup;
        }
    }

}
