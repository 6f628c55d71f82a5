/*
 * Queues usage-session records and hands them to a SessionSender thread that posts them over HTTP.
 * onInit builds the queue and the transport, replaces any running sender, and queues the download
 * record until that record is marked sent. start restores stored sessions and records an app-open
 * session. onRelease halts the sender. The sender reads sessionQueue and transport directly.
 */
package com.cyvotia.app488826.services;

import android.content.Context;

import com.cyvotia.app488826.session.NewDownload;
import com.cyvotia.app488826.session.Session;
import com.cyvotia.app488826.session.SessionQueue;
import com.cyvotia.app488826.session.SessionTransport;
import com.cyvotia.app488826.session.SessionType;
import com.cyvotia.app488826.session.net.HttpSessionSender;

import java.io.IOException;

public final class SessionService extends BaseModule {
	SessionQueue sessionQueue;
	SessionTransport transport;
	private SessionSender sender;
	private long lastOpenTime;

	public SessionService() {
		sender = null;
		lastOpenTime = -1L;
	}

	@Override
	protected synchronized boolean onInit(Context context) throws IOException {
		sessionQueue = new SessionQueue();

		HttpSessionSender httpSender = new HttpSessionSender();
		httpSender.configure();
		transport = httpSender;

		// Halting the old thread keeps two senders from draining the same queue.
		if (sender != null) {
			sender.halt();
		}

		sender = new SessionSender(this, context);
		// As a daemon, the sender never keeps the process alive on its own.
		sender.setDaemon(true);
		sender.start();
		
		NewDownload download = new NewDownload();
		// The download record is enqueued while no local record exists yet or its record is not marked sent.
		if (!download.exists(context) || (download.read(context) && download.needsSending())) {
			download.write(context);
			sessionQueue.enqueue(download);
			sender.wakeUp();
		}
		
		return true;
	}

	@Override
	public void start(Context context) throws IOException {
		// sessionQueue and sender come from onInit, so init must already have run here.
		super.start(context);
		sessionQueue.restore(context);

		long current = System.currentTimeMillis();
		// lastOpenTime starts at -1, so the first start always records a session; a start 4000 ms
		// later does not, and one 12000 ms later does.
		boolean isOpenSession = (current - lastOpenTime) > 10000L;
		
		if (isOpenSession) {
			lastOpenTime = current;
			Session session = new Session(SessionType.OPEN);
			session.start();
			session.write(context);
			sessionQueue.enqueue(session);
		}
		
		// The wake also runs when no open session was added, so sessions restored from storage get
		// sent.
		sender.wakeUp();
	}

	@Override
	protected void onRelease(Context context) {
		if (sender != null) {
			sender.halt();
			sender = null;
		}
	}
}
