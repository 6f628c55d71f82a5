/*
 * Holds one script statement as read from the XML asset: its SQL text, its id, the id it depends
 * on, and, for dependency checks, the expected result, type, condition, mode and column name.
 * These stay raw strings that ScriptRunner validates later. Equality and hash code use the id
 * alone, so two statements with the same id are equal whatever their text.
 */
package com.cyvotia.app488826.db2;

/**
 * POJO describing a SQLite database statement that can be checked for "dependency"
 *
 */
public final class Statement {

    private String id;
    private String text;
    private String dependsOn;
    /**
     * Expected value as text, parsed as a boolean or a long according to type.
     */
    private String result;
    private String type;
    private String condition;
    private String mode;
    private String runAt;
    /**
     * Used only by the column_exists condition, where it names the column to look for.
     */
    private String columnName;

    /**
     * Marks a statement used only as a dependency check; runStatements skips such statements.
     */
    private boolean dependent = false;

    public final String getDependsOn() {
        return dependsOn;
    }

    public final void setDependsOn(String dependsOn) {
        this.dependsOn = dependsOn;
    }

    public final String getCondition() {
        return condition;
    }

    public final void setCondition(String condition) {
        this.condition = condition;
    }

    public final String getResult() {
        return result;
    }

    public final void setResult(String result) {
        this.result = result;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getMode() {
        return mode;
    }

    public final void setMode(String mode) {
        this.mode = mode;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final boolean isDependent() {
        return dependent;
    }

    public final void setDependent(boolean dependent) {
        this.dependent = dependent;
    }

    public final void setRunAt(String runAt) {
        this.runAt = runAt;
    }

    public final String getColumnName() {
        return columnName;
    }

    public final void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only id feeds the hash, in line with equals; a null id hashes as 31 (31 * 1 + 0).
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so an object of any other class is never equal.
        if (getClass() != obj.getClass())
            return false;
        Statement other = (Statement) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }


}
