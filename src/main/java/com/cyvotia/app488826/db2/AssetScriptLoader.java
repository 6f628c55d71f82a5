package com.cyvotia.app488826.db2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.error.ResourceException;

/**
 * Loads statements from an XML asset and hands them to the concrete runner's runStatements.
 */
public abstract class AssetScriptLoader extends ScriptRunner {

    private String assetName;

    public AssetScriptLoader(String assetName) {
        this.assetName = assetName;
    }

    /**
     * Reads the statements from the XML asset and runs them.
     *
     * @return int holding the count of statements successfully executed
     * @throws ResourceException if the asset cannot be read or parsed
     */
    public final int loadFromAssets(Context context) throws ResourceException {

        InputStream stream = null;
        StatementGroup statementGroup;

        try {

            // Any failure while opening or parsing, not only I/O, is wrapped in ResourceException,
            // and then no statement runs.
            stream = context.getAssets().open(assetName);
            ScriptXmlHandler handler = new ScriptXmlHandler();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // the handler matches on localName, which only a namespace-aware parser fills
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(stream));
            statementGroup = new StatementGroup();
            statementGroup.setStatements(handler.getStatements());

        } catch (Exception e) {
            throw new ResourceException(e);
        } finally {
            // The stream is closed before any statement runs. A close failure is only reported and
            // does not stop the run.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                ErrorReporter.report(e);
            }
        }

        // Exceptions escaping runStatements are not wrapped in ResourceException.
        return runStatements(statementGroup.getStatements());
    }

}
