/*
 * Shows a leading text followed by a run of tappable link segments. setFormat stores the text and
 * the link strings, and shows plain text at once when the text is empty or there are no links.
 * build or buildSingleAgreement then builds a SpannableStringBuilder and puts a ClickableSpan on
 * each link. Each span reports its link's index to the OnLinkClickListener, uses linkTextColor and
 * has no underline. AntiSelectionSpan is set as the movement method so taps reach the spans. The
 * setters return this so they can be chained before build.
 */
package com.dalverix.android.common.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * TextView that appends clickable link segments after a leading text.
 */
public class AccessLinkTextView extends TextView {
    String formatStr;
    String[] formatArgs;
    OnLinkClickListener onLinkClickListener;
    /**
     * Holds a color resource id, not a color value; it is resolved with getResources().getColor
     * each time a span is drawn.
     */
    int linkTextColor = R.color.new_text_optional;

    public AccessLinkTextView(Context context) {
        this(context, null);
    }

    public AccessLinkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccessLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public AccessLinkTextView setFormat(String format, String... clickTextArgs) {
        this.formatStr = format;
        this.formatArgs = clickTextArgs;
        // If the text is empty or there are no links, the plain text is shown now. Otherwise
        // nothing is shown until build runs.
        if (!StringUtils.isNotEmpty(format) || clickTextArgs == null || clickTextArgs.length == 0) {
            setText(format);
        }
        return this;
    }

    public AccessLinkTextView setLinkClickTextColor(int color) {
        this.linkTextColor = color;
        return this;
    }

    public AccessLinkTextView setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
        return this;
    }

    /**
     * Uses the same guard as setFormat, so in that case it leaves the plain text already set.
     */
    public void build() {
        if (!StringUtils.isNotEmpty(formatStr) || formatArgs == null || formatArgs.length == 0)
            return;
        String allAgreeText = formatStr;
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(allAgreeText);
        for (int i = 0; i < formatArgs.length; i++) {
            // Example: text "Agree " with links "Terms" and "Privacy". The first span covers 6 to
            // 12, which includes the separator. The second covers 12 to 19.
            int start = allAgreeText.length();
            allAgreeText = allAgreeText + formatArgs[i];
            spannableBuilder.append(formatArgs[i]);
            // A full-width comma is added only when a next link exists and is non-empty. It falls
            // inside the current link's span, so tapping the comma also fires that link.
            if (i < formatArgs.length - 1 && StringUtils.isNotEmpty(formatArgs[i + 1])) {
                allAgreeText +="\uff0c";
                spannableBuilder.append("\uff0c");
            }
            int end = allAgreeText.length();
            // Copies i into a separate variable so the anonymous span can capture it.
            int pos = i;
            spannableBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(onLinkClickListener != null)
                        onLinkClickListener.onLinkClick(AccessLinkTextView.this, pos);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(linkTextColor));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannableBuilder);
        // Taps on a ClickableSpan are only delivered through a movement method.
        setMovementMethod(AntiSelectionSpan.getInstance());
    }

    /**
     * Uses text.get(0) as the prefix, the stored links with no separators between them, and
     * text.get(1) as an optional suffix; later elements are ignored. formatArgs must already be
     * set by setFormat, because Arrays.asList on null throws NullPointerException.
     */
    public void buildSingleAgreement(List<String> text) {
        if (text.isEmpty()) return;
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text.get(0));
        List<String> list = Arrays.asList(formatArgs);
        for (int i = 0; i < list.size(); i++) {
            appendAgreement(spannableBuilder, list.get(i), i);
        }
        if(text.size() > 1){
            spannableBuilder.append(text.get(1));
        }
        setText(spannableBuilder);
        setMovementMethod(AntiSelectionSpan.getInstance());
    }

    public interface OnLinkClickListener {
        void onLinkClick(AccessLinkTextView textView, int linkIndex);
    }

    /**
     * The span covers exactly displayName. index is the link's position in formatArgs and is
     * passed unchanged to the listener.
     */
    private void appendAgreement(SpannableStringBuilder ssb, final String displayName, final int index) {
        int start = ssb.length();
        ssb.append(displayName);
        int end = ssb.length();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(onLinkClickListener != null)
                    onLinkClickListener.onLinkClick(AccessLinkTextView.this, index);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(linkTextColor));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
