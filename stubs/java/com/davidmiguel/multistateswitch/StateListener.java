package com.davidmiguel.multistateswitch;

/**
 * Stand-in for the multistateswitch library's StateListener (not served by any registry): told
 * which state was selected.
 */
public interface StateListener {
    void onStateSelected(int position, State state);
}
