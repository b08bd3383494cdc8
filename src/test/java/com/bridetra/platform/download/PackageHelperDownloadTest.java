package com.bridetra.platform.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import com.bridetra.platform.download.listener.DownloadCallback;
import com.bridetra.platform.download.mode.DownloadItemInput;
import com.bridetra.platform.download.mode.QueryInput;
import com.bridetra.platform.download.utils.AppUtil;
import com.bridetra.platform.download.utils.PackageHelper;
import com.bridetra.platform.download.utils.PackageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.FileEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PackageHelperDownloadTest {

    @Test
    public void downloadFetchesTheFileAndKeepsTheStatusComplete() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            // what DownloadTasks.onCreate sets up before any download
            AppUtil.init(context);
            PackageHelper.addDownloadProgressListener();
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_START);
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_RUNNING);
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(new PackageReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);

            int size = 300000;
            DownloadItemInput input = new DownloadItemInput();
            input.setGameId("g1");
            input.setPackageName("com.example.game");
            input.setDisplayName("game");
            input.setDownloadUrl(FileEndpoints.fileUrl(server, "game.apk", size));
            input.setSize(size);
            final String[] path = new String[1];
            final CountDownLatch done = new CountDownLatch(1);
            PackageHelper.download(input, new DownloadCallback() {
                @Override
                public void onResumeDownloadResult(String packageName, boolean status, Integer code) {
                }

                @Override
                public void onRestartDownloadResult(String packageName, String downloadPath, boolean status, Integer code) {
                }

                @Override
                public void onDownloadResult(String downloadUrl, boolean status, long lastMod, String filename, Integer code) {
                    path[0] = status ? filename : null;
                    done.countDown();
                }
            });
            assertTrue(done.await(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle(); // deliver the state broadcasts

            File file = new File(path[0]);
            assertEquals(size, file.length());
            assertArrayEquals(FileEndpoints.content("game.apk", size), Files.readAllBytes(file.toPath()));
            QueryInput query = new QueryInput();
            query.packageName = "com.example.game";
            assertEquals(PackageMode.STATUS_DOWNLOADED, PackageHelper.queryPackageStatus(query).get(query).status);
            assertEquals(PackageMode.STATUS_DOWNLOADED, PackageReceiver.getStatus("com.example.game").status);
        } finally {
            server.stop();
        }
    }
}
