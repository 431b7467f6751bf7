/*
 * Stand-in for the StateProgressBar view library (not served by the registries): it keeps the
 * state descriptions and the current state and shows them as one line of text, the current
 * state (or all, once completed) in the foreground colour.
 */
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class StateProgressBar extends TextView {
    public enum StateNumber { ONE, TWO, THREE, FOUR, FIVE }

    private String[] descriptions = new String[0];
    private StateNumber current = StateNumber.ONE;
    private boolean allCompleted;
    private int foreground = Color.BLACK;

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateDescriptionData(String[] data) { descriptions = data; show(); }
    public void setCurrentStateNumber(StateNumber number) { current = number; show(); }
    public void setForegroundColor(int color) { foreground = color; show(); }
    public void setCurrentStateDescriptionColor(int color) { setTextColor(color); }
    public void setAllStatesCompleted(boolean completed) { allCompleted = completed; show(); }

    public String[] getStateDescriptionData() { return descriptions; }
    public StateNumber getCurrentStateNumber() { return current; }
    public boolean isAllStatesCompleted() { return allCompleted; }

    private void show() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < descriptions.length; i++) {
            boolean done = allCompleted || i <= current.ordinal();
            if (i > 0) text.append("  ›  ");
            text.append(i == current.ordinal() && !allCompleted ? "[" + descriptions[i] + "]" : (done ? "✓ " : "") + descriptions[i]);
        }
        setText(text);
        setBackgroundColor(Color.argb(40, Color.red(foreground), Color.green(foreground), Color.blue(foreground)));
    }
}
