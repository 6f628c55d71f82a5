/*
 * Writes an object's toMap as text lines of encoded key ':' encoded value to a stream that a
 * subclass opens, and reads such lines back into a map for fromMap. read returns false only when
 * openInput returns null. Failures while opening or parsing propagate after the stream is closed.
 * write skips null values, so those keys are simply absent on the next read.
 */
package com.cyvotia.app488826.cache.store;

import android.content.Context;

import com.cyvotia.app488826.utils.Codec;
import com.cyvotia.app488826.utils.Streams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class FilePersistable extends AbstractPersistable {
    protected abstract InputStream openInput(Context context) throws FileNotFoundException;

    protected abstract OutputStream openOutput(Context context) throws FileNotFoundException;

    public boolean read(Context context) throws IOException {
        boolean loaded = true;
        InputStream in = null;

        try {
            in = openInput(context);
            if (in == null) {
                loaded = false;
            } else {
                final Map map = new HashMap();
                // Lines are decoded as UTF-8; a repeated key keeps the value from its last line.
                final String[] lines = Streams.readLines(in, "UTF-8");
                final int length = lines.length;
                int i = 0;
                while (i < length) {
                    // Each line must split into at least two parts on ':'. Otherwise
                    // nameAndValue[1] throws. An empty value stays as an empty last part.
                    final String[] nameAndValue = lines[i].split(":", -1);
                    map.put(Codec.decodeToString(nameAndValue[0]), Codec.decodeToString(nameAndValue[1]));
                    i++;
                }
                // fromMap runs even when the input had no lines, receiving an empty map.
                fromMap(map);
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return loaded;
    }

    public boolean write(Context context) throws IOException {
        OutputStream out = null;
        boolean written = false;

        try {
            out = openOutput(context);

            Map map = toMap();
            for (String key : (Set<String>) map.keySet()) {
                final String value = (String) map.get(key);
                if (value != null) {
                    out.write(Codec.encodeToBytes(key.getBytes()));
                    out.write(":".getBytes());
                    out.write(Codec.encodeToBytes(value.getBytes()));
                    // One line per pair, in the layout read splits back apart.
                    out.write("\n".getBytes());
                }
            }
            out.flush();
            // written becomes true only after flush succeeds; an exception skips this and
            // propagates, so a failed write never returns false.
            written = true;
        } finally {
            if (out != null) {
                out.close();
            }
        }
        
        return written;
    }
}
