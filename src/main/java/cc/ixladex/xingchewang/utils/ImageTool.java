package cc.ixladex.xingchewang.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageTool {

    /**
     * Copies the content behind uri into file, then sends an empty message to handler. The message
     * is sent even when the copy fails, in which case the file is removed; the receiver checks that
     * the file exists.
     */
    public static void saveToFile(Context context, Uri uri, File file, Handler handler) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partial copy is removed so the receiver does not crop a broken file.
            file.delete();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handler.sendEmptyMessage(0);
    }
}
