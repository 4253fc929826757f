/*
 * Timer task that shows PopToastService's periodic toast and then asks the service to dispose of
 * its timer.
 */
package com.lanretro.mobilesecurity.service;

import java.util.TimerTask;

final class PopToastTask extends TimerTask {
	private PopToastService service;	
	
	PopToastTask(PopToastService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		PopToastService.periodicToast();
		PopToastService.disposeTimer(service);
	}

}
