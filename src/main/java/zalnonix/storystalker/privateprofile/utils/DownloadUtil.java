package zalnonix.storystalker.privateprofile.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import zalnonix.storystalker.privateprofile.model.PostModel;
import zalnonix.storystalker.privateprofile.model.SelectedContent;
import zalnonix.storystalker.privateprofile.model.UserMediaModel;

/**
 * Writes remote files into the media or user directory on a background thread. Callers get no
 * result or completion signal.
 */
public class DownloadUtil {
    /**
     * Appended to the timestamp so that two files named in the same millisecond still get
     * different names.
     */
    private static final AtomicLong counter = new AtomicLong();

    public static void download(Context context, List<SelectedContent> selected, PostModel post) {
        List<String[]> files = new ArrayList<>();
        for (SelectedContent content : selected) {
            files.add(new String[]{content.getUrl(), mediaPath(post.getUsername(), content.isVideo())});
        }
        save(files);
    }

    public static void downloadStories(Context context, List<UserMediaModel> media, String username) {
        List<String[]> files = new ArrayList<>();
        for (UserMediaModel model : media) {
            files.add(new String[]{model.getMediaUrl(), mediaPath(username, model.isVideo())});
        }
        save(files);
    }

    public static void downloadDP(Context context, String username, String url) {
        List<String[]> files = new ArrayList<>();
        files.add(new String[]{url, mediaPath(username, false)});
        save(files);
    }

    public static void downloadUserInfo(Context context, String username, String imageUrl) {
        List<String[]> files = new ArrayList<>();
        // The name is fixed per username, so a later download for the same user overwrites the
        // earlier picture.
        files.add(new String[]{imageUrl, Constants.INSTANCE.getDIRECTORY_PATH_USER() + username + ".jpg"});
        save(files);
    }

    private static String mediaPath(String username, boolean isVideo) {
        // Example: time 1234 and counter 7 give alice_12347.jpg.
        String unique = System.currentTimeMillis() + "" + counter.incrementAndGet();
        return Constants.INSTANCE.getDIRECTORY_PATH() + username + "_" + unique + (isVideo ? ".mp4" : ".jpg");
    }

    /**
     * One thread per batch. Files in a batch are fetched one after another, and a failed file does
     * not stop the rest.
     */
    private static void save(List<String[]> files) {
        new Thread(() -> {
            for (String[] file : files) {
                fetch(file[0], new File(file[1]));
            }
        }).start();
    }

    /**
     * Errors are only logged, and a partly written file may remain. mkdirs does nothing if the
     * directories exist.
     */
    private static void fetch(String url, File file) {
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both streams close even when copying throws, and the connection is released in
            // finally.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
