/*
 * Navigation history item whose equality and hash depend only on name, so items with the same name
 * but a different position or label are equal.
 */
package com.cyvotia.app488826.history;

public final class HistoryEntry {
    public String name;
    public int position;
    public String label;
        
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null name hashes to 31, and two items with null names are equal.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HistoryEntry other = (HistoryEntry) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }
}
