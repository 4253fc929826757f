package com.lanretro.mobilesecurity.ui.callfirewall;

final class AddBlNumberSaveTask extends NumberAddThread {
	private AddBlNumberView view;
	
    AddBlNumberSaveTask(AddBlNumberView addBlNumberView, boolean running) {
		super(addBlNumberView, running);
		this.view = addBlNumberView;
	}

	/**
	 * The save uses the running flag of view.addThread, not the flag passed to this task.
	 */
	@Override
	public final void run() {
        // Save the new firewall entry
        view.blockList.save(view, ((NumberAddThread) view.addThread).running);
		view.handler.sendEmptyMessage(1);
	}
}
