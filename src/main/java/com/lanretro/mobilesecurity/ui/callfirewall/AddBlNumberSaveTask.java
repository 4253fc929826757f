package com.lanretro.mobilesecurity.ui.callfirewall;

final class AddBlNumberSaveTask extends NumberAddThread {
	private AddBlNumberView view;
	
    AddBlNumberSaveTask(AddBlNumberView addBlNumberView, boolean running) {
		super(addBlNumberView, running);
		this.view = addBlNumberView;
	}

	/**
	 * The save uses the running flag of view.loadThread, not the flag passed to this task.
	 */
	@Override
	public final void run() {
        // Save the new firewall entry
        view.blockListManager.applyPending(view, ((NumberAddThread) view.loadThread).running);
		view.uiHandler.sendEmptyMessage(1);
	}
}
