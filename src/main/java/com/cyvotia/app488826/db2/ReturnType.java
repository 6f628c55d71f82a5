/*
 * Type that a dependency's expected result string is parsed as before comparing.
 */
package com.cyvotia.app488826.db2;

public enum ReturnType {

	string, integer, bool

}
