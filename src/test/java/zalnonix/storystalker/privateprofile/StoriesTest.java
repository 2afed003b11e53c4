package zalnonix.storystalker.privateprofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import zalnonix.storystalker.privateprofile.model.*;
import zalnonix.storystalker.privateprofile.ui.activity.MainActivity;
import zalnonix.storystalker.privateprofile.ui.activity.StoryViewActivity;
import zalnonix.storystalker.privateprofile.ui.fragment.MainDownloadFragment;
import zalnonix.storystalker.privateprofile.utils.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StoriesTest extends AppTest {
    static final String M = "https://scontent.cdninstagram.com/media/";
    static final String TAB = "android:switcher:" + R.id.pagerHome + ":0"; // the pager's first tab
    static ActivityController<MainActivity> main;
    private MainDownloadFragment f;

    @Test
    public void trayListsUsersWithStoriesAndOneAdRow() throws Exception {
        assertEquals("alice_sample,ad,bob_sample", rows(openTray(3)));
        restartServer(sample().put("users", new JSONArray()).toString());
        f.updateStories();
        waitFor(() -> f.requireView().findViewById(R.id.textViewNoStories).getVisibility() == View.VISIBLE);
        AtomicInteger done = new AtomicInteger();
        MySingleton.getInstance(app).getRequestQueue().addRequestFinishedListener(r -> done.incrementAndGet());
        f.updateStories();
        main.pause().stop().destroy(); // the user leaves before the answer comes
        waitFor(() -> done.get() == 1);
    }

    @Test
    public void adRowAtFifthPositionAndNoneForPremium() throws Exception {
        JSONArray users = new JSONArray();
        for (int i = 0; i < 6; i++) users.put(new JSONObject("{id:'30" + i + "',username:u" + i + ",stories:[{image:x}]}"));
        restartServer(sample().put("users", users).toString());
        RecyclerView rv = openTray(7);
        assertEquals("u0,u1,u2,u3,u4,ad,u5", rows(rv));
        PremiumUtil.Companion.addCredit(12000);
        f.updateStories();
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals("u0,u1,u2,u3,u4,u5", rows(rv));
    }

    @Test
    public void tappingATrayUserOpensTheirStories() throws Exception {
        RecyclerView rv = openTray(3);
        rows(rv);
        while (nextStarted() != null) ;
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(StoryViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0story_1.png,1clip.mp4", intent.<StoryModel>getParcelableArrayListExtra("story_list").stream()
                .map(s -> s.getType() + s.getFilePath().replace(M, "")).collect(Collectors.joining(",")));
        StoryViewActivity view = launch(StoryViewActivity.class, intent);
        assertEquals("Alice Sample", ((TextView) view.findViewById(R.id.tv_profile_name)).getText().toString());
        assertEquals(2, ((ViewGroup) view.findViewById(R.id.stories)).getChildCount());
    }

    @Test
    public void storiesThatCannotLoadToastAndOpenNothing() throws Exception {
        openTray(3);
        while (nextStarted() != null) ;
        for (String[] c : new String[][]{{"2003", "No stories"}, {"9999", "Could not load stories"}}) {
            UserModel user = new UserModel();
            user.setId(c[0]);
            f.onStorySelect(user);
            waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertNull(nextStarted());
    }

    @Test
    public void skipReverseAndFinishAfterTheLastStory() {
        StoryViewActivity v = launch(StoryViewActivity.class, aliceStories());
        View video = v.findViewById(R.id.story_video);
        click(v, R.id.reverse);
        assertEquals(View.GONE, video.getVisibility());
        click(v, R.id.skip);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(1000, ((ProgressBar) ((ViewGroup) v.findViewById(R.id.stories)).getChildAt(0)).getProgress());
        click(v, R.id.skip);
        assertTrue(v.isFinishing());
    }

    @Test
    public void downloadAllThenThisStory() throws Exception {
        Intent intent = aliceStories();
        ActivityController<StoryViewActivity> c = Robolectric.buildActivity(StoryViewActivity.class, intent).setup();
        click(c.get(), R.id.fabDownload);
        Bundle state = new Bundle(); // the system recreates the screen with its sheet open
        c.pause().saveInstanceState(state).stop().destroy();
        StoryViewActivity v = Robolectric.buildActivity(StoryViewActivity.class, intent).setup(state).get();
        choose(v, R.id.layoutDownloadAll);
        waitFor(() -> picture("alice_sample") && media().size() == 2);
        assertEquals("alice_sample", AccountsUtil.getUsers().get(0).getUserName());
        click(v, R.id.skip);
        option(v, R.id.layoutDownload);
        waitFor(() -> media().size() == 3);
        assertEquals(Arrays.asList("alice_sample_N.jpg", "alice_sample_N.mp4", "alice_sample_N.mp4"), media());

        Intent noUser = aliceStories();
        noUser.removeExtra("user_model");
        option(launch(StoryViewActivity.class, noUser), R.id.layoutDownload);
        waitFor(() -> media().size() == 4);
        assertEquals(1, AccountsUtil.getUsers().size());
    }

    private static void click(StoryViewActivity v, int id) {
        v.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private void option(StoryViewActivity v, int id) {
        click(v, R.id.fabDownload);
        choose(v, id);
    }

    private static void choose(StoryViewActivity v, int id) {
        ((DialogFragment) v.getSupportFragmentManager().findFragmentByTag("download-dialog")).requireView()
                .findViewById(id).performClick();
    }

    private Intent aliceStories() {
        ShadowChoreographer.setPaused(true); // frames only as time passes
        UserModel user = new UserModel();
        user.setUserName("alice_sample");
        user.setImage(M + "alice.png");
        return new Intent(app, StoryViewActivity.class).putExtra("user_model", user).putParcelableArrayListExtra("story_list",
                new ArrayList<>(Arrays.asList(new StoryModel(0, M + "story_1.png"), new StoryModel(1, M + "clip.mp4"))));
    }

    private RecyclerView openTray(int count) throws Exception {
        f = openMain();
        RecyclerView rv = f.requireView().findViewById(R.id.recViewStories);
        waitFor(() -> rv.getAdapter().getItemCount() == count);
        return rv;
    }

    private static String rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 1000, 5000);
        StringJoiner s = new StringJoiner(",");
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView name = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textViewUserName);
            s.add(name == null ? "ad" : name.getText());
        }
        return s.toString();
    }

    static MainDownloadFragment openMain() throws Exception {
        login();
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        FragmentManager fm = main.get().getSupportFragmentManager();
        waitFor(() -> fm.findFragmentByTag(TAB) != null);
        return (MainDownloadFragment) fm.findFragmentByTag(TAB);
    }

    static JSONObject sample() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/sample.json"))));
    }

    static boolean picture(String user) {
        return new File(Constants.INSTANCE.getDIRECTORY_PATH_USER(), user + ".jpg").length() > 0;
    }

    static List<String> media() {
        File[] files = new File(Constants.INSTANCE.getDIRECTORY_PATH()).listFiles();
        return Arrays.stream(files == null ? new File[0] : files).filter(x -> x.length() > 0)
                .map(x -> x.getName().replaceAll("_\\d+", "_N")).sorted().collect(Collectors.toList());
    }
}
