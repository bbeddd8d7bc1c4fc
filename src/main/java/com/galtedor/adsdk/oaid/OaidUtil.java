/*
 * Supplies the device OAID and caches it in a file named "mh_oaid_file" in the external cache
 * directory. getOaid returns the file's contents when the file exists. Otherwise it starts
 * MdidSdkHelper, whose asynchronous callback writes the file, and returns an empty string, so a
 * fresh value is only visible on a later call. saveOaid writes a value obtained elsewhere to the
 * same file.
 */
package com.galtedor.adsdk.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class OaidUtil {

    public static String oaidKey = "oaid";

    public static OaidUtil instance = new OaidUtil();

    public static OaidUtil getInstance() {
        return instance;
    }

    /**
     * The buffer is sized from available(), and the whole file is decoded as UTF-8. Any exception
     * is printed and the initial "" is returned.
     */
    private String readFileData(File file) {
        String content = "";
        try (FileInputStream fis = new FileInputStream(file)) {
            int length = fis.available();

            byte[] buff = new byte[length];
            fis.read(buff);

            content = new String(buff, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    private void writeFileData(File file, String content) {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(content.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null context returns "" at once, before any file or SDK access.
     */
    public String getOaid(final Context context) {
        if (context == null) {
            return "";
        }

        File file = context.getExternalCacheDir();
        File file2 = null;
        String oaid = "";
        // Without an external cache directory there is nothing to read or write, so only the SDK
        // call below is attempted.
        if (file != null) {
            file2 = new File(file, "mh_oaid_file");
            if (file2.exists()) {
                oaid = readFileData(file2);

                return oaid;
            }
        }

        try {
            // The listener may run after this method has returned, so its OAID is never the return
            // value of this call. Throwables from the SDK are caught and printed.
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    if (idSupplier != null) {
                        String oaid = idSupplier.getOAID();
                        Log.e("oaid", "oaid="+oaid);
                        // Only a non-null, non-empty OAID is written to the cache file.
                        if (oaid != null && oaid.length()>0) {
                            File file = context.getExternalCacheDir();
                            if (file != null) {
                                File file2 = new File(file, "mh_oaid_file");
                                writeFileData(file2, oaid);
                            }
                        }
                    }
                }
            });
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return "";
    }

    /**
     * A null or empty oaid is ignored. context must be non-null when oaid is non-empty.
     */
    public void saveOaid(Context context, String oaid) {
        if (oaid != null && oaid.length()>0) {
            File file = context.getExternalCacheDir();
            if (file != null) {
                File file2 = new File(file, "mh_oaid_file");
                writeFileData(file2, oaid);
            }
        }
    }

}
