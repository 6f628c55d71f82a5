package com.cyvotia.app488826.db2;

import com.cyvotia.app488826.utils.Strings;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds Statements from the statement elements of a script asset, keyed by id in document order.
 */
public final class ScriptXmlHandler extends DefaultHandler {

    private final Map statements = new LinkedHashMap<String, Statement>();
    private Statement current = null;

    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Element names are matched ignoring case; attribute names are not.
        if (localName.equalsIgnoreCase("statement")) {
            this.current = new Statement();
            this.current.setId(attributes.getValue("id"));
            this.current.setDependsOn(attributes.getValue("depends"));
            this.current.setResult(attributes.getValue("result"));
            this.current.setType(attributes.getValue("type"));
            this.current.setCondition(attributes.getValue("condition"));
            this.current.setMode(attributes.getValue("mode"));
            this.current.setRunAt(attributes.getValue("runat"));

            if (!Strings.isBlank(attributes.getValue("column_name"))) {
                this.current.setColumnName(attributes.getValue("column_name"));
            }
            // Without this attribute a statement stays non-dependent, and any value but "true"
            // also means false.
            if (!Strings.isBlank(attributes.getValue("dependent"))) {
                this.current.setDependent(Boolean.parseBoolean(attributes.getValue("dependent")));
            }
            // A repeated id replaces the earlier statement but keeps that statement's original
            // position.
            this.statements.put(this.current.getId(), this.current);
        }
    }

    public final void characters(char[] ch, int start, int length) {

        // current is never cleared, so text after a statement's end tag is appended to it until
        // the next statement starts.
        if (this.current != null) {
            String newText = new String(ch, start, length);
            // Leading whitespace is dropped; later chunks are joined as they came, whitespace
            // included, since the parser may split the text anywhere.
            if (this.current.getText() == null) {
                newText = newText.replaceFirst("^\\s+", "");
                if (newText.length() > 0) {
                    this.current.setText(newText);
                }
            } else {
                this.current.setText(this.current.getText() + newText); // SQL may be split across text nodes
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final Map getStatements() {
        return this.statements;
    }
}
