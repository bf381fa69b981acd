package com.evrivio.photo.talks.halloween;

/**
 * Starts the talk screen for a talk photo (type 0, normal masks) away from the click.
 */
class GenerateTalkThread extends Thread{
	final TalkGenerateListener listener;
	GenerateTalkThread(TalkGenerateListener listener){this.listener = listener;}
	@Override
	public void run() {
		listener.info.startGenerateDialog(0);
	}
}
