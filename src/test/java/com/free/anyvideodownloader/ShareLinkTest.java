/*
 * Sends a text share that wraps MEDIA in other words and resolves it against the manifest,
 * expecting exactly three receiving activities. Each receiver is built from a copy of the share
 * aimed at it by class name and must put only the URL into url_field. MainActivity then queues a
 * DownloadManager request, and the other receivers open the saved tab. The final wait needs a
 * completed Fetch download with the served bytes.
 */
package com.free.anyvideodownloader;

import static com.free.anyvideodownloader.LinkFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.lightday.anydownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 12: a link shared as text fills each receiving screen's URL field and is resolved. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {
    @Before
    public void start() throws Exception {
        LinkFlow.setUp();
    }

    @Test
    public void sharedTextLinkIsResolvedByEveryReceiver() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this: " + MEDIA);
        List<String> receivers = new ArrayList<>();
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0)) {
            receivers.add(r.activityInfo.name);
        }
        // Exactly three receivers are expected, so adding or dropping a share target in the
        // manifest fails here first.
        assertEquals(3, receivers.size());
        for (String name : receivers) {
            // The copied intent keeps the action, type and text, and setClassName makes it
            // explicit for this receiver.
            Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                    new Intent(share).setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
            until(() -> MEDIA.equals(((EditText) screen.findViewById(R.id.url_field)).getText().toString()));
            if (screen instanceof MainActivity) {
                // Waits for exactly one request in the shadow DownloadManager, so a second enqueue
                // of the link would keep the wait from ending.
                until(() -> requests().size() == 1);
                assertEquals(MEDIA, uri(requests().get(0)));
            } else {
                savedTabOpened(screen);
            }
        }
        assertTrue(receivers.contains(MainActivity.class.getName()));
        // Some receiver's flow must have produced a completed download of muxed.mp4 whose bytes
        // are identical to the served file.
        fetched("muxed.mp4");
    }
}
