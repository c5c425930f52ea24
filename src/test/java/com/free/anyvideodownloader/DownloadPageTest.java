package com.free.anyvideodownloader;

import static com.free.anyvideodownloader.LinkFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lightday.anydownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 11, Download page: MainActivity's DownloadFragment downloads a typed link through the system DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPageTest {
    private EditText url;

    @Before
    public void start() throws Exception {
        LinkFlow.setUp();
        url = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.url_field);
    }

    @Test
    public void typedMediaLinkIsEnqueued() throws Exception {
        url.setText(MEDIA);
        until(() -> requests().size() == 1);
        assertEquals(MEDIA, uri(requests().get(0)));
        assertEquals("NewVideo.mp4", shadowOf(requests().get(0)).getTitle().toString());
    }

    @Test
    public void youtubeAudioOnlyQualityDownloadsTheAudio() throws Exception {
        url.setText(YOUTUBE);
        assertEquals(Arrays.asList("720p", "360p", "Audio (mp3) 128 kbit/s"), choices());
        choose(2);
        assertEquals(1, requests().size());
        assertEquals(TestServer.BASE + "/media/audio_only.m4a", uri(requests().get(0)));
    }
}
