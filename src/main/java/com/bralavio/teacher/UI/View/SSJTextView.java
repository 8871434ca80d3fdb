/*
 * Draws the text itself, stretching each soft-wrapped line except the last one to the full view
 * width by spreading the spare space evenly between characters. onDraw walks the Layout line by
 * line, advancing a baseline field by a line height built from font metrics and the layout's
 * spacing. drawJustifiedLine reads the baseline and measuredWidth fields set there. Lines ending
 * in a newline, and the last line, are drawn unchanged from x = 0. super.onDraw is not called, so
 * only this plain text in the current text colour is painted.
 */
package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

public class SSJTextView extends AppCompatTextView {

    /**
     * Baseline y of the line being drawn; onDraw sets and advances it, and drawJustifiedLine reads
     * it.
     */
    private int baseline;
    /**
     * Right edge that justified lines stretch to, refreshed at the start of each onDraw.
     */
    private int measuredWidth;

    public SSJTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /***
     * 绘制行的两端对齐
     * @param canvas
     * @param lineStart
     * @param lineText
     * @param lineWidth
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart, String lineText,
                                   float lineWidth) {
        // Running x position, advanced past each piece as it is drawn.
        float subx = 0;
        // Two leading ASCII spaces are replaced by a drawn no-break space plus a space. Those two
        // characters are then cut from the line.
        if (hasIndent(lineStart, lineText)) {
            canvas.drawText("\u00a0 ", subx, baseline, getPaint());
            float sublen = StaticLayout.getDesiredWidth("\u00a0 ",
                    getPaint());
            lineText = lineText.substring(2);
            subx += sublen;
        }
        // Counts two leading characters with code 12288. They are drawn at natural width and left
        // out of the spacing loop.
        int indents = 0;
        int len = lineText.length();
        if ((len > 2) && (lineText.charAt(0) == 12288)
                && (lineText.charAt(1) == 12288)) {
            indents = 2;
            String subTxt = lineText.substring(0, indents);

            float sublen = StaticLayout.getDesiredWidth(subTxt, getPaint());
            canvas.drawText(subTxt, subx, baseline, getPaint());
            subx += sublen;
        }

        // 每行文本加空格
        int justifyLen = lineText.length() - indents - 1;
        // The spare width is shared among the gaps between the remaining characters. Example:
        // measured width 500, natural width 440 and 13 characters with no indent give 12 gaps and
        // 5 px extra per gap.
        float totalPaddingLen = measuredWidth - lineWidth;
        float newCharSpacing = totalPaddingLen / justifyLen;

        // Each character is drawn on its own at its desired width, followed by the extra spacing,
        // so the last character lands near the right edge.
        for (int i = indents; i < lineText.length(); i++) {
            String c = String.valueOf(lineText.charAt(i));

            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, subx, baseline, getPaint());
            subx += cw + newCharSpacing;
        }
    }

    /**
     * True only for lines of more than three characters that start with two ASCII spaces.
     */
    private boolean hasIndent(int lineStart, String lineText) {
        return (lineText.length() > 3) && (lineText.charAt(0) == ' ')
                && (lineText.charAt(1) == ' ');
    }

    /*
     * 用来判断是否是一段内的最后一行
     */
    private boolean isSoftWrapped(String lineText) {
        // A line counts as soft-wrapped unless it ends in '\n'; null or empty text returns false,
        // so such a line is drawn plainly.
        if ((lineText == null) || (lineText.length() == 0)) {
            return false;
        }
        return lineText.charAt(lineText.length() - 1) != '\n';
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        // The full measured width, padding included, is the target for justified lines.
        measuredWidth = getMeasuredWidth();
        String content = getText().toString();

        // The first baseline sits one text size, in pixels, below the top of the view.
        baseline = 0;
        baseline += getTextSize();

        Layout layout = getLayout();
        // Before layout exists, nothing is drawn.
        if (layout == null) {
            return;
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Example: descent minus ascent of 37.3 rounds up to 38; with multiplier 1.2 and add 4,
        // the step is (int)(4 + 45.6) = 49.
        int lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        lineHeight = (int) (layout.getSpacingAdd() + layout
                .getSpacingMultiplier() * lineHeight);

        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);

            // Natural width of this line's slice, used to size the gaps when the line is
            // justified.
            float width = StaticLayout.getDesiredWidth(content, lineStart,
                    lineEnd, getPaint());

            String readyForDraw = content.substring(lineStart, lineEnd);
            // Only lines before the last one can be justified, and only when they are
            // soft-wrapped.
            if (i < layout.getLineCount() - 1) {
                if (isSoftWrapped(readyForDraw)) {
                    drawJustifiedLine(canvas, lineStart, readyForDraw, width);
                } else {
                    canvas.drawText(readyForDraw.toString(), 0, baseline, textPaint);
                }

            } else // 段落的最后一行，直接画
            {
                canvas.drawText(readyForDraw.toString(), 0, baseline, textPaint);
            }

            // Every line, justified or not, moves the baseline down by the same step.
            baseline += lineHeight;
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
