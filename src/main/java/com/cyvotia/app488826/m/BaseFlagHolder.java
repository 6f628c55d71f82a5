/*
 * Stores the flag word for FlagAccessor; it starts with bit 28 set.
 */
package com.cyvotia.app488826.m;

abstract public class BaseFlagHolder implements FlagAccessor {
	protected int flags = 1 << 28;

	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}
}
