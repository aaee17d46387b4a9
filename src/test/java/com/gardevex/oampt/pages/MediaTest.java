package com.gardevex.oampt.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.ui.theme.ThemeColors;

import com.gardevex.oampt.AppHarness;
import com.gardevex.oampt.components.biz.FormItem.AudioFormItem;
import com.gardevex.oampt.components.biz.FormItem.EquipmentFormItem;
import com.gardevex.oampt.components.biz.FormItem.ImageFormItem;
import com.gardevex.oampt.components.biz.FormItem.TextAreaFormItem;
import com.gardevex.oampt.components.biz.FormItem.VideoFormItem;
import com.gardevex.oampt.components.biz.Task.TaskEditPage;
import com.gardevex.oampt.components.core.AudioView.TKAudioRecordView;
import com.gardevex.oampt.components.core.AudioView.TKAudioView;
import com.gardevex.oampt.components.core.GridView.TKGridView;
import com.gardevex.oampt.components.core.PhotoGallery.TKPhotoGallery;
import com.gardevex.oampt.components.core.SearchBar.TKSearchBar;
import com.gardevex.oampt.pages.EquipmentList.EquipmentListPage;
import com.gardevex.oampt.pages.Result.ResultPage;
import com.gardevex.oampt.pages.Scan.ScanPage;
import com.gardevex.oampt.pages.Search.SearchPage;
import com.gardevex.oampt.pages.SpotFuture.SpotFuturePage;
import com.gardevex.oampt.pages.SpotTaskEdit.SpotTaskEditPage;
import com.gardevex.oampt.pages.TextInput.TextInputPage;
import com.gardevex.oampt.pages.VideoPlay.VideoPlayPage;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Photos, voice notes, videos and their playback, the photo gallery (from the fault
 * report form's media items), long text, search with history, and the result page. The camera,
 * album and microphone are the test: it writes the file the device would and answers the app's
 * request the way the system does.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaTest.ShadowImagesMedia.class)
public class MediaTest extends AppHarness {

