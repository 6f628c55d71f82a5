/*
 * Robolectric tests run SqliteScriptExecutor over an in-memory SQLite database. statement and
 * check build Statement objects by hand, and the second test builds them from XML through
 * ScriptXmlHandler and a namespace-aware SAX parser. values reads the rows of t back joined by
 * '|', which shows which inserts actually ran.
 */
package com.cyvotia.app488826.db2;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app488826.TestBackend;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The database scripts' rules: statements read from their XML, and checks that gate them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptRunnerTest {

    /**
     * create(null) opens a database in memory only; tearDown closes it after each test.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);
    private final SqliteScriptExecutor runner = new SqliteScriptExecutor(db, "db_update.xml");

    @After
    public void tearDown() {
        db.close();
        // the application started its modules for this test: the next test starts them anew
        TestBackend.resetApp();
    }

    private static Statement statement(String id, String mode, String text) {
        Statement s = new Statement();
        s.setId(id);
        s.setMode(mode);
        s.setText(text);
        return s;
    }

    /**
     * Each check counts the rows of t and carries "0" as its result with the given type, condition
     * and mode; being dependent, it gates a statement that names it.
     */
    private static Statement check(String id, String type, String condition, String mode) {
        Statement s = statement(id, mode, "SELECT 'rows', COUNT(*) FROM t");
        s.setDependent(true);
        s.setType(type);
        s.setCondition(condition);
        s.setResult("0");
        return s;
    }

    private String values() {
        // group_concat joins every v in one row, and gives null when t is empty.
        try (Cursor c = db.rawQuery("SELECT group_concat(v, '|') FROM t", null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void checksOfUnknownTypeOrConditionFailAndAnUnknownModeRunsAsSelect() {
        Map<String, Statement> statements = new LinkedHashMap<>();
        statements.put("create", statement("create", "update", "CREATE TABLE t (v TEXT)"));
        Statement[] checks = {check("type", "number", "equal", null), check("condition", "integer", "about", null),
                check("mode", "integer", "equal", "sometimes")};
        for (Statement c : checks) {
            statements.put(c.getId(), c);
            // Each insert writes its check's id and runs only if that check passes.
            Statement insert = statement("insert_" + c.getId(), "insert", "INSERT INTO t VALUES ('" + c.getId() + "')");
            insert.setDependsOn(c.getId());
            statements.put(insert.getId(), insert);
        }

        // The unknown type and the unknown condition fail their checks and block their inserts;
        // the unknown mode runs as a select, so only "mode" reaches t.
        assertEquals(2, runner.runStatements(statements));
        assertEquals("mode", values());
    }

    @Test
    public void sqlThatTheParserHandsOnInPiecesKeepsItsSpaces() throws Exception {
        String xml = "<statements><statement id=\"create\" mode=\"update\">CREATE TABLE t (v TEXT)</statement>"
                + "<statement id=\"insert\" mode=\"insert\">INSERT INTO t VALUES ('fish &amp; chips')</statement></statements>";
        ScriptXmlHandler handler = new ScriptXmlHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new ByteArrayInputStream(xml.getBytes(UTF_8))));

        assertEquals(2, runner.runStatements(handler.getStatements()));
        // The pieces came back joined with their spaces and the entity decoded.
        assertEquals("fish & chips", values());
    }
}
