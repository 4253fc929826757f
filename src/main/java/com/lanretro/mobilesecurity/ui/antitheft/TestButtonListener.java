package com.lanretro.mobilesecurity.ui.antitheft;

/**
 * Checks the command typed on the test screen.
 */
final class TestButtonListener implements android.view.View.OnClickListener
{

        TestButtonListener(AntiTheftTest test)
        {
                this.test = test;
        }

        public final void onClick(android.view.View v)
        {
                AntiTheftTest.verifyPasscode(test);
        }

        private AntiTheftTest test;
}
