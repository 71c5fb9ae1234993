/*
 * Each string becomes an equal-width TextView whose tap selects its index. Adding states keeps the
 * current selection, or first selects index 0, without telling listeners.
 */
package com.davidmiguel.multistateswitch;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the multistateswitch library's MultiStateSwitch (not served by any registry): its
 * states are shown side by side, the first one starts selected, and tapping a state selects it
 * and tells the listeners its position and State.
 */
public class MultiStateSwitch extends LinearLayout {
    private final List<State> states = new ArrayList<>();
    private final List<StateListener> listeners = new ArrayList<>();
    private int selected = -1;

    public MultiStateSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addStatesFromStrings(List<String> texts) {
        for (String text : texts) {
            final int position = states.size();
            states.add(new State(text));
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            view.setPadding(8, 16, 8, 16);
            view.setOnClickListener(v -> selectState(position));
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        show(Math.max(selected, 0));
    }

    public void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    private void selectState(int position) {
        show(position);
        for (StateListener listener : listeners) {
            listener.onStateSelected(position, states.get(position));
        }
    }

    private void show(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            view.setBackgroundColor(i == position ? Color.parseColor("#1565C0") : Color.parseColor("#E0E0E0"));
            view.setTextColor(i == position ? Color.WHITE : Color.BLACK);
        }
    }
}
