package com.cyvotia.app488826.services;

import android.content.Context;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.session.Session;

/**
 * Drains the owner's session queue, then waits until wakeUp or halt.
 */
final class SessionSender extends Thread {
	
	final SessionService owner;
	private Context context;
	private boolean running;

	public SessionSender(SessionService service, Context context) {
		super("Session Sender");
		// Set here rather than in run, so a halt before run starts is kept.
		running = true;
	
		this.owner = service;
		this.context = context;
	}

	@Override
	public final void run() {
		for (; running;) {
			do {
				// Stop draining once the queue is empty or halt was called.
				if (owner.sessionQueue.isEmpty() || !running) {
					break;
				}
				
				Session next = owner.sessionQueue.dequeue();
				if (owner.transport != null && next.needsSending()) {					
					try {
						LoggerModule.getLogger().info(
							"Recording session of type [" + 
							next.getType() + "] " + 
							next.getStartTime()
						);
						
						// The local record is deleted only after a successful send; the dequeued
						// session is not requeued here.
						if (owner.transport.send(next)) {
							if (next.delete(context)) {
								LoggerModule.getLogger().info(
									"Destroyed local session record " + 
									next.getStartTime()
								);
							}
						}
					} catch (Exception exception) {
						ErrorReporter.logWarning("Failed to record session", exception);
					}
				} else {
					LoggerModule.getLogger().warning("No transport for session recording");
				}
			} while (true);
			
			synchronized (this) {
				// Checked under the same lock halt and wakeUp use, so a halt after draining ends the
				// loop and a session queued after draining is sent, instead of waiting.
				if (running && owner.sessionQueue.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						;
					}
				}
			}
		} 
	}

	/**
	 * Clears the flag and wakes a waiting thread so run returns.
	 */
	public final synchronized void halt() {
		running = false;
		notifyAll();
	}

	public final synchronized void wakeUp() {
		notifyAll();
	}
}
