/*
 * Static file helpers for the account code: unpacking zip archives from a path or from app assets,
 * copying files and assets, reading and writing JSON files, loading images, and formatting byte
 * sizes. Both unzip methods resolve each entry through entryFile, which rejects any entry whose
 * canonical path falls outside the target directory. Copies and JSON writes go through
 * writeStream, which closes the streams it is given. The methods that touch files mostly catch and
 * log their exceptions, and they signal failure only by a false or null result or by doing
 * nothing.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.games.gp.sdks.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileUtil {
    /**
     * Caches the display density on the first getCurrentDensity call; -1 means it hasn't been read
     * yet.
     */
    private static int densityDpi = -1;
    
    /**
     * 解压文件到指定的目录下
     * 
     * @param zipPath 压缩文件路径名称
     * @param directoryName 指定的解压目录
     */
    public static boolean Unzip(String zipPath, String directoryName) {
        // Returns true only when every entry has been extracted. The first entry that fails,
        // including one rejected by entryFile, ends the loop and gives false, while the files
        // already written stay on disk.
        boolean unZip = false;
        // A single 4 KB buffer is reused for every entry.
        byte[] b = new byte[4096];
        // 建立zip文件读取器
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            // 获取压缩文件中的所有文件/目录
            Enumeration<?> eNum = zipFile.entries();
            while (eNum.hasMoreElements()) {
                // 获取压缩文件中的文件/目录
                ZipEntry zipEntry = (ZipEntry) eNum.nextElement();
                File file = entryFile(directoryName, zipEntry.getName());
                // 文件是目录，则调用mkdirs来创建该目录
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parents are created here because an archive need not list a directory entry
                    // before the files inside it.
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    // 读取文件内容输入流
                    InputStream is = zipFile.getInputStream(zipEntry);
                    // 将文件内容的输入流写到文件中
                    FileOutputStream fos = new FileOutputStream(file);
                    int len;
                    while ((len = is.read(b)) > 0) {
                        fos.write(b, 0, len);
                    }
                    // 关闭该文件的输入输出流
                    fos.close();
                    is.close();
                }
            }
            unZip = true;
        } catch (IOException e) {
            Logger.printStackTrace(e);
        }
        return unZip;
    }

    /**
     * Overwrites destFile from the start. writeStream already closes both streams before the two
     * close calls below run.
     */
    public static void copyFile(File sourceFile, File destFile) {
        try {
            FileInputStream is = new FileInputStream(sourceFile);
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            FileOutputStream fs = new FileOutputStream(destFile);
            writeStream(is, fs);
            is.close();
            fs.close();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

    }

    public static void copyFile(String fileName, String sourcePath,
            String destPath) {
        try {
            // Source and destination use the same file name, joined to each directory with '/'.
            // The destination directory must already exist, or createNewFile throws and the error
            // is only logged.
            File sourceFile = new File(sourcePath + "/" + fileName);
            File destFile = new File(destPath + "/" + fileName);
            FileInputStream is = new FileInputStream(sourceFile);
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            FileOutputStream fs = new FileOutputStream(destFile);
            writeStream(is, fs);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public static void copyFileFromAssets(Context context, String fileName,
            String destPath) {
        try {
            // The asset name is also the relative path under destPath. Only destPath itself is
            // created, so an asset name that contains subfolders needs those folders to exist
            // already.
            InputStream is = context.getResources().getAssets().open(fileName);
            sureDirExists(destPath);
            File descFile = new File(destPath + "/" + fileName);
            sureFileExists(descFile);
            writeStream(is, new FileOutputStream(descFile));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public static boolean dirOrFileIsExists(String path) {
        return new File(path).exists();
    }

    public static BitmapDrawable getBitmapDrawableFromFile(Context context,
            File file) {
        BitmapDrawable bitmapDrawable = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            // createFromStream returns null when the data can't be decoded, and the call below
            // then throws; any such error is caught and leaves the result null. setTargetDensity
            // makes the bitmap scale for the device's density.
            bitmapDrawable = (BitmapDrawable) Drawable.createFromStream(fis,
                    null);
            bitmapDrawable.setTargetDensity(getCurrentDensity(context));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return bitmapDrawable;
    }

    public static Bitmap getBitmapFromFile(String fileName) {
        Bitmap bp = null;
        try {
            // Only OutOfMemoryError is caught here, and it returns null after a garbage collection
            // request; decodeFile itself returns null for a file it can't decode.
            bp = BitmapFactory.decodeFile(fileName);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bp;
    }

    private static int getCurrentDensity(Context context) {
        if (densityDpi == -1) {
            // Read once per process and never refreshed afterwards.
            densityDpi = context.getApplicationContext().getResources()
                    .getDisplayMetrics().densityDpi;
        }
        return densityDpi;
    }

    public static String getFileNameFromDownloadUrl(String downloadURL) {
        // Takes everything after the last '/', or the whole string if there is no slash. A blank
        // tail, as in a URL ending in '/', returns null. Example: .../pkg/game.zip gives game.zip.
        int index = downloadURL.lastIndexOf("/");
        String fileName = downloadURL.substring(index + 1);
        return fileName.trim().equals("") ? null : fileName;
    }

    /**
     * Uses binary units with two decimals. Example: 512 gives "512 B", 1536 gives "1.50 K", and
     * 3221225472 gives "3.00 G".
     */
    public static String getFileSizeStr(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        StringBuffer str = new StringBuffer();
        if (size < 1024) {
            str.append(size);
            str.append(" B");
        } else if (size < 1024 * 1024) {
            str.append(df.format(size / 1024.0));
            str.append(" K");
        } else if (size < 1024 * 1024 * 1024) {
            str.append(df.format(size / (1024 * 1024.0)));
            str.append(" M");
        } else {
            str.append(df.format(size / (1024 * 1024.0 * 1024)));
            str.append(" G");
        }
        return str.toString();
    }

    public static JSONArray readJSONArray(File file) {

        JSONArray result = null;
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                // The whole file is read in one call, into a buffer sized by available(), and
                // decoded as UTF-8.
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                String value = EncodingUtils.getString(buffer, "UTF-8");
                fis.close();
                // A missing file, an unreadable one, or text that isn't a JSON array all give
                // null.
                if (value != null) {
                    result = new JSONArray(value);
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public static JSONObject readJSONObject(File file) {
        JSONObject result = null;
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                // Same read as readJSONArray, but the text must be a JSON object or the result is
                // null.
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                String value = EncodingUtils.getString(buffer, "UTF-8");
                fis.close();
                if (value != null) {
                    result = new JSONObject(value);
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return result;
    }

    /**
     * Walks the tree depth first and runs a separate chmod 777 process for each file and
     * directory. A failed exec is printed and the walk goes on. Runtime.exec doesn't wait, so the
     * commands may still be running when this returns.
     */
    private static void setPermission(File[] files) {
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            String command = "chmod 777 " + f.getAbsolutePath();
            try {
                Runtime.getRuntime().exec(command);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (f.isDirectory()) {
                setPermission(f.listFiles());
            }
        }
    }

    /**
     * Permissions are changed only when the directory was just created and lies under the app's
     * files directory. The chmod then covers the whole files directory tree, not only the new
     * folder.
     */
    public static void sureDirExists(Context context, String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
            if (context != null) {
                String parent = context.getFilesDir().getAbsolutePath();
                if (dirPath.startsWith(parent)) {
                    File f = new File(parent);
                    setPermission(new File[] { f });
                }
            }
        }
    }

    public static void sureDirExists(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Unlike most helpers here, this one lets the IOException from createNewFile reach the caller,
     * for example when the parent directory is missing.
     */
    public static void sureFileExists(File file) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    /**
     * Streams the archive from assets entry by entry. The inner read loop stops when read returns
     * -1 at the end of the current entry. Failures are only logged, and nothing reports them to
     * the caller.
     */
    public static void unZip(Context context, String zipFileName,
            String zipFilePath) {
        try {
            File filePath = new File(zipFilePath);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            ZipInputStream is = new ZipInputStream(context.getAssets().open(
                    zipFileName));
            ZipEntry zipEntry = is.getNextEntry();
            // One 1 MB buffer is allocated for the whole archive.
            byte[] buffer = new byte[1024 * 1024];
            while (zipEntry != null) {
                if (!zipEntry.isDirectory()) {
                    File file = entryFile(zipFilePath, zipEntry.getName());
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    int len;
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                } else {
                    // mkdir creates only the last path level, so a directory entry with a missing
                    // parent isn't created here; later file entries still create their own
                    // parents.
                    File file = entryFile(zipFilePath, zipEntry.getName());
                    file.mkdir();
                }
                zipEntry = is.getNextEntry();
            }
            is.close();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Joins baseDir and the entry name, then compares canonical paths. The result must equal the
     * base or start with the base path plus a separator, otherwise an IOException is thrown, for
     * example for an entry such as "../x". The returned File is the plain join, not its canonical
     * form.
     */
    private static File entryFile(String baseDir, String entryName)
            throws IOException {
        File base = new File(baseDir + File.separator).getCanonicalFile();
        File file = new File(baseDir + File.separator + entryName);
        File canonical = file.getCanonicalFile();
        String basePath = base.getPath();
        // Without the trailing separator, a sibling such as /data/out2 would wrongly match the
        // base /data/out.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!canonical.equals(base)
                && !canonical.getPath().startsWith(basePath)) {
            throw new IOException("Zip entry is outside of the target dir: "
                    + entryName);
        }
        return file;
    }

    public static void writeJSONArray(String dirPath, String fileName,
            JSONArray value) {
        try {
            sureDirExists(dirPath);
            // Replaces any existing file. The JSON text is encoded with the platform's default
            // charset, because getBytes() is called without a charset.
            File descFile = new File(dirPath + "/" + fileName);
            writeStream(new ByteArrayInputStream(value.toString().getBytes()),
                    new FileOutputStream(descFile));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public static void writeJSONObject(String dirPath, String fileName,
            JSONObject value) {
        try {
            sureDirExists(dirPath);
            // Same write path as writeJSONArray, with the object's toString() text.
            File descFile = new File(dirPath + "/" + fileName);
            writeStream(new ByteArrayInputStream(value.toString().getBytes()),
                    new FileOutputStream(descFile));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Copies until -1, then closes both streams, on failure too, even though the caller opened
     * them. Callers must not reuse either stream afterwards.
     */
    private static void writeStream(InputStream is, OutputStream os) {
        try (is; os) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
