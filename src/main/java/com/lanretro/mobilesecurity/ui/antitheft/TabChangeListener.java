package com.lanretro.mobilesecurity.ui.antitheft;

import android.widget.TabHost;

/**
 * Remembers the chosen lock-screen tab (restored on resume) and highlights it.
 */
final class TabChangeListener implements TabHost.OnTabChangeListener
{

        TabChangeListener(TabLockScreen screen)
        {
                this.screen = screen;
        }

        public final void onTabChanged(String tabId)
        {
                TabLockScreen.currentTab = screen.tabHost.getCurrentTab();
                screen.highlightTab(TabLockScreen.currentTab);
        }

        private TabLockScreen screen;
}
