package zalnonix.storystalker.privateprofile;

import android.content.ClipboardManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.*;
import java.util.stream.Collectors;

import zalnonix.storystalker.privateprofile.ui.fragment.*;
import zalnonix.storystalker.privateprofile.utils.*;

import static org.junit.Assert.*;
import static zalnonix.storystalker.privateprofile.StoriesTest.*;

public class LinksTest extends AppTest {
    /**
     * Post links are this prefix plus a shortcode, a slash and a query.
     */
    private static final String P = "https://www.instagram.com/p/";
    private MainDownloadFragment f;

    @Test
    public void emptyAndBadLinksAreRefused() throws Exception {
        f = openMain();
        // Empty text gives "Paste Url"; a wrong host gives "Invalid URL". That differs in case
        // from the "Invalid Url" of a server answer, and equals compares exactly.
        expect("", "Paste Url");
        expect("https://www.example.com/p/X/?x", "Invalid URL");
    }

    @Test
    public void serverAnswersToALink() throws Exception {
        f = openMain();
        JSONObject data = sample();
        // The post's owner becomes private and not followed, so the link is refused.
        data.getJSONArray("users").getJSONObject(0).put("is_private", true).put("followed_by_viewer", false);
        restartServer(data.toString());
        expect(P + "SAMPLEPOST1/?x", "Private Account Dialog");
        // After refusal, neither the download dialog nor a progress dialog remains.
        assertFalse(child("download") != null || ShadowDialog.getLatestDialog().isShowing());
        expect("https://www.instagram.com/api/v1/feed/reels_tray/?x", "Invalid Url"); // an answer without the page
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        expect(P + "NOPE/?x", "Invalid Url");
        // With no active account, even an unknown post gives the private account dialog, not
        // "Invalid Url".
        AccountsUtil.removeAccount(AccountsUtil.getActiveAccount());
        expect(P + "NOPE/?x", "Private Account Dialog");
        // With the server down the request fails, which shows the connectivity toast.
        server.stop();
        expect(P + "SAMPLEPOST1/?x", "Internet connectivity not good");
    }

    @Test
    public void profileLinksSaveThePicture() throws Exception {
        f = openMain();
        String[] links = {"https://www.instagram.com/carol_sample", "instagram.com/carol_sample?igshid=x"};
        // Counts from 1 because each profile link adds one child dialog, so i links give i
        // fragments; shown is the effectively final copy the lambda needs.
        for (int i = 1; i <= links.length; i++) {
            int shown = i;
            search(links[i - 1]);
            waitFor(() -> f.getChildFragmentManager().getFragments().size() == shown);
        }
        // The dialog must survive a rotation; f is looked up again because the old fragment is
        // gone.
        recreate();
        child("profile_dialog").requireView().findViewById(R.id.btnDownloadDP).performClick();
        // Waits for both the saved profile picture and the one media file.
        waitFor(() -> picture("carol_sample") && media().size() == 1);
        assertEquals(Arrays.asList("carol_sample_N.jpg"), media());
    }

    @Test
    public void postLinkListsCopiesAndDownloads() throws Exception {
        f = openMain();
        post("SAMPLEPOST1");
        recreate();
        DownloadDialogFragment d = (DownloadDialogFragment) child("download");
        // SAMPLEPOST1 has two items, an image and a video.
        assertEquals(2, ((RecyclerView) d.requireView().findViewById(R.id.recyclerViewMedia)).getAdapter().getItemCount());
        d.requireView().findViewById(R.id.textViewCopyCaption).performClick();
        assertEquals("Two pictures from the sample",
                app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        d.requireView().findViewById(R.id.btnDownload).performClick();
        waitFor(() -> picture("alice_sample") && media().size() == 2);
        assertEquals(Arrays.asList("alice_sample_N.jpg", "alice_sample_N.mp4"), media());
        // Downloading a post also saves its owner first among the users.
        assertEquals("alice_sample", AccountsUtil.getUsers().get(0).getUserName());
    }

    @Test
    public void postParsersForImageVideoAndSidecar() throws Exception {
        JSONObject data = sample();
        // org.json accepts unquoted keys and single quotes. VID1 also has an image field, yet the
        // check below expects only its video.
        data.getJSONArray("posts").put(new JSONObject("{shortcode:IMG1,owner:alice_sample,media:[{image:'" + M + "post_1.png'}]}"))
                .put(new JSONObject("{shortcode:VID1,owner:alice_sample,media:[{image:x,video:'" + M + "clip.mp4'}]}"));
        restartServer(data.toString());
        f = openMain();
        for (String[] c : new String[][]{{"IMG1", "image post_1.png"}, {"VID1", "video clip.mp4"},
                {"SAMPLEPOST1", "image post_1.png,video clip.mp4"}}) {
            DownloadDialogFragment d = post(c[0]);
            assertEquals(c[1], d.getPost().getInstaContent().stream()
                    .map(m -> (m.isVideo() ? "video " : "image ") + m.getUrl().replace(M, "")).collect(Collectors.joining(",")));
            // Dismissing and idling clears the "download" tag, so the next post() waits for its
            // own dialog.
            d.dismiss();
            ShadowLooper.idleMainLooper();
        }
    }

    private void search(String link) {
        ((EditText) f.requireView().findViewById(R.id.editTextUrl)).setText(link);
        f.requireView().findViewById(R.id.btnSearch).performClick();
    }

    private void expect(String link, String toast) throws Exception {
        // Without the reset, an equal toast from an earlier link would end the wait at once.
        ShadowToast.reset();
        search(link);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private DownloadDialogFragment post(String code) throws Exception {
        search(P + code + "/?utm_source=ig");
        waitFor(() -> child("download") != null);
        return (DownloadDialogFragment) child("download");
    }

    private void recreate() {
        // The recreated activity holds a new fragment, found again by its tag.
        f = (MainDownloadFragment) main.recreate().get().getSupportFragmentManager().findFragmentByTag(TAB);
        ShadowLooper.idleMainLooper();
    }

    private DialogFragment child(String tag) {
        return (DialogFragment) f.getChildFragmentManager().findFragmentByTag(tag);
    }
}
