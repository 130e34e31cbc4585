/*
 * Walks the storage tree from BatteryInfo.rootPath once per category (images, videos, audio,
 * documents, and large or installer files), collecting matching files into per-category lists and
 * byte totals. Each category has its own AsyncTask whose doInBackground calls the matching
 * recursive scan method. Every match calls back into that task's notifyProgress, which publishes
 * progress so refreshUi redraws the size labels on the UI thread. When a task finishes, it sorts
 * its list largest first and sets its done flag, which swaps that category's spinner for a check
 * icon. Once all five flags are set, refreshUi passes the total size to the hosting
 * ActivityBigFiles and hands every list and total to the ScanListener.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.scanner;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.ActivityBigFiles;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.model.BigFileInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatteryInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.CircularLoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Construction both binds views and starts scanning. So the host activity must already have a
 * layout containing these view IDs, and it must be an ActivityBigFiles, because results are pushed
 * to it by cast.
 */
public class BigFilesScanner {
    private PackageManager packageManager;
    /**
     * Held as raw AsyncTask fields. Each scan method casts its field back to the concrete task
     * type to call notifyProgress, so each field must hold exactly that type.
     */
    private AsyncTask imageTask;
    private AsyncTask mediaTask;
    private AsyncTask audioTask;
    private AsyncTask documentsTask;
    private AsyncTask rarelyUsedTask;
    private AppCompatActivity activity;
    /**
     * Per-category views: a size label, a loading spinner and a check icon, all looked up in
     * bindViews.
     */
    private TextView imageSizeText, mediaSizeText, audioSizeText, documentsSizeText, rarelyUsedSizeText;
    private CircularLoadingView imageProgress, mediaProgress, audioProgress, documentsProgress, rarelyUsedProgress;
    private ImageView imageCheck, mediaCheck, audioCheck, documentsCheck, rarelyUsedCheck;
    /**
     * Read by every scan loop and every onProgressUpdate. While it is true, recursion stops at the
     * next entry and progress redraws are skipped.
     */
    private boolean cancelled = false;
    /**
     * Each done flag is reset to false at the start of its doInBackground and set true only in
     * onPostExecute, on the UI thread. refreshUi uses the flags to swap spinner for check and to
     * detect that every scan has finished.
     */
    private boolean imageDone = false;
    private boolean mediaDone = false;
    private boolean audioDone = false;
    private ScanListener listener;
    private boolean documentsDone = false;
    private boolean rarelyUsedDone = false;
    /**
     * Running byte totals, summed from File.length() as matches are found. They are shown live
     * while scanning and later passed to the listener.
     */
    private long imageSize = 0;
    private long mediaSize = 0;
    private long audioSize = 0;
    private long documentsSize = 0;
    private long rarelyUsedSize = 0;
    /**
     * Result lists, appended to by the background scan of the same category and sorted largest
     * first once that scan ends.
     */
    private ArrayList<BigFileInfo> imageFiles = new ArrayList<>();
    private ArrayList<BigFileInfo> mediaFiles = new ArrayList<>();
    private ArrayList<BigFileInfo> audioFiles = new ArrayList<>();
    private ArrayList<BigFileInfo> documentsFiles = new ArrayList<>();
    private ArrayList<BigFileInfo> rarelyUsedFiles = new ArrayList<>();

