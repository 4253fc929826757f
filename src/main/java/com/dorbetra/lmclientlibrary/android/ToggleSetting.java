package com.dorbetra.lmclientlibrary.android;

/**
 * A development switch, such as whether the SIM card is available. It is on until switched off.
 */
public abstract class ToggleSetting {

    private final String label;
    private boolean on = true;

    public ToggleSetting(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final boolean isOn() {
        return on;
    }

    /**
     * Stores the new state, then calls onChanged.
     */
    public final void setOn(boolean on) {
        this.on = on;
        onChanged();
    }

    /**
     * Called after each change of the state.
     */
    public void onChanged() {
    }
}
