package com.cyvotia.app488826.session;

public interface SessionSender {
	public boolean send(Session session);
}
