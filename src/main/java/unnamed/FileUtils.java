/*
 * Reads, writes and deletes files, mostly inside the app's private files directory, which is
 * resolved through getFileStreamPath on the application context. The encrypted methods work in
 * pairs: writeEncryptedBytes stores the primary cipher's string output as bytes, and
 * readDecryptedBytes or readDecryptedText read the whole file back as text and decrypt it with an
 * AesKeyProvider built from the same key string. I/O failures come back as false or null. Null
 * data or a null or empty filename raises IllegalArgumentException.
 */
package unnamed;

import android.content.Context;

import com.dorbetra.lmclientlibrary.android.exceptions.FileLoadException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public final class FileUtils {
    private static final String TAG = FileUtils.class.getName();

    private FileUtils() {
        // Prevent instantiation
    }

    public static String readText(Context context, String filename, boolean defaultStorageAsFallback) {
        // Resolves the name inside the private files directory and returns the file's whole text,
        // or null if the file is missing or unreadable.
        return readTextFromFile(context, DeviceUtils.getAppContext(context).getFileStreamPath(filename), true);
    }

    /**
     * Called before a name is turned into a path, so null or "" fails fast with
     * IllegalArgumentException instead of reaching the file system.
     */
    private static String checkFileName(String filename) {
        if (filename != null && filename.length() > 0) {
            return filename;
        } else {
            throw new IllegalArgumentException("Filename can't be null or empty");
        }
    }

    public static boolean deleteFile(Context context, String filename) {
        // Context.deleteFile returns false when no such file exists, so false does not tell an
        // absent file from an undeletable one.
        return DeviceUtils.getAppContext(context).deleteFile(checkFileName(filename));
    }

    private static boolean writeStringToFile(Context context, String data, File path) {
        if (data != null) {
            // String.getBytes uses the platform default charset, which is UTF-8 on Android;
            // readTextFromFile decodes with the same default.
            return writeBytesToFile(context, data.getBytes(), path);
        } else {
            throw new IllegalArgumentException("Data can't be null");
        }
    }

    public static boolean writeEncryptedString(Context context, String data, File path, String key) {
        return writeEncryptedBytes(context, data.getBytes(), path, key);
    }

    public static boolean writeFile(Context context, String data, String filename) {
        return writeStringToFile(context, data, DeviceUtils.getAppContext(context).getFileStreamPath(checkFileName(filename)));
    }

    /**
     * Opening with FileOutputStream truncates any existing file; an empty array leaves an empty
     * file and returns true.
     */
    public static boolean writeBytesToFile(Context context, byte[] data, File path) {
        if (data != null) {
            OutputStream out = null;
            boolean result = true;

            try {
                out = new FileOutputStream(path);
                out.write(data);
            } catch (FileNotFoundException e) {
                // An open failure, such as a missing parent directory, and a write failure both
                // just report false.
                result = false;
            } catch (IOException e) {
                result = false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // Nothing to do
                    }
                }
            }

            return result;
        } else {
            throw new IllegalArgumentException("Data can't be null");
        }
    }

    /**
     * Stores exactly what the primary cipher's encrypt returns, keyed by an AesKeyProvider built
     * from key. Empty data encrypts to null and is stored as an empty file.
     */
    public static boolean writeEncryptedBytes(Context context, byte[] data, File path, String key) {
        String encrypted = CryptoProvider.getPrimaryCipher().encryptToString(data, new AesKeyProvider(key));
        return writeBytesToFile(context, encrypted != null ? encrypted.getBytes() : new byte[0], path);
    }

    /**
     * Returns true only when the file existed and was removed; null, a failed delete or a
     * SecurityException all give false.
     */
    public static boolean deleteQuietly(File file) {
        if (file != null) {
            try {
                if (file.delete()) {
                    return true;
                }
            } catch (SecurityException e) {
                return false;
            }
        }

        return false;
    }

    public static byte[] readBytes(Context context, File file, boolean defaultStorageAsFallback) {
        InputStream in = null;
        ByteArrayOutputStream out = null;

        try {
            in = new FileInputStream(file);
            out = new ByteArrayOutputStream();

            // Copies in chunks of up to 4096 bytes until read returns -1. An empty file yields an
            // empty array, while a missing or unreadable file yields null.
            byte[] buffer = new byte[4096];
            int result = in.read(buffer);

            while (result != -1) {
                out.write(buffer, 0, result);
                result = in.read(buffer);
            }

            return out.toByteArray();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // Nothing to do
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Nothing to do
                }
            }
        }
    }

    public static byte[] readDecryptedBytes(Context context, File file, boolean defaultStorageAsFallback, String key) throws FileLoadException {
        // The file holds the cipher's text form, so it is read as text rather than bytes; a
        // missing file returns null without calling the cipher.
        String data = readTextFromFile(context, file, true);

        if (data != null) {
            return CryptoProvider.getPrimaryCipher().decryptToBytes(data, new AesKeyProvider(key));
        } else {
            return null;
        }
    }

    private static String readTextFromFile(Context context, File file, boolean defaultStorageAsFallback) {
        InputStream in = null;
        BufferedReader reader = null;

        try {
            in = new FileInputStream(file);
            // InputStreamReader decodes with the platform default charset, matching the getBytes
            // calls used when writing.
            reader = new BufferedReader(new InputStreamReader(in));

            StringBuilder out = new StringBuilder();
            char[] buffer = new char[4096];
            int result = reader.read(buffer);

            while (result != -1) {
                out.append(buffer, 0, result);
                result = reader.read(buffer);
            }

            return out.toString();
        } catch (FileNotFoundException e1) {
            return null;
        } catch (IOException e1) {
            return null;
        } finally {
            // Closing the reader also closes the wrapped stream, so the stream is closed directly
            // only when the reader was never created.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    // Nothing to do
                }
            } else if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    // Nothing to do
                }
            }
        }
    }

    public static String readDecryptedText(Context context, File file, boolean defaultStorageAsFallback, String key) throws FileLoadException {
        String data = readTextFromFile(context, file, true);

        if (data != null) {
            return CryptoProvider.getPrimaryCipher().decryptToString(data, new AesKeyProvider(key));
        } else {
            return null;
        }
    }

    public static boolean fileExists(Context context, String filename) {
        // isFile is false both for a missing path and for a directory with that name.
        return DeviceUtils.getAppContext(context).getFileStreamPath(checkFileName(filename)).isFile();
    }
}
