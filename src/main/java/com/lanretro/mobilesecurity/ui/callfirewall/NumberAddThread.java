/*
 * Holds an AddBlNumberView and a package-visible running flag, both set by the constructor.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

class NumberAddThread extends Thread {
    private AddBlNumberView numberView;
    boolean running;

    public NumberAddThread(AddBlNumberView view, boolean start) {
        this.numberView = view;
        this.running = start;
    }
}