    /** The platform's own MediaStore.Images.Media.getBitmap (Robolectric's returns a blank 100x100). */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImagesMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws Exception {
            InputStream in = cr.openInputStream(url);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (RuntimeException moduleRule) {
                    // Without --add-opens java.base/java.io the JVM refuses libcore's close of a
                    // provider's descriptor; the picture has been read by then.
                }
            }
        }
    }

    @Test
    public void cameraPhotoIsWatermarkedUploadedAndShown() throws Exception {
        Activity report = reportPage();
        ImageFormItem images = find(report.getWindow().getDecorView(), ImageFormItem.class);
        tapShown(addCell(images.imageGrid));
        tap("拍照");
        answer(report, MediaStore.ACTION_IMAGE_CAPTURE, camera ->
                writeJpeg(fileOf(report, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 1200, 900), null);
        idle(1500);

        assertEquals(1, images.getValue().size());
        assertTrue(images.getValue().get(0).matches("\\d{8}/[0-9A-F]{32}"));
        assertTrue(findText("上传中").isEmpty() && findText("上传失败").isEmpty());
        Bitmap stored = watermarked(images.imageGrid.getImages().get(0).getUrl());
        assertEquals(1200, stored.getWidth());
        assertEquals(900, stored.getHeight());
    }

    @Test
    public void taskPagePhotoIsWatermarkedUploadedAndOpensTheGallery() throws Exception {
        // The spot task page (TaskEditPage) as the spot detail page opens it, for an upcoming spot check.
        SpotFuturePage spots = (SpotFuturePage) open(signIn("1001", "123456"), "点检计划");
        Bundle extras = new Bundle();
        extras.putSerializable("spot", spots.spots.get(0));
        TaskEditPage page = (TaskEditPage) follow(start(new Intent(spots, SpotTaskEditPage.class).putExtras(extras)));
        tapShown(addCell(page.gridView));
        tap("拍照");
        answer(page, MediaStore.ACTION_IMAGE_CAPTURE, camera ->
                writeJpeg(fileOf(page, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 800, 600), null);
        idle(1500);

        assertEquals(1, page.getUploadedFiles().size());
        assertTrue(findText("上传中").isEmpty() && findText("上传失败").isEmpty());
        assertEquals(800, watermarked(page.getUploadedFiles().get(0).getUrl()).getWidth());
        tapShown(page.gridView.cells.get(0));
        assertEquals(TKPhotoGallery.class, follow(page).getClass());
        assertEquals(1, findText("1/1").size());
    }

    @Test
    public void galleryPagesThroughAlbumPhotos() throws Exception {
        Activity report = reportPage();
        ImageFormItem images = find(report.getWindow().getDecorView(), ImageFormItem.class);
        for (int i = 0; i < 2; i++) {
            File picked = new File(report.getExternalFilesDir(null), "album" + i + ".jpg");
            writeJpeg(picked, 400 + i * 200, 300);
            tapShown(addCell(images.imageGrid));
            tap("从相册选择");
            answer(report, Intent.ACTION_PICK, album -> assertEquals("image/*", album.getType()),
                    new Intent().setData(Uri.fromFile(picked)));
            idle(1000);
        }
        assertEquals(2, images.getValue().size());

        tapShown(images.imageGrid.cells.get(1));
        TKPhotoGallery gallery = (TKPhotoGallery) follow(report);
        assertEquals(1, findText("2/2").size());
        swipe(gallery.pager, gallery.pager.getWidth() * 0.8f);
        assertEquals(1, findText("1/2").size());
        idle(1000);
        // The page in sight shows the first photo (4:3) as the backend serves it, not the placeholder.
        View page = gallery.pager.getChildAt(0);
        for (int i = 1; i < gallery.pager.getChildCount(); i++) {
            View other = gallery.pager.getChildAt(i);
            if (Math.abs(other.getLeft() - gallery.pager.getScrollX()) < Math.abs(page.getLeft() - gallery.pager.getScrollX())) page = other;
        }
        Bitmap shown = ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap();
        assertEquals(4 * shown.getHeight(), 3 * shown.getWidth(), shown.getWidth());
        assertEquals(40, Color.green(shown.getPixel(shown.getWidth() / 2, 10)), 8);
        tap(gallery.doneButton);
        assertTrue(gallery.isFinishing());
        // The first photo's delete button takes it out; the second one is what the form keeps.
        String second = images.getValue().get(1);
        tapShown(images.imageGrid.cells.get(0).deleteButton);
        assertEquals(java.util.List.of(second), images.getValue());
        assertEquals(2, images.imageGrid.cells.size());
    }

    @Test
    public void voiceNoteRecordsUploadsPlaysAndDeletes() throws Exception {
        // The speaker: any clip plays for 10 s, longer than the taps below take on the looper's clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity report = reportPage();
        AudioFormItem voice = find(report.getWindow().getDecorView(), AudioFormItem.class);
        tapShown(voice.audioView.container);
        idle(500);
        TKAudioRecordView recorder = findInWindows(TKAudioRecordView.class);
        byte[] sound = new byte[20000];
        new Random(3).nextBytes(sound);
        press(findText("长按录音").get(0), 1200, 0, () -> {
            assertEquals(1, findText("手指上滑取消录音").size());
            write(new File(shadowOf(recorder.recorder).getOutputPath()), sound);
        });
        idle(1000);

        assertEquals(TKAudioView.AudioState.Ready, voice.audioView.state);
        assertEquals(1, findText("10 \"").size());
        assertArrayEquals(sound, fetch(voice.audioView.getAudio().getUrl()));
        tap(voice.audioView.container);
        assertTrue(voice.audioView.player.isPlaying());
        assertEquals(DataSource.toDataSource(voice.audioView.getAudio().getUrl()), shadowOf(voice.audioView.player).getDataSource());
        // A second tap pauses, a third plays again, and the clip's end stops it.
        tap(voice.audioView.container);
        assertFalse(voice.audioView.player.isPlaying());
        tap(voice.audioView.container);
        assertTrue(voice.audioView.player.isPlaying());
        // The clip's length on the looper's own clock (idle's pace follows the machine's).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(voice.audioView.player.isPlaying());
        assertFalse("the wave stops with the clip", ((AnimationDrawable) voice.audioView.waveAnimation.getBackground()).isRunning());
        tap(voice.audioView.deleteButton);
        assertEquals(1, findText("确认删除该语音？").size());
        tap("确认");
        assertNull(voice.getValue());
        assertFalse(voice.audioView.player.isPlaying());
    }

    @Test
    public void recorderDropsShortCancelledAndFailedRecordings() throws Exception {
        Activity report = reportPage();
        AudioFormItem voice = find(report.getWindow().getDecorView(), AudioFormItem.class);
        tapShown(voice.audioView.container);
        idle(500);
        View button = findText("长按录音").get(0);
        press(button, 0, 0, () -> { });
        assertEquals(1, findText("录音时间太短").size());
        idle(1600);
        // Sliding the finger up off the button, then lifting it, throws the recording away.
        press(button, 1200, -button.getHeight() * 2, () -> assertEquals(1, findText("松开手指取消录音").size()));
        idle(500);
        assertEquals(TKAudioView.AudioState.Waiting, voice.audioView.state);
        assertNull(voice.getValue());
        // Without the server the recording's upload fails; the failed note can be deleted.
        backend.stop();
        press(button, 1200, 0, () -> write(new File(shadowOf(findInWindows(TKAudioRecordView.class).recorder).getOutputPath()), new byte[2000]));
        idle(1500);
        assertEquals(TKAudioView.AudioState.Error, voice.audioView.state);
        assertEquals(1, findText("上传失败").size());
        tap(voice.audioView.deleteButton);
        tap("确认");
        assertEquals(TKAudioView.AudioState.Waiting, voice.audioView.state);
    }

    @Test
    public void recordedVideoUploadsInChunksAndPlays() throws Exception {
        Activity report = reportPage();
        VideoFormItem videos = find(report.getWindow().getDecorView(), VideoFormItem.class);
        tapShown(addCell(videos.videoGrid));
        tap("录制");
        byte[] clip = wav(2_500_000);
        answer(report, MediaStore.ACTION_VIDEO_CAPTURE, camera -> {
            assertEquals(30, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
            write(fileOf(report, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), clip);
        }, null);
        idle(1500);

        // The clip (over two chunks of 1 MiB) went up in chunks; the backend serves it whole.
        assertEquals(1, videos.getValue().size());
        String url = videos.videoGrid.getVideos().get(0).getUrl();
        assertArrayEquals(clip, fetch(url));
        assertTrue(findText("上传中").isEmpty() && findText("上传失败").isEmpty());

        tapShown(videos.videoGrid.cells.get(0));
        VideoPlayPage page = (VideoPlayPage) start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        SimpleExoPlayer player = page.player.player;
        // The player's thread loads in real time; the clock goes no faster, or the player takes the
        // wait for a stuck buffer.
        for (int i = 0; i < 500 && player.getPlaybackState() < Player.STATE_READY && player.getPlayerError() == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(url, String.valueOf(player.getCurrentMediaItem().playbackProperties.uri));
        assertNull(player.getPlayerError());
        assertTrue(player.getPlayWhenReady() && player.getPlaybackState() >= Player.STATE_READY);
        tap(page.contentContainer.getChildAt(1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pickedVideoIsCheckedUploadedAndRemoved() throws Exception {
        Activity report = reportPage();
        VideoFormItem videos = find(report.getWindow().getDecorView(), VideoFormItem.class);
        File big = new File(report.getExternalFilesDir(null), "big.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(50L * 1024 * 1024 + 1);
        }
        tapShown(addCell(videos.videoGrid));
        tap("从相册选择");
        answer(report, Intent.ACTION_PICK, album -> assertEquals("video/*", album.getType()),
                new Intent().setData(Uri.fromFile(big)));
        assertEquals("视频尺寸过大，请重新选择", lastToast());

        tapShown(addCell(videos.videoGrid));
        tap("从相册选择");
        answer(report, Intent.ACTION_PICK, album -> { },
                new Intent().setData(Uri.parse("content://media/external/video/media/42")));
        assertEquals("视频处理失败，请重新拍摄", lastToast());
        assertEquals(0, videos.videoGrid.getVideos().size());

        // A clip within the limit goes up; its delete button takes it out again.
        File clip = new File(report.getExternalFilesDir(null), "clip.wav");
        write(clip, wav(300_000));
        tapShown(addCell(videos.videoGrid));
        tap("从相册选择");
        answer(report, Intent.ACTION_PICK, album -> { }, new Intent().setData(Uri.fromFile(clip)));
        idle(1500);
        assertArrayEquals(Files.readAllBytes(clip.toPath()), fetch(videos.videoGrid.getVideos().get(0).getUrl()));
        tapShown(videos.videoGrid.cells.get(0).deleteButton);
        assertEquals(0, videos.videoGrid.getVideos().size());
        // Without the server the chunks fail: the cell says so and the form sends nothing.
        backend.stop();
        tapShown(addCell(videos.videoGrid));
        tap("从相册选择");
        answer(report, Intent.ACTION_PICK, album -> { }, new Intent().setData(Uri.fromFile(clip)));
        idle(1500);
        assertEquals(1, findText("上传失败").size());
        assertTrue(videos.getValue().isEmpty());
    }

    @Test
    public void longTextKeepsItsLimitsAndComesBack() throws Exception {
        Activity report = reportPage();
        TextAreaFormItem description = find(report.getWindow().getDecorView(), TextAreaFormItem.class);
        tapShown(description.textField);
        TextInputPage input = (TextInputPage) follow(report);
        assertEquals(1, findText("故障描述").size());
        assertEquals(1, findText("0/300字").size());
        assertFalse(input.confirmButton.getEnabled());

        input.inputView.setText("电机异响");
        tap("确定");
        assertEquals("请至少输入10个字", lastToast());
        input.inputView.setText("长".repeat(305));
        assertEquals(1, findText("300/300字").size());
        tap("取消");
        assertEquals(1, findText("确认放弃已输入的内容？").size());
        tap("继续编辑");
        assertFalse(input.isFinishing());

        String text = "空压机运行时有明显异响，出口压力偏低";
        input.inputView.setText(text);
        tap("确定");
        returnTo(report, input);
        assertEquals(text, description.getValue());

        // Opened again it shows the text; cancelling under 10 characters leaves without asking.
        tapShown(description.textField);
        input = (TextInputPage) follow(report);
        assertEquals(text, input.inputView.getText().toString());
        assertEquals(1, findText(text.length() + "/300字").size());
        input.inputView.setText("短");
        tap("取消");
        assertTrue(findText("确认放弃已输入的内容？").isEmpty());
        returnTo(report, input);
        assertEquals(text, description.getValue());
    }

    @Test
    public void searchKeepsItsHistoryAndScans() throws Exception {
        Activity report = reportPage();
        tapShown(find(report.getWindow().getDecorView(), EquipmentFormItem.class).textField);
        EquipmentListPage equipment = (EquipmentListPage) follow(report);
        tap(equipment.searchBar.textField);
        SearchPage search = (SearchPage) follow(equipment);
        assertTrue(findText("搜索历史").isEmpty());
        TKSearchBar bar = find(search.getWindow().getDecorView(), TKSearchBar.class);
        bar.textField.setText("水泵");
        tap(bar.searchButton);
        returnTo(equipment, search);
        assertEquals("水泵", equipment.searchBar.getText());
        assertEquals(1, findText("冷却水泵").size());
        assertTrue(findText("空压机").isEmpty());

        // The next search offers the keyword as a tag; tapping it searches again.
        equipment.searchBar.setText(null);
        tap(equipment.searchBar.textField);
        search = (SearchPage) follow(equipment);
        assertEquals(1, findText("搜索历史").size());
        tap("水泵");
        returnTo(equipment, search);
        assertEquals("水泵", equipment.searchBar.getText());

        // Leaving the search page with the system back changes nothing.
        tap(equipment.searchBar.textField);
        search = (SearchPage) follow(equipment);
        search.onBackPressed();
        returnTo(equipment, search);
        assertEquals("水泵", equipment.searchBar.getText());

        // The equipment list scans, so the search page offers it too (NEED_SCAN): a scanned code finds its equipment.
        equipment.searchBar.setText(null);
        tap(equipment.searchBar.textField);
        search = (SearchPage) follow(equipment);
        tap(find(search.getWindow().getDecorView(), TKSearchBar.class).scanButton);
        ShadowActivity.IntentForResult scan = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(ScanPage.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(search).callOnActivityResult(scan.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://app.example/equipment?equipmentCode=EQ-001"));
        returnTo(equipment, search);
        assertEquals("空压机", equipment.searchBar.getText());
        assertTrue(findText("冷却水泵").isEmpty());
    }

    @Test
    public void resultPageShowsWhatItIsGiven() throws Exception {
        Activity ok = start(new Intent(RuntimeEnvironment.getApplication(), ResultPage.class)
                .putExtra("SUCCESS", true).putExtra("TITLE", "报修").putExtra("MESSAGE", "报修成功"));
        idle(300);
        assertEquals(1, findText("报修").size());
        assertEquals(ThemeColors.primaryColor, findText("报修成功").get(0).getCurrentTextColor());
        ok.finish();
        start(new Intent(RuntimeEnvironment.getApplication(), ResultPage.class).putExtra("MESSAGE", "提交失败"));
        idle(300);
        assertEquals(ThemeColors.errorColor, findText("提交失败").get(0).getCurrentTextColor());
    }

    /** Signs in and opens the fault report page, the form that hosts photos, voice and videos. */
    private static Activity reportPage() throws Exception {
        return open(signIn("1001", "123456"), "报修");
    }

    /**
     * The system activity the page started for a result (camera, album) does its part, then
     * answers RESULT_OK with the given data.
     */
    private static void answer(Activity page, String action, Consumer<Intent> device, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // The same start is listed for the whole app; it goes to the system, not to an app screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        device.accept(started.intent);
        shadowOf(page).callOnActivityResult(started.requestCode, Activity.RESULT_OK, data);
        idle(300);
    }

    /**
     * The page closed with a result: as the system does, the page that started it gets the result
     * and comes back to the front, and the closed page goes away.
     */
    private static void returnTo(Activity caller, Activity page) {
        assertTrue(page.isFinishing());
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(caller).getNextStartedActivityForResult();
        } while (!started.intent.filterEquals(page.getIntent()));
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(page);
        system.callActivityOnPause(caller);
        shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        resume(caller);
        system.callActivityOnDestroy(page);
        page.getWindowManager().removeViewImmediate(page.getWindow().getDecorView());
        idle(1000);
    }

    private static void write(File file, byte[] bytes) {
        try {
            Files.write(file.toPath(), bytes);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A clip the player reads without a platform decoder (Robolectric has none): 48 kHz stereo PCM,
     * so 2.5 MB last 13 s, under the player's 50 s buffer. Robolectric's audio track takes what it
     * is given at once; a longer clip would play out the buffer while loading waits, and the player
     * takes that for a stuck buffer.
     */
    private static byte[] wav(int size) {
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(size - 8).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(48000).putInt(192000).putShort((short) 4).putShort((short) 16)
                .put("data".getBytes()).putInt(size - 44);
        while (b.hasRemaining()) b.put((byte) (b.position() * 7));
        return b.array();
    }

    /**
     * The picture the backend stores at url, checked for the five white watermark lines (address,
     * location, network, user, time) stacked up from the bottom 100 px apart, with the picture
     * above them untouched.
     */
    private static Bitmap watermarked(String url) throws Exception {
        byte[] jpeg = fetch(url);
        Bitmap stored = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int height = stored.getHeight();
        for (int line = 0; line < 5; line++) {
            int baseline = height - (line + 1) * 100 + 60;
            assertTrue("line " + line, white(stored, baseline - 40, baseline) > 100);
        }
        assertEquals(0, white(stored, 0, height - 500));
        return stored;
    }

    /** Near-white pixels in the rows [top, bottom) of a bitmap. */
    private static int white(Bitmap b, int top, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) n++;
            }
        }
        return n;
    }

    /** The bytes the stand-in backend serves at a URL it handed out. */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The grid's trailing add cell. */
    private static View addCell(TKGridView grid) {
        return grid.cells.get(grid.cells.size() - 1);
    }

    /**
     * Puts a finger on the view, moves it by dy, holds it for the given real time, lets the device
     * act and lifts it.
     */
    private static void press(View view, long millis, float dy, Runnable meanwhile) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dy != 0) root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        idle(millis);
        meanwhile.run();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Drags a finger sideways across the view by dx. */
    private static void swipe(View view, float dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f - dx / 2, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle(800);
    }

    /** The first view of the given type in any window, popups included. */
    private static <T extends View> T findInWindows(Class<T> type) {
        for (View root : windows()) {
            T found = find(root, type);
            if (found != null) return found;
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen");
    }
}
