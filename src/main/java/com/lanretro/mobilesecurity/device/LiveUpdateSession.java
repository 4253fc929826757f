/*
 * Runs one live update download for a single component and reports progress to an optional screen.
 * performUpdate builds the name of a small index archive from the component info, downloads it and
 * unzips it into the temp directory. It then reads the highest-sequence entry from the extracted
 * liveupdt.tri and, only when that sequence exceeds the stored one, downloads and unzips the
 * content archive the entry names. downloadFile and updateProgress post to the shared progress
 * screen under one write lock, using whatever base and weight are set when performUpdate runs
 * (both default to 0). Results come back as UpdateResult codes, with details in getErrorMessage
 * and getNewSequence.
 */
package com.lanretro.mobilesecurity.device;

import android.content.Context;
import android.util.Log;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.ui.liveupdate.UpdateProgressScreen;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class LiveUpdateSession {
    private Context context = null;

    /**
     * Applied as both the connect and the read timeout of every download, in milliseconds.
     */
    private int timeoutMillis = 30000;

    /**
     * Progress weight percentage, indicate how much percentage for this session
     */
    private int progressWeight = 0;

    /**
     * The step shall be less than 100,use this step*weight to get the final base progress
     */
    private int stepPercent = 0;

    /**
     * Progress base will be the sum of progresses of all steps
     */
    private int progressBase = 0;

    /**
     * Latest progress and message information
     */
    private String message = null;

    /**
     * Last value computed by updateProgress; the per-chunk posts in downloadFile use a local
     * variable of the same name and leave this field alone.
     */
    private int progress = 0;

    /**
     * Set from the exception message when a download, unzip or path check fails, or to a fixed
     * text on cancellation; cleared at the start of each performUpdate.
     */
    private String errorMessage;

    /**
     * Sequence read from the index file; null until step 3 parses it, and kept even when the
     * result is EES_NO_UPDATE.
     */
    private Long newSequence = null;

    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Only the write side of the lock is used; it serializes changes to progressScreen against the
     * posts made in updateProgress and downloadFile.
     */
    private Lock writeLock = lock.writeLock();


    /**
     * Use UpdateProgressScreen to receive notifications
     */
    private UpdateProgressScreen progressScreen;

    public LiveUpdateSession(Context context) {
        this.context = context;
    }

    /**
     * Checked after every chunk written in downloadFile; when true, the download stops with
     * EES_ABORT.
     */
    private boolean cancelled = false;

    /**
     * Perform LiveUpdate session
     * 
     * Step:<br/> 1.Download *_livetri.zip<br/> 2.Unzip the zip file<br/> 3.Read the sequence
     * information from the tri file.<br/> 4.Download content zip file<br/> 5.Unzip the file to the
     * correct folder.<br/>
     * 
     */
    public UpdateResult performUpdate(LiveUpdateInfo updateInfo, boolean jarUpdate,
            String luServerURI, String tempDir) {
        // Per-call state is reset so a reused session does not report the step, error or sequence
        // of an earlier run.
        this.stepPercent = 0;
        this.errorMessage = null;
        this.newSequence = null;

        // Step 1
        // Get file name
        String triZipFile = null;
        String title = updateInfo.getName();
        String contentIdentifier = updateInfo.getPath();
        String language = updateInfo.getLanguage();
        // Builds the index archive name from the lowercased title, path and language, with
        // underscores in the title escaped as $5f and spaces as $20. For example, name Virus Defs,
        // path AV and language English give virus$20defs_av_english_livetri.zip.
        if (title != null && language != null && contentIdentifier != null) {
            StringBuffer sb = new StringBuffer(title.toLowerCase().replace("_", "$5f").replace(" ",
                    "$20"));
            sb.append("_").append(contentIdentifier.toLowerCase());
            sb.append("_").append(language.toLowerCase()).append("_livetri.zip");
            triZipFile = sb.toString();
        }

        // tempDir is concatenated directly, so it must end with a path separator for the file to
        // land inside it.
        String filePath = tempDir + triZipFile;
        this.stepPercent = 5;
        updateProgress(this.context.getString(R.string.luStage_downloadingTriFile));
        // A trailing slash is added so both the index name and the content name can be appended
        // directly to the server address.
        if (!luServerURI.endsWith("/")) {
            luServerURI += "/";
        }
        UpdateResult result = downloadFile(filePath, luServerURI + triZipFile);

        LiveUpdateLogger.logDebug("Download TRI file completes....");

        // Step 2
        updateProgress(this.context.getString(R.string.luStage_unzipingTriFile));
        // The index archive is extracted into tempDir, which is where step 3 expects to find
        // liveupdt.tri.
        if (UpdateResult.OK == result) {

            boolean tmp = unzipFile(filePath, tempDir);
            if (!tmp) {
                return UpdateResult.EES_UNABLE_TO_UNZIP_TRI_FILE;
            }
            LiveUpdateLogger.logDebug("Unzip tri file success!");
        } else {
            return result;
        }

        // Step 3
        this.stepPercent = 10;
        File sequenceFile = new File(tempDir + "liveupdt.tri");
        LiveUpdateLogger.logDebug("Getting sequence data from:" + sequenceFile.getPath());
        // there must be at least one item
        List<UpdateInfo> updateInfoList = parseSequenceFile(sequenceFile);
        // parseSequenceFile returns at most one entry, the one with the highest sequence. An empty
        // list means the index held no complete item with a positive sequence.
        if (updateInfoList.size() == 0) {
            return UpdateResult.EES_UNABLE_TO_UNZIP_TRI_FILE;
        } else if (updateInfoList.size() != 1) {
            Log.e("LiveUpdate", "Not implemented yet.");
            return UpdateResult.EES_INVALID_TRI_FILE;
        }
        UpdateInfo updateInfoNew = updateInfoList.get(0);
        LiveUpdateLogger.logDebug("Sequence number got:" + updateInfoNew.description
                + ",my old sequence number:" + updateInfo.getSequence() + " sequence type:"
                + updateInfoNew.title);
        // Fetch the sequence information.
        this.newSequence = Long.parseLong(updateInfoNew.description);
        // A sequence equal to or lower than the stored one ends the session without fetching
        // content; for example, stored 120 and index 120 give EES_NO_UPDATE.
        if (this.newSequence <= updateInfo.getSequence()) {
            // If the sequence number hasn't been changed, no need download zip file.
            return UpdateResult.EES_NO_UPDATE;
        }

        String zipFileName = updateInfoNew.url;
        String zipFilePath = tempDir + zipFileName;
        try {
            // The content file name comes from the index, so its resolved path must stay under
            // tempDir before anything is written there; a name such as ../x is rejected as an
            // invalid index.
            if (!isInsideDir(tempDir, new File(zipFilePath))) {
                return UpdateResult.EES_INVALID_TRI_FILE;
            }
        } catch (IOException e) {
            this.errorMessage = e.getLocalizedMessage();
            return UpdateResult.EES_INVALID_TRI_FILE;
        }
        updateProgress(this.context.getString(R.string.luStage_downloadingContentFiles));
        result = downloadFile(zipFilePath, luServerURI + zipFileName);
        if (UpdateResult.OK == result) {
            boolean bResult = unzipFile(zipFilePath, tempDir);
            if (!bResult) {
                return UpdateResult.EES_UNZIP_READ_FAILURE;
            }
            // stepPercent reaches 100 only here, after both archives have been downloaded and
            // extracted.
            this.stepPercent = 100;
            return UpdateResult.OK;
        }
        return result;
    }

    /**
     * Unzip all files to the specified destination.
     */
    private boolean unzipFile(String fileZip, String destDir) {

        // Extracts every entry of the archive under destDir, creating directories as needed. Any
        // exception, including one for an entry whose resolved path falls outside destDir, stores
        // its message in errorMessage and returns false; entries written before the failure stay
        // on disk.
        Enumeration zipFileEntries = null;
        ZipFile zipFile = null;
        InputStream is = null;
        BufferedOutputStream bos = null;
        try {
            zipFile = new ZipFile(fileZip);

            zipFileEntries = zipFile.entries();
            byte[] buffer = new byte[4096];
            int len;
            // process each entry in zip file
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                // get the input stream
                is = zipFile.getInputStream(entry);

                File unzipFile = new File(destDir, entry.getName());
                // Each entry path is resolved against destDir and checked before use, so one entry
                // like ../../x aborts the whole extraction.
                if (!isInsideDir(destDir, unzipFile)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }

                if (entry.isDirectory()) {
                    is.close();
                    unzipFile.mkdirs();
                    continue;
                }

                // Create the directory if it doesn't exist.
                if (!unzipFile.getParentFile().exists()) {
                    unzipFile.getParentFile().mkdirs();
                }
                bos = new BufferedOutputStream(new FileOutputStream(unzipFile));

                // read until end of the entry data
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }

                bos.flush();
                // close streams
                is.close();
                bos.close();
                LiveUpdateLogger.logDebug("Entry " + entry.getName()
                        + " has been unzipped successfully!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.errorMessage = e.getLocalizedMessage();
            return false;
        } finally {
            // Closes whatever the loop left open when it exited early; close errors are only
            // logged.
            try {
                if (bos != null) {
                    bos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception ex) {
                LiveUpdateLogger.logDebug("Close stream error:" + ex.getMessage());
                ex.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The base
     * gets a trailing separator so that a sibling such as /tmp/lu2/x does not pass as inside
     * /tmp/lu; the base directory itself also fails the test, because its canonical path lacks
     * that separator.
     */
    private static boolean isInsideDir(String baseDir, File target) throws IOException {
        String base = new File(baseDir, ".").getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Download the file from the URL.
     */
    private UpdateResult downloadFile(String downloadTo, String urlAddress) {
        // Streams the URL into downloadTo in 4 KB chunks and maps failures to result codes. A
        // malformed address throws UpdateFailedException; socket errors, timeouts and unknown
        // hosts give EES_CONNECT_FAILURE; FileNotFoundException gives the index or content
        // not-found code; any other I/O error gives EES_DOWNLOAD_ERROR.
        LiveUpdateLogger.logDebug("downloading " + urlAddress);
        InputStream is = null;
        FileOutputStream output = null;
        URLConnection urlConnection = null;
        try {
            URL url = new URL(urlAddress);
            urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(timeoutMillis);
            urlConnection.setReadTimeout(timeoutMillis);
            is = urlConnection.getInputStream();
            // The content length is -1 when the server does not send it; progress posts are then
            // skipped while the download still completes.
            int contentLength = urlConnection.getContentLength();

            LiveUpdateLogger.logDebug("Successfully opens network input stream");

            output = new FileOutputStream(new File(downloadTo));
            byte[] buffer = new byte[4096];
            int bufferLength = 0;
            int totalRead = 0;
            int progressRead = 0;
            while ((bufferLength = is.read(buffer)) != -1) {
                output.write(buffer, 0, bufferLength);
                totalRead += bufferLength;
                // Check for cancellation
                if (cancelled) {
                    is.close();
                    output.close();
                    errorMessage = "User canceled the session";
                    return UpdateResult.EES_ABORT;
                }
                writeLock.lock();
                // Per-chunk progress is posted only in the content step, since the index download
                // runs at stepPercent 5.
                if (progressScreen != null && stepPercent >= 10 && contentLength > 0) {
                    int progress = (int) ((long) totalRead * 100 / contentLength);
                    // Posts happen in steps of at least 5 percent. The first tenth of the weight
                    // covers the earlier steps and the remaining 90 percent tracks bytes read; for
                    // example, base 20, weight 50 and 40 percent read post 20 + 5 + 18 = 43.
                    if (progress >= progressRead + 5) {
                        progressRead = progress;
                        int updateProgress = (int) (progressBase
                                + progressWeight / 10 + 0.9 * progressWeight * progressRead / 100.0);
                        progressScreen.postProgress(updateProgress, null);
                    }
                }
                writeLock.unlock();
            }
            is.close();
            output.close();
            return UpdateResult.OK;
        } catch (MalformedURLException e) {
            throw new UpdateFailedException(e);
        } catch (IOException e) {
            e.printStackTrace();
            this.errorMessage = e.getLocalizedMessage();
            if (e instanceof SocketException || e instanceof SocketTimeoutException
                    || e instanceof UnknownHostException) {
                return UpdateResult.EES_CONNECT_FAILURE;
            } else if (e instanceof FileNotFoundException) {
                // Both archives go through this method, so the URL suffix tells a missing index
                // archive apart from a missing content archive.
                if (urlAddress.toLowerCase().endsWith("_livetri.zip")) {
                    return UpdateResult.EES_TRI_FILE_NOT_FOUND;
                } else {
                    return UpdateResult.EES_CONTENT_FILE_NOT_FOUND;
                }
            }
            return UpdateResult.EES_DOWNLOAD_ERROR;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                LiveUpdateLogger.logDebug("Close stream error:" + e.getMessage());
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LiveUpdateLogger.logDebug("Close stream error:" + e.getMessage());
            }
            // Releases HTTP connections after the streams are closed, whether the download
            // succeeded, failed or was cancelled.
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }

    }

    /**
     * Parse the sequence file and get the information from it.
     */
    private static List parseSequenceFile(File sequenceFile) {

        // Reads the index line by line. A line starting with [Item or [ExItem opens a new item;
        // ItemSeqName, ItemSeqData and FileName lines fill its title, description and url with the
        // text after the key and one separator character. Once an item has all three, its
        // ItemSeqData is parsed as a long and the item is kept if it beats the highest so far.
        // Ties keep the earlier item, and values of 0 or less are never chosen.
        List<UpdateInfo> updateInfoList = new ArrayList<UpdateInfo>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(sequenceFile), 4096);
            String lineToParse = null;
            UpdateInfo updateInfo = null;
            UpdateInfo selectedInfo = null;
            Long highestNumber = 0L;
            // read line by line
            while ((lineToParse = reader.readLine()) != null) {
                // new item section, parse attributes
                if (lineToParse.startsWith("[Item") || lineToParse.startsWith("[ExItem")) {
                    updateInfo = new UpdateInfo();
                }

                if (null != updateInfo) {
                    if (lineToParse.startsWith("ItemSeqName")) {
                        updateInfo.title = lineToParse.substring(1 + "ItemSeqName".length());
                    } else if (lineToParse.startsWith("ItemSeqData")) {
                        updateInfo.description = lineToParse.substring(1 + "ItemSeqData".length());
                    } else if (lineToParse.startsWith("FileName")) {
                        updateInfo.url = lineToParse.substring(1 + "FileName".length());
                    }

                    if ((null != updateInfo.description) && (null != updateInfo.url)
                            && (null != updateInfo.title)) {
                        if (Long.parseLong(updateInfo.description) > highestNumber) {
                            highestNumber = Long.parseLong(updateInfo.description);
                            selectedInfo = updateInfo;
                        }
                    }
                }
            }

            if (selectedInfo != null) {
                updateInfoList.add(selectedInfo);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Read failures are rethrown as UpdateFailedException rather than returned as a result
            // code.
            throw new UpdateFailedException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new UpdateFailedException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LiveUpdateLogger.logDebug("Close stream error:" + e.getMessage());
                }
            }
        }
        return updateInfoList;
    }

    public String getMessage() {
        return message;
    }

    public void setProgressBase(int progress) {
        this.progressBase = progress;
    }

    /**
     * Reset the progressScreen for this session
     * 
     * @param progressScreen
     */
    public void setProgressScreen(UpdateProgressScreen progressScreen) {
        // Taking the write lock makes a screen swap wait for any progress post in flight.
        this.writeLock.lock();
        this.progressScreen = progressScreen;
        this.writeLock.unlock();
    }

    private void updateProgress(String msg) {
        this.writeLock.lock();
        // Update progress for this session
        if (progressScreen != null) {
            // Integer arithmetic: base 20, step 5 and weight 50 post 20 + 250 / 100 = 22.
            int updateProgress = progressBase + stepPercent * progressWeight / 100;
            progress = updateProgress;
            progressScreen.postProgress(updateProgress, msg);
            // message keeps the last non-null text, and only while a screen is attached.
            if (msg != null) {
                // Save the message
                message = msg;
            }
        }
        this.writeLock.unlock();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressWeight(int progressWeight) {
        this.progressWeight = progressWeight;
    }

    /***
     * @return the errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public Long getNewSequence() {
        return newSequence;
    }
}
