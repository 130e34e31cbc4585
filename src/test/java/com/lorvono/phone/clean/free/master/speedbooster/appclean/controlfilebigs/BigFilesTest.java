/*
 * Robolectric tests for the big-files screen, run against real files of known sizes. Setup writes
 * those files under emulated external storage, builds ActivityBigFiles, then pumps the main looper
 * until the scan has filled its lists. Each test then works from that finished scan: it reads the
 * activity's category lists and size labels, opens a category card to reach the recycler rows, and
 * clicks check boxes, the clean confirmation and the detail dialog. One test builds BigFileAdapter
 * directly. The files on disk and the field a are rebuilt before every test, so a deletion in one
 * test does not carry over.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.adapter.BigFileAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.controlfilebigs.model.BigFileInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatteryInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BigFilesTest {
    /**
     * Equals 10,485,760 bytes. By the rule stated in the first test, huge.bin2 at exactly this
     * size is the boundary case that must still count as rarely used.
     */
    private static final int TEN_MB = 10 * 1024 * 1024;
    private File root;
    private ActivityBigFiles a;

    /**
     * Writes the given number of zero bytes to root/path and returns the file; only its size and
     * extension matter to the scan.
     */
    private File put(String path, int bytes) throws Exception {
        File f = new File(root, path);
        // Parent folders such as DCIM must exist before the stream opens, or FileOutputStream
        // fails.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /** Places files of every kind, opens the screen and lets the five scans and the pie animations finish. */
    @Before
    public void scan() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // BatteryInfo reads the root once per JVM; each Robolectric test has its own storage dir.
        BatteryInfo.rootPath = root.getAbsolutePath();
        // 20000 total blocks and 10000 free and available; with the shadow's 4096-byte blocks this
        // is 81,920,000 bytes total and 40,960,000 free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 20000, 10000, 10000);
        put("DCIM/a.jpg", 2048);
        put("DCIM/b.png", 4096);
        put("Movies/m.mp4", TEN_MB);
        put("Music/s.mp3", 7000);
        put("Docs/d.pdf", 1000);
        put("Other/x.zip", 300);
        put("Other/huge.bin2", TEN_MB);
        put("Other/small.xyz", 100);
        // The loop gives background work real time through sleep and advances the main looper
        // through idle, stopping once rarelyUsedFiles is set or after 200 rounds (about 4 s of
        // sleep).
        a = Robolectric.buildActivity(ActivityBigFiles.class).setup().get();
        for (int i = 0; i < 200 && a.rarelyUsedFiles == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The extra three seconds let the pie chart animations end before any assertion reads the
        // views.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /**
     * Keeps list order, so assertions on names also check how the scan sorted each category.
     */
    private static List<String> names(ArrayList<BigFileInfo> files) {
        List<String> names = new ArrayList<>();
        for (BigFileInfo f : files) names.add(f.name);
        return names;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The explicit measure and layout make the recycler create its child rows, so getChildAt
     * returns bound rows in the tests.
     */
    private RecyclerView openCategory(int card) {
        a.findViewById(card).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView rows = a.findViewById(R.id.recycler_view_big_files_clean);
        rows.measure(1000, 1000);
        rows.layout(0, 0, 1000, 1000);
        return rows;
    }

    @Test
    public void scanPutsEachFileInItsCategoryAndThePieShowsTheShare() {
        // b.png (4096 bytes) comes before a.jpg (2048), and huge.bin2 before x.zip, which is
        // largest-first order.
        assertEquals(List.of("b.png", "a.jpg"), names(a.imageFiles));
        assertEquals(List.of("m.mp4"), names(a.mediaFiles));
        assertEquals(List.of("s.mp3"), names(a.audioFiles));
        assertEquals(List.of("d.pdf"), names(a.documentFiles));
        // Rarely used: other files of 10 MB or more, and archives of any size.
        assertEquals(List.of("huge.bin2", "x.zip"), names(a.rarelyUsedFiles));
        // Sizes are shown in units of 1024: images 2048+4096 = 6144 gives "6 KB", 7000/1024 =
        // 6.836 gives "6.84 KB", and 1000/1024 = 0.977 gives "0.98 KB".
        assertEquals("6 KB", text(R.id.tv_big_image_size));
        assertEquals("10 MB", text(R.id.tv_big_media_files_size));
        assertEquals("6.84 KB", text(R.id.tv_big_audio_size));
        assertEquals("0.98 KB", text(R.id.tv_big_documents_size));
        assertEquals("10 MB", text(R.id.tv_big_rarely_used_size));
        // 81.92 MB total, half free, 20.99 MB big files: 25% big, 24% other, 50% free.
        assertEquals("20", text(R.id.value_big_file_size_total));
        assertEquals("MB", text(R.id.value_big_file_size_total_unit));
        assertEquals("19 MB", text(R.id.value_info_other_file_chart));
        assertEquals("39.1 MB", text(R.id.value_info_free_storage_chart));
        // Entries are big files, other and free, in that order; 20,985,964 / 81,920,000 = 25.6%
        // appears as 25.
        PieData pie = ((PieChart) a.findViewById(R.id.chart_storage_info)).getData();
        assertEquals(25f, pie.dataSet.entries.get(0).getY(), 0f);
        assertEquals(24f, pie.dataSet.entries.get(1).getY(), 0f);
        assertEquals(50f, pie.dataSet.entries.get(2).getY(), 0f);
        RecyclerView rows = openCategory(R.id.card_big_image_files);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("2", text(R.id.tv_item_count));
    }

    @Test
    public void cleanDeletesTheCheckedFilesAndKeepsTheRest() {
        File b = new File(root, "DCIM/b.png"), jpg = new File(root, "DCIM/a.jpg");
        RecyclerView rows = openCategory(R.id.card_big_image_files);
        // Row 0 is b.png, the larger image, so checking it puts its 4096 bytes, "4 KB", on the
        // clean button.
        rows.getChildAt(0).findViewById(R.id.check_box_item).performClick();
        assertEquals("CLEAN NOW 4 KB", text(R.id.tv_clean));
        a.findViewById(R.id.btn_clean).performClick();
        // The screen's button only opens a dialog; the dialog's own btn_clean deletes, and the
        // file checks right after show that the deletion happens within the click.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clean).performClick();
        assertFalse(b.exists());
        assertTrue(jpg.exists());
        assertEquals(List.of("a.jpg"), names(a.imageFiles));
        // The category size label refreshes only after the looper runs, and then shows the
        // remaining 2048 bytes as "2 KB".
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("2 KB", text(R.id.tv_big_image_size));
    }

    @Test
    public void aFileOpensThroughAContentUri() {
        RecyclerView rows = openCategory(R.id.card_big_documents_files);
        // The documents category holds only d.pdf, so row 0 is that file; its button opens the
        // detail dialog.
        rows.getChildAt(0).findViewById(R.id.btn_item_big_image).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("d.pdf", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        detail.findViewById(R.id.btn_view).performClick();
        // The View button must hand the file out as a content URI from the app's ".provider"
        // authority, with the pdf MIME type and a read grant, rather than as a file path.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals(a.getPackageName() + ".provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/Docs/d.pdf"));
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** An audio row without album art, bound to a row that showed another song's art, shows no picture. */
    @Test
    public void audioRowWithoutArtShowsNoPictureOfTheRowBefore() throws Exception {
        // A real 8x8 PNG, so that loading the art produces an actual drawable.
        File art = new File(root, "art.png");
        try (FileOutputStream out = new FileOutputStream(art)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<BigFileInfo> songs = new ArrayList<>();
        for (String name : new String[]{"a.mp3", "b.mp3"}) {
            BigFileInfo song = new BigFileInfo();
            song.name = name;
            song.path = new File(root, "Music/" + name).getAbsolutePath();
            song.size = 7000;
            songs.add(song);
        }
        songs.get(0).albumArtUri = Uri.fromFile(art);
        RecyclerView.Adapter adapter = new BigFileAdapter(a, songs, 2);
        // View type 0 with the recycler as parent; the holder is bound by hand rather than through
        // layout.
        RecyclerView.ViewHolder row = adapter.createViewHolder(a.findViewById(R.id.recycler_view_big_files_clean), 0);
        ImageView thumb = row.itemView.findViewById(R.id.img_thumb_view);
        adapter.bindViewHolder(row, 0);
        // The art arrives asynchronously, so this waits up to 200 rounds for a drawable before
        // checking that the first song shows it.
        for (int i = 0; i < 200 && thumb.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(thumb.getDrawable() != null && thumb.getVisibility() == View.VISIBLE);
        // The view is recycled for the next song, as on scrolling.
        adapter.bindViewHolder(row, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("b.mp3", ((TextView) row.itemView.findViewById(R.id.tv_name_item)).getText().toString());
        // Either a hidden thumbnail or an empty one proves that a.mp3's art did not remain on
        // b.mp3's row.
        assertTrue(thumb.getVisibility() != View.VISIBLE || thumb.getDrawable() == null);
        // Instead of the thumbnail, the row falls back to the generic file icon.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.img_icon_big_file).getVisibility());
    }
}
