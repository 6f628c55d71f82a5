/*
 * A mutable holder for two ints, with no methods of its own.
 */
package com.cyvotia.app488826.utils;

public final class Pair {
	public int first;
	public int second;
}
