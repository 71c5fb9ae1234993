package com.davidmiguel.multistateswitch;

/**
 * Stand-in for the multistateswitch library's State (not served by any registry): one labelled
 * state of a MultiStateSwitch.
 */
public class State {
    private final CharSequence text;

    public State(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
