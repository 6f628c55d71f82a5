/*
 * Runs an ordered map of Statement objects against a database that the subclass reaches through
 * query, executeUpdate and executeInsert. runStatements first drops statements flagged dependent,
 * which serve only as checks, and then walks the rest in map order. A statement naming dependsOn
 * runs only if checkDependency returns true; that method runs the referenced statement as a query
 * and compares its result with the expected value. A failure while executing one statement is
 * logged and does not stop the loop, and the method returns how many statements ran without an
 * exception.
 */
package com.cyvotia.app488826.db2;

import com.cyvotia.app488826.services.LoggerModule;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses out the input {@link Statement} text and dependency and runs
 * the statement if the dependency is met.
 */
public abstract class ScriptRunner {

    /**
     * Runs a read query; checkDependency closes the returned result after evaluating it.
     */
    public abstract QueryResult query(String input);

    /**
     * Both run statement text that yields no result; runStatements catches any exception they
     * throw for each statement separately.
     */
    public abstract void executeUpdate(String input);

    public abstract void executeInsert(String input);

    /**
     * Executes the input statements based on the business rules defined in
     * {@link Condition} and {@link ReturnType}.
     *
     * @param statements the statements by id; depending on the mode, each is run as update or insert
     * @return the count of statements successfully executed
     */
    public final int runStatements(Map statements) {

        int updateCount = 0;
        boolean runStatement;
        // LinkedHashMap keeps the iteration order of the input map, so statements run in the order
        // that map yields them.
        Map entries = new LinkedHashMap<String, Statement>();

        // collect the statements that are not only dependency checks of other statements
        for (Statement statement : (Collection<Statement>) statements.values()) {
            if (!statement.isDependent()) {
                entries.put(statement.getId(), statement);
            }
        }

        // With no runnable statements the count is 0 and nothing is logged.
        if (entries.size() <= 0) {
            return updateCount;
        }

        runStatement = true;

        for (Statement statement : (Collection<Statement>) entries.values()) {

            // Reset for each statement, so a failed dependency of one statement does not carry
            // over to the next.
            runStatement = true;

            if (statement.getDependsOn() != null) {

                // Looked up in the full input map, so the target may be a dependent-only statement
                // that is never run itself.
                Statement dependentStatement = (Statement) statements.get(statement.getDependsOn());

                if (dependentStatement != null) {
                    // The dependency is evaluated again for every statement naming it, so its
                    // query runs each time. This call sits outside the try below, so an exception
                    // from the query leaves runStatements altogether.
                    runStatement = checkDependency(dependentStatement);
                } else {
                    LoggerModule.getLogger().warning("Statement [" + statement.getText() + "] with ID [" + statement.getId() + "] is said to depend on statement with ID ["
                            + statement.getDependsOn() + "] but the latter could not be found.  The dependency will be ignored.");
                }
            }

            if (runStatement) {

                LoggerModule.getLogger().info("Executing script: [" + statement.getText() + "].");

                try {

                    // Mode.valueOf throws on a null or unknown mode; the catch below logs that as
                    // an error and the statement is not counted.
                    Mode mode = Mode.valueOf(statement.getMode());
                    // A statement in select mode matches neither branch, so nothing runs, yet it
                    // is still logged as OK and counted.
                    if (mode.equals(Mode.update)) {
                        executeUpdate(statement.getText());
                    } else if (mode.equals(Mode.insert)) {
                        executeInsert(statement.getText());
                    }

                    LoggerModule.getLogger().info("Script: [" + statement.getText() + "] executed OK.");
                    // Counts statements that threw no exception: for example, three runnable
                    // statements of which one fails give 2.
                    updateCount++;

                } catch (Exception e) {

                    LoggerModule.getLogger().error("Script error occurred on: " + statement.getText() + ": " + e.getMessage());

                }

            } else {

                LoggerModule.getLogger().info("Script: [" + statement.getText() + "] will not be executed due to a failed dependency.");

            }

        }

        return updateCount;
    }

