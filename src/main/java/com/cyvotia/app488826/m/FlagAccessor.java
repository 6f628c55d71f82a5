package com.cyvotia.app488826.m;

/**
 * The results of loading resources are indicated by bit flags held in a
 * generic holder object.
 * 
 */
public interface FlagAccessor {
	/**
	 * Overwrites all bits at once; combined flags must be merged first.
	 */
	void setFlags(int flags);
	int getFlags();
}
