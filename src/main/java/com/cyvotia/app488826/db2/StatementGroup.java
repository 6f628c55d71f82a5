/*
 * Carries the id-keyed statement map from the XML handler to runStatements, storing the same map
 * reference it is given.
 */
package com.cyvotia.app488826.db2;

import java.util.Map;

/**
 * Map that holds {@link Statement}
 *
 */
public final class StatementGroup {

	@SuppressWarnings("unchecked")
    private Map statements;

	@SuppressWarnings("unchecked")
    public final Map getStatements() {
		return statements;
	}

	@SuppressWarnings("unchecked")
    public final void setStatements(Map statements) {
		this.statements = statements;
	}

}
