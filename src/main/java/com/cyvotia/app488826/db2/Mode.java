/*
 * Statement modes: runStatements executes only update and insert, and checkDependency queries only
 * in select mode.
 */
package com.cyvotia.app488826.db2;

public enum Mode {

	select, update, insert
	
}
