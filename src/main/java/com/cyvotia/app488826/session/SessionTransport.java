/*
 * Contract for sending one Session, with the outcome reported as a boolean.
 */
package com.cyvotia.app488826.session;

public interface SessionTransport {
	public boolean send(Session session);
}