    public BigFilesScanner(AppCompatActivity activity) {
        this.activity = activity;
        packageManager = activity.getPackageManager();
        // Views are bound before the tasks start, since the first progress update calls refreshUi,
        // which uses them.
        bindViews();
        try {
            // Any exception while creating or starting the tasks is printed and not rethrown, so
            // the constructor still returns normally.
            startScans();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first walk under dir that adds every audio file to audioFiles and audioSize. A null
     * dir, or a directory whose listFiles returns null (unreadable or not a directory), ends that
     * branch quietly.
     */
    private void scanAudio(String dir) {

        if (dir == null) {
            return;
        }
        File f = new File(dir);
        if (f.listFiles() == null) {
            return;
        }

        File[] filesAndDirs = f.listFiles();
        if (filesAndDirs == null) {
            return;
        }

        // Each entry either recurses (visible directories) or is tested by name. Hidden
        // directories fall through to the name test instead of being descended into.
        for (File file : filesAndDirs) {
            // Cancellation is checked per entry, so a deep recursion unwinds level by level as
            // each loop sees the flag.
            if (cancelled) {
                return;
            }

            if (file == null) {
                continue;

            } else {
                if (file.isDirectory() && !file.isHidden()) {
                    scanAudio(file.toString());

                } else {
                    // Matching is by file-name suffix only, case-insensitive, against
                    // BatteryInfo.AUDIO_EXTENSIONS.
                    if (isAudioFile(file.getName())) {
                        BigFileInfo fileInfo = new BigFileInfo();
                        fileInfo.path = file.getAbsolutePath();
                        fileInfo.size = file.length();
                        fileInfo.name = file.getName();
                        fileInfo.date = SystemUtils.formatDate(file.lastModified());
                        // Runs one MediaStore query per matching file, on this background thread.
                        // The URI stays null when the media database has no row for this path.
                        fileInfo.albumArtUri = findAlbumArt(fileInfo.path);
                        audioFiles.add(fileInfo);
                        // After the file is recorded, one progress update is posted per match, so
                        // the size label follows the running total.
                        audioSize += file.length();

                        ((AudioScanTask) audioTask).notifyProgress();


                    }
                }
            }
        }
    }

    /**
     * Sorts in place with SizeComparator, largest first; a null list is left as is.
     */
    private void sortBySize(ArrayList<BigFileInfo> list) {
        if (list == null) {
            return;
        }

        Collections.sort(list, new SizeComparator());
    }

    /**
     * Creates all five tasks and starts them on AsyncTask's thread pool executor, so the
     * categories can scan concurrently. The default serial executor would run them one after
     * another.
     */
    private void startScans() {

        // The fields are set before the tasks start, since each scan reports progress through them.
        imageTask = new ImageScanTask();
        mediaTask = new MediaScanTask();
        audioTask = new AudioScanTask();
        documentsTask = new DocumentScanTask();
        rarelyUsedTask = new RarelyUsedScanTask();
        for (AsyncTask task : new AsyncTask[]{imageTask, mediaTask, audioTask, documentsTask, rarelyUsedTask})
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }


    /**
     * Same depth-first walk as scanAudio, matching BatteryInfo.DOCUMENT_EXTENSIONS into
     * documentsFiles and documentsSize, with no album-art lookup.
     */
    private void scanDocuments(String dir) {

        if (dir == null) {
            return;
        }
        File f = new File(dir);
        if (f.listFiles() == null) {
            return;
        }

        File[] filesAndDirs = f.listFiles();
        if (filesAndDirs == null) {
            return;
        }

        for (File file : filesAndDirs) {
            if (cancelled) {
                return;
            }

            if (file == null) {
                continue;

            } else {
                if (file.isDirectory() && !file.isHidden()) {
                    scanDocuments(file.toString());

                } else {
                    if (isDocumentFile(file.getName())) {
                        BigFileInfo fileInfo = new BigFileInfo();
                        fileInfo.path = file.getAbsolutePath();
                        fileInfo.size = file.length();
                        fileInfo.name = file.getName();
                        fileInfo.date = SystemUtils.formatDate(file.lastModified());
                        documentsFiles.add(fileInfo);
                        documentsSize += file.length();

                        ((DocumentScanTask) documentsTask).notifyProgress();


                    }
                }
            }
        }
    }

    /**
     * Runs on the UI thread from onProgressUpdate and onPostExecute. It redraws all five totals
     * each time, not just the caller's, because it reads the shared size fields.
     */
    private void refreshUi() {
        imageSizeText.setText(SystemUtils.formatFileSize((float) imageSize));
        mediaSizeText.setText(SystemUtils.formatFileSize((float) mediaSize));
        audioSizeText.setText(SystemUtils.formatFileSize((float) audioSize));
        documentsSizeText.setText(SystemUtils.formatFileSize((float) documentsSize));
        rarelyUsedSizeText.setText(SystemUtils.formatFileSize((float) rarelyUsedSize));
        // A finished category hides its spinner with INVISIBLE, which keeps its layout space, and
        // shows the check icon in its place.
        if (imageDone) {
            imageProgress.setVisibility(View.INVISIBLE);
            imageCheck.setVisibility(View.VISIBLE);
        }
        if (mediaDone) {
            mediaProgress.setVisibility(View.INVISIBLE);
            mediaCheck.setVisibility(View.VISIBLE);
        }
        if (audioDone) {
            audioProgress.setVisibility(View.INVISIBLE);
            audioCheck.setVisibility(View.VISIBLE);
        }
        if (documentsDone) {
            documentsProgress.setVisibility(View.INVISIBLE);
            documentsCheck.setVisibility(View.VISIBLE);
        }
        if (rarelyUsedDone) {
            rarelyUsedProgress.setVisibility(View.INVISIBLE);
            rarelyUsedCheck.setVisibility(View.VISIBLE);
        }

        // Only the onPostExecute that sets the last done flag gets past this check, since flags
        // turn true only there; every earlier finisher still sees at least one false.
        if (imageDone && mediaDone && audioDone && documentsDone && rarelyUsedDone) {
            // Example: 209,715,200 bytes of images plus 1,073,741,824 bytes of videos, with zero
            // elsewhere, give a total of 1,283,457,024 bytes for the activity.
            long totalSize = imageSize + mediaSize + audioSize + documentsSize + rarelyUsedSize;
            ((ActivityBigFiles) activity).setBigFilesSize(totalSize);
            // The lists are passed as the live fields themselves, already sorted by each task's
            // onPostExecute.
            listener.onScanResults(imageFiles, imageSize, mediaFiles, mediaSize, audioFiles, audioSize, documentsFiles, documentsSize, rarelyUsedFiles, rarelyUsedSize);
        }
    }

    /**
     * Same walk as scanAudio, matching BatteryInfo.IMAGE_EXTENSIONS into imageFiles and imageSize.
     */
    private void scanImages(String dir) {

        if (dir == null) {
            return;
        }
        File f = new File(dir);
        if (f.listFiles() == null) {
            return;
        }

        File[] filesAndDirs = f.listFiles();
        if (filesAndDirs == null) {
            return;
        }

        for (File file : filesAndDirs) {
            if (cancelled) {
                return;
            }

            if (file == null) {
                continue;

            } else {
                if (file.isDirectory() && !file.isHidden()) {
                    scanImages(file.toString());

                } else {
                    if (isImageFile(file.getName())) {
                        BigFileInfo fileInfo = new BigFileInfo();
                        fileInfo.path = file.getAbsolutePath();
                        fileInfo.size = file.length();
                        fileInfo.name = file.getName();
                        fileInfo.date = SystemUtils.formatDate(file.lastModified());
                        imageFiles.add(fileInfo);
                        imageSize += file.length();

                        ((ImageScanTask) imageTask).notifyProgress();


                    }
                }
            }
        }
    }

    /**
     * Same walk as scanAudio, matching BatteryInfo.VIDEO_EXTENSIONS into mediaFiles and mediaSize.
     */
    private void scanMedia(String dir) {

        if (dir == null) {
            return;
        }
        File f = new File(dir);
        if (f.listFiles() == null) {
            return;
        }

        File[] filesAndDirs = f.listFiles();
        if (filesAndDirs == null) {
            return;
        }

        for (File file : filesAndDirs) {
            if (cancelled) {
                return;
            }

            if (file == null) {
                continue;

            } else {
                if (file.isDirectory() && !file.isHidden()) {
                    scanMedia(file.toString());

                } else {
                    if (isMediaFile(file.getName())) {
                        BigFileInfo fileInfo = new BigFileInfo();
                        fileInfo.path = file.getAbsolutePath();
                        fileInfo.size = file.length();
                        fileInfo.name = file.getName();
                        fileInfo.date = SystemUtils.formatDate(file.lastModified());
                        mediaFiles.add(fileInfo);
                        mediaSize += file.length();

                        ((MediaScanTask) mediaTask).notifyProgress();


                    }
                }
            }
        }
    }

    /**
     * Same walk as scanAudio, but selection depends on size as well as name, and .apk matches also
     * get an icon.
     */
    private void scanRarelyUsed(String dir) {

        if (dir == null) {
            return;
        }
        File f = new File(dir);
        if (f.listFiles() == null) {
            return;
        }

        File[] filesAndDirs = f.listFiles();
        if (filesAndDirs == null) {
            return;
        }

        for (File file : filesAndDirs) {
            if (cancelled) {
                return;
            }

            if (file == null) {
                continue;

            } else {
                if (file.isDirectory() && !file.isHidden()) {
                    scanRarelyUsed(file.toString());

                } else {
                    // Uncategorized files of at least 10 MB, or installer files of any size
                    if ((isOtherFile(file.getName()) && file.length() >= 10 * 1024 * 1024) || isInstallerFile(file.getName())) {
                        // Example: a 12 MB file whose name matches none of the four category lists
                        // qualifies, since 12,582,912 ≥ 10,485,760 bytes. A 12 MB file matching an
                        // image extension does not, because it is not counted as other.
                        BigFileInfo fileInfo = new BigFileInfo();
                        fileInfo.path = file.getAbsolutePath();
                        fileInfo.size = file.length();
                        fileInfo.name = file.getName();
                        fileInfo.date = SystemUtils.formatDate(file.lastModified());
                        // Icons are loaded only for names ending in .apk, although the installer
                        // test uses the whole ARCHIVE_EXTENSIONS list. Other archive matches get
                        // no icon set here.
                        if (file.getAbsolutePath().toLowerCase().endsWith(".apk")) {
                            fileInfo.icon = SystemUtils.getArchiveAppIcon(packageManager, fileInfo.path);
                            // When getArchiveAppIcon yields null, the app's launcher drawable
                            // stands in, so the row still has an image.
                            if (fileInfo.icon == null) {
                                fileInfo.icon = activity.getResources().getDrawable(R.drawable.ic_launcher);
                            }
                        }

                        rarelyUsedFiles.add(fileInfo);
                        rarelyUsedSize += file.length();

                        ((RarelyUsedScanTask) rarelyUsedTask).notifyProgress();


                    }
                }
            }
        }

    }

    /**
     * Looks up the audio row whose DATA column equals path, reads its album ID and builds the
     * album-art URI from it. Returns null when there is no such row.
     */
    private Uri findAlbumArt(String path) {
        Uri sArtworkUri = Uri
                .parse("content://media/external/audio/albumart");

        final String _id = MediaStore.Audio.Media._ID;
        final String album_id = MediaStore.Audio.Media.ALBUM_ID;

        final String[] cursor_cols = {_id, album_id};

        ContentResolver contentResolver = activity.getContentResolver();

        // The path is bound as a selection argument rather than spliced into the SQL, so paths
        // containing quotes still match.
        final Cursor cursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                cursor_cols,
                MediaStore.Audio.Media.DATA + "=? ",
                new String[]{path}, null);

        long album_id_val = -1;

        // Only the first matching row is used. The cursor is closed on both branches before the
        // method returns.
        if (cursor != null && cursor.moveToFirst()) {
            final int album_id_idx = cursor.getColumnIndex(album_id);
            album_id_val = cursor.getLong(album_id_idx);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        // The album ID is appended as the last path segment, so ID 42 gives .../albumart/42.
        return ContentUris.withAppendedId(sArtworkUri, album_id_val);
    }

    /**
     * Lower-cases the name and returns on the first suffix match. List entries are compared as
     * they are, so they need to be lower-case to ever match.
     */
    private boolean isAudioFile(String fileName) {
        for (String extension : BatteryInfo.AUDIO_EXTENSIONS) {
            if (fileName.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private boolean isDocumentFile(String fileName) {
        for (String extension : BatteryInfo.DOCUMENT_EXTENSIONS) {
            if (fileName.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private boolean isImageFile(String fileName) {
        for (String extension : BatteryInfo.IMAGE_EXTENSIONS) {
            if (fileName.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMediaFile(String fileName) {
        for (String extension : BatteryInfo.VIDEO_EXTENSIONS) {
            if (fileName.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the name matches none of the four category lists. Each call runs all four suffix
     * loops.
     */
    private boolean isOtherFile(String fileName) {
        return !isImageFile(fileName) && !isMediaFile(fileName) && !isAudioFile(fileName) && !isDocumentFile(fileName);
    }

    /**
     * Suffix test against BatteryInfo.ARCHIVE_EXTENSIONS. In scanRarelyUsed, a match is kept
     * regardless of its size.
     */
    private boolean isInstallerFile(String fileName) {
        for (String extension : BatteryInfo.ARCHIVE_EXTENSIONS) {
            if (fileName.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public, but already called by the constructor. Each view ID here has to exist in the
     * activity's layout; otherwise the field is null and the later refreshUi calls fail on it.
     */
    public void bindViews() {
        imageProgress = (CircularLoadingView) activity.findViewById(R.id.progress_big_image_files);
        imageCheck = (ImageView) activity.findViewById(R.id.icon_clean_big_image);
        imageSizeText = (TextView) activity.findViewById(R.id.tv_big_image_size);
        mediaProgress = (CircularLoadingView) activity.findViewById(R.id.progress_big_media_files);
        mediaCheck = (ImageView) activity.findViewById(R.id.icon_clean_big_media);
        mediaSizeText = (TextView) activity.findViewById(R.id.tv_big_media_files_size);
        audioProgress = (CircularLoadingView) activity.findViewById(R.id.progress_big_audio_files);
        audioCheck = (ImageView) activity.findViewById(R.id.icon_clean_audio_media);
        audioSizeText = (TextView) activity.findViewById(R.id.tv_big_audio_size);
        documentsProgress = (CircularLoadingView) activity.findViewById(R.id.progress_big_documents_files);
        documentsCheck = (ImageView) activity.findViewById(R.id.icon_clean_documents_media);
        documentsSizeText = (TextView) activity.findViewById(R.id.tv_big_documents_size);
        rarelyUsedProgress = (CircularLoadingView) activity.findViewById(R.id.progress_big_rarely_used_files);
        rarelyUsedCheck = (ImageView) activity.findViewById(R.id.icon_clean_rarely_used_media);
        rarelyUsedSizeText = (TextView) activity.findViewById(R.id.tv_big_rarely_used_size);
    }

    /**
     * Must be set before the last category finishes, because refreshUi calls the listener without
     * a null check.
     */
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Receives each category's sorted list with its byte total, once all five scans have
     * completed.
     */
    public interface ScanListener {
        void onScanResults(ArrayList<BigFileInfo> imageFiles, long imageSize, ArrayList<BigFileInfo> mediaFiles, long mediaSize, ArrayList<BigFileInfo> audioFiles, long audioSize, ArrayList<BigFileInfo> documentsFiles, long documentsSize, ArrayList<BigFileInfo> rarelyUsedFiles, long rarelyUsedSize);
    }

    /**
     * Image-category task. Its declared result type is never filled, since doInBackground always
     * returns null, and its progress values are empty strings that only trigger a redraw.
     */
    @SuppressLint("StaticFieldLeak")
    public class ImageScanTask extends AsyncTask<Void, String, HashMap<String, HashMap<String, ArrayList<String>>>> {

        @Override
        protected HashMap<String, HashMap<String, ArrayList<String>>> doInBackground(Void... voids) {

            // Cleared here so completion is reported only from this run's onPostExecute.
            imageDone = false;

            try {
                // The configured root path (primary external storage) is walked into the list.
                scanImages(BatteryInfo.rootPath);


                // A final update after the walk makes sure the last total is drawn even if nothing
                // matched. The sleep then delays onPostExecute by half a second.
                publishProgress("");
                SystemClock.sleep(500);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exceptions from the walk are printed and swallowed, so onPostExecute still runs and
            // marks the category done with whatever was collected.
            return null;

        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Called from scanImages on the worker thread. publishProgress is protected in AsyncTask,
         * so this wrapper is how the outer class triggers it.
         */
        void notifyProgress() {
            publishProgress("");
        }

        protected void onPostExecute(HashMap<String, HashMap<String, ArrayList<String>>> result) {
            super.onPostExecute(result);
            // Sorting happens here, on the UI thread after the walk ends. The list is therefore in
            // scan order during progress updates, and largest first by the time thumbnails load
            // and results are delivered.
            sortBySize(imageFiles);
            imageDone = true;
            ((ActivityBigFiles) activity).loadThumbnails(imageFiles);
            refreshUi();


        }

        /**
         * Skipped once cancelled, so no redraw follows; onPostExecute does not check the flag.
         */
        @Override
        protected void onProgressUpdate(String... values) {

            if (cancelled) {
                return;
            }

            refreshUi();
        }
    }

    /**
     * Video-category task, with the same lifecycle as ImageScanTask but no thumbnail step.
     */
    @SuppressLint("StaticFieldLeak")
    public class MediaScanTask extends AsyncTask<Void, String, HashMap<String, HashMap<String, ArrayList<String>>>> {

        @Override
        protected HashMap<String, HashMap<String, ArrayList<String>>> doInBackground(Void... voids) {

            mediaDone = false;

            try {
                scanMedia(BatteryInfo.rootPath);

                publishProgress("");
                SystemClock.sleep(500);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        void notifyProgress() {
            publishProgress("");
        }

        protected void onPostExecute(HashMap<String, HashMap<String, ArrayList<String>>> result) {
            super.onPostExecute(result);
            sortBySize(mediaFiles);
            mediaDone = true;
            refreshUi();


        }

        @Override
        protected void onProgressUpdate(String... values) {

            if (cancelled) {
                return;
            }

            refreshUi();
        }
    }

    /**
     * Large-or-installer category task, with the same lifecycle as MediaScanTask.
     */
    @SuppressLint("StaticFieldLeak")
    public class RarelyUsedScanTask extends AsyncTask<Void, String, HashMap<String, HashMap<String, ArrayList<String>>>> {

        @Override
        protected HashMap<String, HashMap<String, ArrayList<String>>> doInBackground(Void... voids) {

            rarelyUsedDone = false;

            try {

                // The same root is scanned as in the other tasks.
                scanRarelyUsed(BatteryInfo.rootPath);

                publishProgress("");
                SystemClock.sleep(500);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        void notifyProgress() {
            publishProgress("");
        }

        protected void onPostExecute(HashMap<String, HashMap<String, ArrayList<String>>> result) {
            super.onPostExecute(result);
            sortBySize(rarelyUsedFiles);
            rarelyUsedDone = true;
            refreshUi();


        }

        @Override
        protected void onProgressUpdate(String... values) {

            if (cancelled) {
                return;
            }

            refreshUi();
        }
    }

    /**
     * Audio-category task; the album-art queries happen inside its walk, so they slow only this
     * category.
     */
    @SuppressLint("StaticFieldLeak")
    public class AudioScanTask extends AsyncTask<Void, String, HashMap<String, HashMap<String, ArrayList<String>>>> {

        @Override
        protected HashMap<String, HashMap<String, ArrayList<String>>> doInBackground(Void... voids) {

            audioDone = false;

            try {
                scanAudio(BatteryInfo.rootPath);

                publishProgress("");
                SystemClock.sleep(500);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        void notifyProgress() {
            publishProgress("");
        }

        protected void onPostExecute(HashMap<String, HashMap<String, ArrayList<String>>> result) {
            super.onPostExecute(result);
            sortBySize(audioFiles);
            audioDone = true;
            refreshUi();


        }

        @Override
        protected void onProgressUpdate(String... values) {

            if (cancelled) {
                return;
            }

            refreshUi();
        }
    }

    /**
     * Document-category task, with the same lifecycle as MediaScanTask.
     */
    @SuppressLint("StaticFieldLeak")
    public class DocumentScanTask extends AsyncTask<Void, String, HashMap<String, HashMap<String, ArrayList<String>>>> {

        @Override
        protected HashMap<String, HashMap<String, ArrayList<String>>> doInBackground(Void... voids) {

            documentsDone = false;

            try {
                scanDocuments(BatteryInfo.rootPath);

                publishProgress("");
                SystemClock.sleep(500);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        void notifyProgress() {
            publishProgress("");
        }

        protected void onPostExecute(HashMap<String, HashMap<String, ArrayList<String>>> result) {
            super.onPostExecute(result);
            sortBySize(documentsFiles);
            documentsDone = true;
            refreshUi();


        }

        @Override
        protected void onProgressUpdate(String... values) {

            if (cancelled) {
                return;
            }

            refreshUi();
        }
    }

    // Orders files by size, largest first
    public class SizeComparator implements Comparator<BigFileInfo> {
        /**
         * Example: f1.size of 5 MB and f2.size of 9 MB give a positive result, which places f1
         * after f2, so the 9 MB file comes first.
         */
        public int compare(BigFileInfo f1, BigFileInfo f2) {

            // Equal sizes compare as zero, and because Collections.sort is stable, such files keep
            // their scan order.
            return Float.valueOf(f2.size).compareTo(Float.valueOf(f1.size));
        }
    }
}
