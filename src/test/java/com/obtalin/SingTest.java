/*
 * Exercises downloading and singing under Robolectric against a server from AppDriver.startServer.
 * The wav and lyric helpers build an accompaniment and a timed lyric, and
 * standin.SingCommands.addSong registers them with the server. The downloaded helper then passes
 * the song through DownloadMgr and waits until its download status reaches 3. The tests start
 * SingSongActivity or LyricCut2Activity with that song and check the files, score, toasts and
 * SingRecordData handed on. Every test relies on setUp having started the server and granted the
 * microphone permission first.
 */
package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalin.activity.LyricCut2Activity;
import com.obtalin.activity.SingSongActivity;
import com.obtalin.manager.DownloadMgr;
import com.obtalin.model.SingRecordData;
import com.obtalin.model.SongInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SingTest {
    /**
     * Reassigned in each setUp from AppDriver.startServer; tests add songs to it or read songs
     * from its store.
     */
    standin.AppServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        AppDriver.reset();
        // Granting RECORD_AUDIO on the shadow application makes the app's permission checks for
        // recording pass without a prompt.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** A 16-bit PCM WAV of a 440 Hz tone. */
    static byte[] wav(int sampleRate, int channels, int frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each frame holds one 16-bit sample per channel, so wav(22050, 2, 33075) gives 33075 * 2
        // * 2 = 132300 data bytes.
        int dataSize = frames * channels * 2;
        out.writeBytes("RIFF".getBytes());
        // The RIFF size counts everything after the first 8 bytes: the 36 header bytes that follow
        // plus the data, so 132336 in that example.
        le(out, 36 + dataSize, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        // A 16-byte fmt chunk with format code 1, followed by channel count and sample rate.
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, channels, 2);
        le(out, sampleRate, 4);
        // Byte rate and block align follow from 2 bytes per sample: 22050 * 2 * 2 = 88200 bytes
        // per second and 4-byte frames in the stereo example; the whole header comes to 44 bytes.
        le(out, sampleRate * channels * 2, 4);
        le(out, channels * 2, 2);
        le(out, 16, 2);
        out.writeBytes("data".getBytes());
        le(out, dataSize, 4);
        for (int i = 0; i < frames; i++) {
            // An amplitude of 8000 stays inside the signed 16-bit range, and i / sampleRate is the
            // time in seconds, so the pitch does not change with the rate.
            int sample = (int) (8000 * Math.sin(2 * Math.PI * 440 * i / sampleRate));
            for (int c = 0; c < channels; c++) {
                // The same sample is written once for every channel.
                le(out, sample, 2);
            }
        }
        return out.toByteArray();
    }

    /**
     * Writes the low `bytes` bytes of value, least significant first; ByteArrayOutputStream.write
     * keeps only the low 8 bits, so a sample of -1 comes out as two 0xFF bytes in two's
     * complement.
     */
    static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    static String lyric(int... seconds) {
        StringBuilder sb = new StringBuilder("[ti:test]\n");
        for (int i = 0; i < seconds.length; i++) {
            sb.append(String.format("[00:%02d.00]line %d\n", seconds[i], i + 1));
        }
        return sb.toString();
    }

    /** The song, downloaded through DownloadMgr as a sing button does. */
    SongInfo downloaded(JSONObject json) throws Exception {
        SongInfo song = SongInfo.fromJson(json);
        DownloadMgr.getInstance().download(song);
        // Polls up to 20 s for the status to reach 3 and fails the test if it never does.
        assertTrue(AppDriver.idleUntil(() -> song.downloadInfo.status == 3, 20000));
        return song;
    }

    @Test
    public void downloadsAccompanimentAndLyricInRanges() throws Exception {
        // 700000 mono frames make a 1,400,044-byte file: the 44-byte header plus 1,400,000 data
        // bytes.
        byte[] wav = wav(44100, 1, 700000);
        JSONObject json = standin.SingCommands.addSong(server, 1, "Big song", "A", wav, lyric(1, 2), null);
        SongInfo song = downloaded(json);

        DownloadMgr downloads = DownloadMgr.getInstance();
        // Both files are read back from the paths DownloadMgr reports and must equal exactly what
        // was served.
        assertTrue(java.util.Arrays.equals(wav, Files.readAllBytes(new File(downloads.getLocalFile(song.mediaUrl)).toPath())));
        assertEquals(lyric(1, 2), new String(Files.readAllBytes(new File(downloads.getLyricPath(song.lyricUrl)).toPath())));
        assertEquals(1, downloads.getDownloadedSongs().size());
    }

    @Test
    public void recordingFromTheMicrophoneFollowsTheAccompaniment() throws Exception {
        // 33075 frames at 22050 Hz is 1.5 s of stereo music, which keeps the take short.
        SongInfo song = downloaded(standin.SingCommands.addSong(server, 2, "Short song", "B", wav(22050, 2, 33075), lyric(0, 1), null));
        com.obtalin.util.IntentHelper.startSingSong(new Intent(AppDriver.app(), SingSongActivity.class), song, 0, false, null, 0, 0);
        // The intent startSingSong sends is read back from the shadow application and started
        // through AppDriver, so the sing screen runs inside the test.
        Intent singIntent = shadowOf(AppDriver.app()).getNextStartedActivity();
        Activity sing = AppDriver.start(singIntent);

        // Waits up to 20 s for the sing screen to start SongEditActivity.
        Intent edit = AppDriver.nextIntent(20000);
        assertNotNull(edit);
        assertEquals("com.obtalin.activity.SongEditActivity", edit.getComponent().getClassName());
        SingRecordData data = edit.getParcelableExtra("SingRecordData");
        // 1.5 s of 22.05 kHz stereo music: the voice is 1.5 s of 44.1 kHz mono 16-bit PCM
        assertEquals(66150 * 2, new File(data.recordSavePath).length());
        // The saved music is the 132300 sample bytes, without the 44-byte WAV header.
        assertEquals(33075 * 4, new File(data.musicSavePath).length());
        assertTrue(sing.isFinishing());
    }

    @Test
    public void aVoiceOnTheSongsNotesScoresEveryLine() throws Exception {
        // the microphone hears Moon River's tone, 240 Hz
        int[] frame = {0};
        // Every microphone read is served by this source; frame is a one-element array so the
        // anonymous class can advance the sample index from one call to the next.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes little-endian 16-bit samples two bytes at a time; the i + 1 bound leaves
                // a trailing odd byte untouched, yet the full size is still reported as read.
                for (int i = offset; i + 1 < offset + size; i += 2, frame[0]++) {
                    int sample = (int) (8000 * Math.sin(2 * Math.PI * 240 * frame[0] / 44100));
                    data[i] = (byte) sample;
                    data[i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        // Song 101 is taken from the server's own store instead of being added with addSong.
        SongInfo song = downloaded(server.store.songs.get(101));
        com.obtalin.util.IntentHelper.startSingSong(new Intent(AppDriver.app(), SingSongActivity.class), song, 0, false, null, 0, 0);
        AppDriver.start(shadowOf(AppDriver.app()).getNextStartedActivity());
        // the 40 s take runs on the player's and recorder's threads at the machine's pace
        Activity edit = AppDriver.start(AppDriver.nextIntent(120000));

        assertEquals("500", ((TextView) edit.findViewById(R.id.tv_score)).getText().toString());
        ImageView medal = edit.findViewById(R.id.iv_score_medal);
        assertEquals(R.drawable.score_medal_lv4, shadowOf(medal.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_show_score_tips).getVisibility());
    }

    @Test
    public void fragmentShorterThanFiveSecondsIsRefused() throws Exception {
        // 800 frames at 8000 Hz make a 0.1 s accompaniment, while the lyric lines start between 1
        // and 5 s.
        SongInfo song = downloaded(standin.SingCommands.addSong(server, 3, "Song", "C", wav(8000, 1, 800), lyric(1, 2, 3, 4, 5), null));
        Activity cut = AppDriver.start(new Intent(AppDriver.app(), LyricCut2Activity.class).putExtra("info", song));
        // The result of idleUntil is not checked; the assertEquals below fails instead if
        // cutSeconds never turns positive.
        AppDriver.idleUntil(() -> ((LyricCut2Activity) cut).cutSeconds > 0, 2000);
        assertEquals(3, ((LyricCut2Activity) cut).cutSeconds);

        cut.findViewById(R.id.start_record).performClick();
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        // The refusal shows only as a toast, and no activity is started.
        assertEquals(cut.getString(R.string.over_fragment_limit_min, "5"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void fragmentOfFiveToSixtySecondsIsSung() throws Exception {
        // Lines start at 10, 14, 18, 22 and 30 s.
        SongInfo song = downloaded(standin.SingCommands.addSong(server, 4, "Song", "D", wav(8000, 1, 800), lyric(10, 14, 18, 22, 30), null));
        Activity cut = AppDriver.start(new Intent(AppDriver.app(), LyricCut2Activity.class).putExtra("info", song));
        AppDriver.idleUntil(() -> ((LyricCut2Activity) cut).cutSeconds > 0, 2000);

        cut.findViewById(R.id.start_record).performClick();
        Intent sing = AppDriver.nextIntent(2000);
        SingRecordData data = sing.getParcelableExtra("SingRecordData");
        // lines 1-3 (10 s to 22 s), with 0.5 s before and up to the next line after
        assertEquals(4, data.recordModel);
        assertEquals(9500, data.startTime);
        assertEquals(21999, data.endTime);
    }
}
