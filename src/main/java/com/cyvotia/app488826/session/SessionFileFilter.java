/*
 * Accepts plain files whose names start with session_, except the one named session_download, so
 * restore never loads it.
 */
package com.cyvotia.app488826.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter {
    @Override
    public final boolean accept(final File file) {
        String name = file.getName();
        return (file.isFile() && name.startsWith("session_") && !name.equals("session_download"));
    }
}
