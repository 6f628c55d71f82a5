/*
 * Marks the single download report as sent by storing a flag and saving it, rather than removing
 * the saved record.
 */
package com.cyvotia.app488826.session;

import android.content.Context;

import java.io.IOException;

public class NewDownload extends Session{
    public NewDownload(){
        super("download", SessionType.DOWNLOAD);
    }

    @Override
    public final boolean delete(Context context) throws IOException {
        // Any value works, since needsSending checks only whether the key exists.
        this.values.put("sent", Boolean.TRUE.toString());
        write(context);
        return false;
    }

    @Override
    public final boolean needsSending() {
        return !values.containsKey("sent");
    }
}
