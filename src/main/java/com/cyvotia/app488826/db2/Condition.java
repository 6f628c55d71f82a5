/*
 * Comparison names that a dependency statement's condition attribute must match exactly.
 */
package com.cyvotia.app488826.db2;

public enum Condition {

	equal, greaterthan, greaterthanequal, lessthanequal, lessthan, notequal, exists, column_exists
	
}
