package zalnonix.storystalker.privateprofile;

import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import zalnonix.storystalker.privateprofile.model.*;
import zalnonix.storystalker.privateprofile.ui.activity.*;
import zalnonix.storystalker.privateprofile.utils.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends AppTest {
    @Test
    public void historyListsUsersThenNewestFilesAndOpensThem() throws Exception {
        login();
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(main.findViewById(R.id.layoutNoDownloads).isShown());

        // Profile pictures go in the users folder; downloads are named username_id.ext in the main
        // folder.
        String dir = Constants.INSTANCE.getDIRECTORY_PATH(), users = Constants.INSTANCE.getDIRECTORY_PATH_USER();
        // Times are in seconds; file() multiplies by 1000 for setLastModified.
        file(users + "alice_sample.jpg", 1);
        file(dir + "alice_sample_1001.jpg", 1000);
        file(dir + "alice_sample_1002.mp4", 3000);
        file(dir + "bob_sample_1003.jpg", 2000);
        // Pause then resume makes the screen read the folders again without recreating it.
        controller.pause().resume();
        RecyclerView list = main.findViewById(R.id.listHistory);
        assertFalse(main.findViewById(R.id.layoutNoDownloads).isShown());
        // The user row comes first, then files newest first: 3000 (alice 1002), 2000 (bob 1003),
        // 1000 (alice 1001).
        assertEquals("alice_sample", text(list, 0, R.id.textViewUsername));
        assertEquals("alice_sample_1002.mp4", text(list, 1, R.id.textViewFileName));
        assertEquals("bob_sample_1003.jpg", text(list, 2, R.id.textViewFileName));
        assertEquals("alice_sample_1001.jpg", text(list, 3, R.id.textViewFileName));

        // Drops intents started earlier, so nextStarted returns the one this click starts.
        shadowOf(app).clearNextStartedActivities();
        row(list, 1).performClick();
        Intent preview = nextStarted();
        // List row 1 opens preview position 0, so the position counts files only, not the user
        // row.
        assertEquals(0, preview.getIntExtra("preview_pos", -1));
        ViewGroup pager = launch(PreviewActivity.class, preview).findViewById(R.id.pagerPreview);
        // Page 0 is the mp4 and shows the play icon; page 1 is a jpg and does not.
        assertTrue(pager.getChildAt(0).findViewById(R.id.iv_play).isShown());
        assertFalse(pager.getChildAt(1).findViewById(R.id.iv_play).isShown());

        row(list, 0).performClick();
        Intent profile = nextStarted();
        assertEquals("alice_sample", profile.getStringExtra("username"));
        // For a saved user, profile_url is the local path of the saved picture.
        assertEquals(users + "alice_sample.jpg", profile.getStringExtra("profile_url"));
        RecyclerView media = launch(ProfileActivity.class, profile).findViewById(R.id.listMedia);
        // Only alice's two files are listed; bob's file is left out.
        assertEquals(2, media.getAdapter().getItemCount());
        row(media, 0).performClick();
        for (HistoryFilesModel f : nextStarted().<HistoryFilesModel>getParcelableArrayListExtra("preview_obj"))
            assertEquals("alice_sample", f.getUsername());
    }

    @Test
    public void searchFiltersSavedUsersAndOpensTheTappedOne() throws Exception {
        assertTrue(launch(SearchActivity.class, new Intent()).findViewById(R.id.layoutNoRecord).isShown());

        // alice_sample is added twice, but the list below has 2 rows, so a repeated user name
        // shows once.
        for (String name : new String[]{"alice_sample", "bob_sample", "alice_sample"}) {
            UserModel user = new UserModel();
            user.setUserName(name);
            user.setImage(name + ".png");
            AccountsUtil.addUser(user);
        }
        SearchActivity search = launch(SearchActivity.class, new Intent());
        RecyclerView list = search.findViewById(R.id.listUsers);
        assertEquals(2, list.getAdapter().getItemCount());
        ((TextView) search.findViewById(R.id.editTextSearch)).setText("bob");
        // The filter is not applied inside setText, so the test waits for it.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("bob_sample", profile.getStringExtra("username"));
        assertEquals("bob_sample.png", profile.getStringExtra("profile_url"));
    }

    private static void file(String path, long time) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // createNewFile is false for an existing file, so a file left over from an earlier test
        // fails here.
        assertTrue(file.createNewFile() && file.setLastModified(time * 1000));
    }

    private static View row(RecyclerView list, int position) {
        // A measure and layout pass makes the RecyclerView bind its rows; without it the view
        // holder is null. 1000 × 2000 px is tall enough for the rows asked for.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
