/*
 * Checks once, when the class loads, whether Context declares getExternalFilesDir. isSupported
 * reports the result, and init only forces the class to load.
 */
package com.cyvotia.app488826.storage;

public final class ExternalFilesSupport {

    private static boolean supported;
        
    static {
        try {
            Class.forName("android.content.Context").getDeclaredMethod("getExternalFilesDir", String.class);
            supported = true;
        }
        catch (ClassNotFoundException e) {
            // A missing Context class aborts class loading instead of reporting false.
            throw new RuntimeException(e);
        }
        catch (NoSuchMethodException e) {
            // ignore
        }
    }

    // this exists purely to invoke the static block above
    public static void init() {}
    
    public static boolean isSupported() {
        return supported;
    }
    
}