    /**
     * Decides whether a dependency holds. It validates type, condition, expected result and mode,
     * then, in select mode, runs the statement as a query and compares the outcome. Every
     * validation failure returns false, which suppresses the statement that depends on it.
     */
    private boolean checkDependency(Statement statement) {

        boolean evaluation = false;
        QueryResult rs = null;

        // A missing dependent flag only warns; such a statement is also in the run set of
        // runStatements.
        if (!statement.isDependent()) {
            LoggerModule.getLogger().warning("Dependent script [" + statement.getText() + "] with id [" + statement.getId() + "] should designate dependent=\"true\" in configuration");
        }

        // Expected value from the result attribute; it may be null, which Long.parseLong rejects
        // and Boolean.parseBoolean reads as false.
        String value = statement.getResult();
        long longValue = 0L;
        ReturnType returnType;
        Condition condition;

        // The null check must come first, because the valueOf helper lets a null name throw.
        if (statement.getType() == null || valueOf(ReturnType.class, statement.getType()) == null) {
            LoggerModule.getLogger().error("Dependent script [" + statement.getText() + "] with id [" + statement.getId() + "] does not designate a valid return type ["
                    + joinNames(ReturnType.values()) + "]. Statement will be ignored.");
            return false;
        } else {
            returnType = ReturnType.valueOf(statement.getType());
        }

        if (statement.getCondition() == null || valueOf(Condition.class, statement.getCondition()) == null) {
            LoggerModule.getLogger().error("Dependent script [" + statement.getText() + "] with id [" + statement.getId() + "] does not designate a valid condition ["
                    + joinNames(Condition.values()) + "]. Statement will be ignored.");
            return false;
        } else {
            condition = Condition.valueOf(statement.getCondition());
        }

        // now validate the value and the condition against the return type

        try {

            // Checks which conditions suit each type; the string type has no case here, so any
            // condition passes this step.
            switch (returnType) {

                case bool:

                    // Boolean.parseBoolean never throws, so for bool any result value is accepted;
                    // anything other than "true" (ignoring case) means false.
                    Boolean.parseBoolean(value);

                    switch (condition) {

                        case column_exists:
                        case exists:
                        case equal:
                            break;
                        default:
                            LoggerModule.getLogger().error("Dependent script [" + statement.getText() + "] with id [" + statement.getId() + "] does not describe a valid condition ["
                                    + condition.name() + "] according to the return type [" + returnType.name() + "].  Statement will be ignored.");
                            return false;

                    }

                    break;

                case integer:

                    // A non-numeric or null result throws NumberFormatException, which is caught
                    // below; for example, result="5" gives 5.
                    longValue = Long.parseLong(value);

                    switch (condition) {

                        case equal:
                        case notequal:
                        case lessthan:
                        case lessthanequal:
                        case greaterthan:
                        case greaterthanequal:
                            break;
                        default:
                            LoggerModule.getLogger().error("Dependent script [" + statement.getText() + "] with id [" + statement.getId() + "] does not describe a valid condition ["
                                    + condition.name() + "] according to the return type [" + returnType.name() + "].  Statement will be ignored.");
                            return false;

                    }

                    break;
            }

        } catch (Exception e) {
            LoggerModule.getLogger().error("Dependent script [" + statement.getText() + "] with id [" + statement.getId() + "] does not describe a valid return value [" + value
                    + "] according to the return type [" + returnType.name() + "].  Statement will be ignored.");
            return false;
        }

        Mode mode;

        // Unlike type and condition, a missing or unknown mode falls back to select instead of
        // failing the check.
        if (statement.getMode() == null) {
            LoggerModule.getLogger().warning("Dependent script [" + statement.getText() + "] with id [" + statement.getId() + "] does not designate a valid mode ["
                    + joinNames(Mode.values()) + "].  Default mode [select] will be used.");
            mode = Mode.select;
        } else {

            mode = valueOf(Mode.class, statement.getMode());

            if (mode == null) {
                LoggerModule.getLogger().warning("Invalid statement mode [" + statement.getMode() + "] for dependent statement [" + statement.getText()
                        + "] with id [" + statement.getId() + "].   Default mode [select] will be used.");
                mode = Mode.select;
            }
        }

        // Update mode also requires an integer or bool type; with string it is rejected here.
        if (mode == Mode.update) {
            switch (returnType) {

                case integer:
                case bool:
                    break;
                default:
                    LoggerModule.getLogger().error("Dependent script [" + statement.getText() + "] with id [" + statement.getId() + "] does not designate a valid return type for mode ["
                            + mode.name() + "]. Statement will be ignored.");
                    return false;
            }
        }

        try {

            // Only select runs a query; update or insert mode leaves evaluation false, so the
            // dependency fails.
            switch (mode) {

                case select:
                    LoggerModule.getLogger().info("Executing dependency script [" + statement.getText() + "]");
                    rs = query(statement.getText());
                    // The string return type has no case, so evaluation stays false and the
                    // dependency fails.
                    switch (returnType) {

                        case bool:
                            switch (condition) {
                                case exists:
                                    // Compares whether any row came back with the expected flag:
                                    // result="false" holds when the query returns no rows.
                                    evaluation = rs.hasRows() == Boolean.parseBoolean(value);
                                    break;
                                case equal:
                                    // With rows, column 1 of the first row is read, and only 1
                                    // counts as true; with no rows, the check holds only if the
                                    // expected value is false.
                                    evaluation = rs.hasRows() ? rs.readBoolean() == Boolean.parseBoolean(value) : !Boolean.parseBoolean(value);
                                    break;
                                case column_exists:
                                    // Checks the column name among the result's columns, so it can
                                    // hold even when the query returns no rows.
                                    evaluation = rs.hasColumn(statement.getColumnName()) == Boolean.parseBoolean(value);
                                    break;
                            }
                            break;
                        case integer:
                            // No rows are read as 0; for example, with condition lessthan and
                            // result="1", an empty result holds because 0 < 1.
                            long dbLong = 0L;
                            if (rs.hasRows()) {
                                dbLong = rs.readLong();
                            }
                            switch (condition) {
                                case equal:
                                    evaluation = dbLong == longValue;
                                    break;
                                case notequal:
                                    evaluation = dbLong != longValue;
                                    break;
                                case lessthan:
                                    evaluation = dbLong < longValue;
                                    break;
                                case lessthanequal:
                                    evaluation = dbLong <= longValue;
                                    break;
                                case greaterthan:
                                    evaluation = dbLong > longValue;
                                    break;
                                case greaterthanequal:
                                    evaluation = dbLong >= longValue;
                                    break;

                            }
                            break;
                    }
                    break;
            }

        } finally {
            // Closing in finally releases the cursor even when a read throws; the exception still
            // propagates out of this method.
            if (rs != null) {
                rs.close();
            }
        }

        return evaluation;

    }

    /**
     * The constant of that name, or null for a name the enum does not hold.
     */
    private static <T extends Enum<T>> T valueOf(Class<T> type, String name) {
        try {
            // A null name throws NullPointerException, which is not caught here.
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Comma-joins constant names in declaration order for error messages; ReturnType, for example,
     * gives string,integer,bool.
     */
    private static String joinNames(Enum[] params) {

        StringBuffer b = new StringBuffer();

        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                b.append(",");
            }
            b.append(params[i].name());
        }

        return b.toString();
    }

}
