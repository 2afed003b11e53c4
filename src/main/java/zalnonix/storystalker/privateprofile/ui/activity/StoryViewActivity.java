/*
 * Plays the story images and videos passed in the intent one after another, timed by a segmented
 * StoriesProgressView. Its onNext and onPrev callbacks move currentCount and call loadStories, and
 * the bar is held until the new image or video is ready. Holding the skip or reverse area pauses
 * the bar, while a tap moves it. The download button pauses playback and opens an option sheet
 * whose callbacks save the current story or all of them through DownloadUtil. A banner ad loads on
 * create, and interstitials appear at random on story changes and after every download.
 */
package zalnonix.storystalker.privateprofile.ui.activity;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdSize;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Random;

import zalnonix.storystalker.privateprofile.R;
import zalnonix.storystalker.privateprofile.admob.AdHelper;
import zalnonix.storystalker.privateprofile.listener.DownloadOptionListener;
import zalnonix.storystalker.privateprofile.materialdialog.MaterialProgressDialog;
import zalnonix.storystalker.privateprofile.model.StoryModel;
import zalnonix.storystalker.privateprofile.model.UserMediaModel;
import zalnonix.storystalker.privateprofile.model.UserModel;
import zalnonix.storystalker.privateprofile.ui.fragment.OptionFragment;
import zalnonix.storystalker.privateprofile.utils.AccountsUtil;
import zalnonix.storystalker.privateprofile.utils.DownloadUtil;
import zalnonix.storystalker.privateprofile.utils.widget.StoriesProgressView;

public class StoryViewActivity extends AppCompatActivity implements StoriesProgressView.StoriesListener, DownloadOptionListener {
    /**
     * Log tag for the default branches of the touch and click handlers.
     */
    public static String tag = "StoryViewActivity";
    /** ----------------------- {Views} ------------------------ **/
    @BindView(R.id.story_image)
    ImageView storyImage;
    @BindView(R.id.story_video)
    VideoView storyVideo;
    @BindView(R.id.iv_profile_image)
    CircleImageView ivProfileImage;
    @BindView(R.id.tv_profile_name)
    TextView tvProfileName;
    @BindView(R.id.reverse)
    View reverse;
    @BindView(R.id.skip)
    View skip;
    @BindView(R.id.banner)
    LinearLayout banner;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.stories)
    StoriesProgressView storiesProgressView;
    /**
     * Progress dialog shown during the short delay before a download starts; its radius is set in
     * initViews.
     */
    private MaterialProgressDialog dialog;
    private OptionFragment downloadOptionFragment;
    private UserModel mUserModel;
    /**
     * Stories from the intent; if the extra is missing this is null, playback never starts, and
     * both download callbacks return early.
     */
    private ArrayList<StoryModel> mStoryList;
    /**
     * Index of the story on screen; onNext and onPrev move it, and loadStories, the download
     * button, onDownload and onDismiss read it.
     */
    private int currentCount = 0;
    private long pressTime = 0;
    /**
     * Hold length in milliseconds above which a release on the skip or reverse area counts as a
     * pause-hold rather than a tap.
     */
    private long limit = 500;
        /**
         * Shared by the skip and reverse areas. A press pauses the bar and returns false, so a
         * click can still follow. On release the bar resumes, and the event is consumed only for a
         * long hold, which blocks the skip or reverse click. Example: down at 1000 ms and up at
         * 1800 ms gives 800 > 500, so the event is consumed and nothing is skipped. Up at 1200 ms
         * gives 200, so it returns false and the tap skips.
         */
        private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN :
                        pressTime = System.currentTimeMillis();
                        storiesProgressView.pause();
                        return false;
                    case MotionEvent.ACTION_UP :
                        long now = System.currentTimeMillis();
                        storiesProgressView.resume();
                        return limit < now - pressTime;
                    default:
                        // Other actions, such as moves, are only logged and not consumed.
                        Log.d(tag, "onTouch:Default");
                }
                return false;
            }
        };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_view);
        // Views must be bound before initViews and bindData use them.
        ButterKnife.bind(this);
        // A sheet that was open when the system recreated this activity comes back by its tag
        downloadOptionFragment = (OptionFragment) getSupportFragmentManager().findFragmentByTag("download-dialog");
        initViews();
        bindData();
        loadBannerAd();
    }
    private void loadBannerAd(){
        AdHelper.loadBannerAd(banner, AdSize.SMART_BANNER);
        banner.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.fabDownload, R.id.skip, R.id.reverse})
    public void onViewClicked(View view) {
        switch (view.getId()){
            // Skip and reverse only reach here when the touch listener did not consume the
            // release; the move itself is left to the progress view.
            case R.id.skip:
                storiesProgressView.skip();
                break;
            case R.id.reverse:
                storiesProgressView.reverse();
                break;
            case R.id.fabDownload:
                // Type 0 is an image and any other type is a video; a video is paused along with
                // the bar while the sheet is open, and onDismiss restarts it.
                storiesProgressView.pause();
                if (mStoryList.get(currentCount).getType() != 0){
                    storyVideo.pause();
                }
                // Shown under the same tag that onCreate looks up.
                downloadOptionFragment = new OptionFragment();
                downloadOptionFragment.show(getSupportFragmentManager(), "download-dialog");
                break;
            default:
                Log.d(tag, "onClick:Default");
        }
    }

    private void initViews() {
        dialog = new MaterialProgressDialog(this);
        dialog.setRadius(4);
        reverse.setOnTouchListener(onTouchListener);
        skip.setOnTouchListener(onTouchListener);
    }

    private void bindData() {
        // The list arrives as parcelables and the user as a Serializable; either can be null.
        mStoryList = getIntent().getParcelableArrayListExtra("story_list");
        mUserModel = (UserModel) getIntent().getSerializableExtra("user_model");
        if (mUserModel != null){
            tvProfileName.setText(mUserModel.getRealName());
            Glide.with(this)
                    .load(mUserModel.getImage())
                    .thumbnail(0.2f)
                    .into(ivProfileImage);
        } else {
            // Without a user the name is left blank and no avatar is loaded.
            tvProfileName.setText("");
        }
        if (mStoryList != null){
            int storyCount = mStoryList.size();
            storiesProgressView.setStoriesCount(storyCount);
            // Each story gets 8000 ms on the bar.
            storiesProgressView.setStoryDuration(8000L);
            storiesProgressView.setStoriesListener(this);
            // Media for the first story is requested before the bar starts at currentCount, which
            // is 0 on a fresh create.
            loadStories();
            storiesProgressView.startStories(currentCount);
        }
    }

    private void loadStories() {
        if (mStoryList == null){
            return;
        }
        // Image branch: the spinner stays until Glide delivers a bitmap. Because of
        // thumbnail(0.5f), the target may get a half-size bitmap first and the full one later, and
        // each delivery resumes the bar.
        if (mStoryList.get(currentCount).getType() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            storyImage.setVisibility(View.GONE);
            storyVideo.setVisibility(View.GONE);
            Glide.with(this)
                    .asBitmap()
                    .load(mStoryList.get(currentCount).getFilePath())
                    .thumbnail(0.5f)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            storiesProgressView.resume();
                            storyImage.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            storyImage.setImageBitmap(resource);
                        }
                    });

        }else {
            progressBar.setVisibility(View.VISIBLE);
            storyVideo.setVisibility(View.VISIBLE);
            storyImage.setVisibility(View.GONE);
            // Video branch: the bar is held until the player is prepared, so slow loading does not
            // use up the story's time.
            storiesProgressView.pause();
            storyVideo.setVideoPath(mStoryList.get(currentCount).getFilePath());
            storyVideo.setOnPreparedListener((MediaPlayer mp) -> {
                storyVideo.start();
                storiesProgressView.resume();
                storyVideo.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            });
            // The video view is sized to the full display in pixels, replacing its layout params
            // from the XML.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displaymetrics.widthPixels, displaymetrics.heightPixels);
            storyVideo.setLayoutParams(lp);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the progress view before the activity's own teardown.
        storiesProgressView.destroy();
        super.onDestroy();
    }

    @Override
    public void onNext() {
        // Example with 3 stories: at index 1 the test 2 < 3 moves to index 2; at index 2 the test
        // 3 < 3 fails and the activity finishes.
        if (currentCount + 1 < mStoryList.size()){
            currentCount += 1;
            // Paused so the bar waits for the next media; loadStories resumes it once the image or
            // video is ready.
            storiesProgressView.pause();
            adsShow();
            loadStories();
        }else{
            finish();
            adsShow();
        }
    }

    private void adsShow() {
        // nextFloat returns a value in [0, 1), so values up to 0.7 show an interstitial on about
        // 70% of calls.
        Random random = new Random();
        float chanceToShow = random.nextFloat();
        if (chanceToShow <= 0.7f){
            AdHelper.showInterstitialAd();
        }
    }

    @Override
    public void onPrev() {
        // At the first story, going back does nothing.
        if (currentCount > 0){
            currentCount -= 1;
            adsShow();
            loadStories();
        }
    }

    @Override
    public void onComplete() {
        finish();
    }

    @Override
    public void onDownload() {
        if (mStoryList == null){
            return;
        }
        StoryModel storyModel = mStoryList.get(currentCount);
        // Only type 1 is flagged as video for the download, while playback treats every non-zero
        // type as video.
        if (storyModel != null){
            UserMediaModel userMediaModel = new UserMediaModel();
            userMediaModel.setMediaUrl(storyModel.getFilePath());
            userMediaModel.setVideo(storyModel.getType() == 1);
            ArrayList<UserMediaModel> mediaModels = new ArrayList<>();
            mediaModels.add(userMediaModel);
            startDownloading(mediaModels);
        }
    }

    @Override
    public void onDownloadAll() {
        if (mStoryList == null){
            return;
        }
        ArrayList<UserMediaModel> mediaModels = new ArrayList<>();
        // Every story is queued in list order, whichever one is on screen.
        for (int i=0;i<mStoryList.size();i++){
            StoryModel storyModel = mStoryList.get(i);
            UserMediaModel userMediaModel = new UserMediaModel();
            userMediaModel.setMediaUrl(storyModel.getFilePath());
            userMediaModel.setVideo(storyModel.getType() == 1);
            mediaModels.add(userMediaModel);
        }
        startDownloading(mediaModels);
    }

    private void startDownloading(ArrayList<UserMediaModel> mediaList) {
        // The message is the two strings around the count; for example, three items gives the
        // start_downloading text, then 3, then the str_items text, with no separator added.
        dialog.setMessage(getString(R.string.start_downloading) + mediaList.size() + getString(R.string.str_items));
        dialog.show();
        // The 600 ms delay lets the progress dialog appear briefly before the work runs. The
        // posted work uses downloadOptionFragment, so it needs the option sheet to have been
        // opened. Without a user model the stories are saved under an empty name, as bindData
        // shows one, and no user is saved.
        new Handler().postDelayed(() -> {
            downloadOptionFragment.dismiss();
            storiesProgressView.resume();
            dialog.dismiss();
            DownloadUtil.downloadStories(this, mediaList, mUserModel == null ? "" : mUserModel.getUserName());
            if (mUserModel != null) {
                DownloadUtil.downloadUserInfo(this, mUserModel.getUserName(), mUserModel.getImage());
                AccountsUtil.addUser(mUserModel);
            }
            // Unlike adsShow, this requests an interstitial after every download rather than by
            // chance.
            AdHelper.showInterstitialAd();
        }, 600);
    }

    @Override
    public void onDismiss() {
        // Resumes the bar that was paused when the download button opened the sheet.
        storiesProgressView.resume();
        // Restarts the video only for non-image stories, which mirrors the pause done when the
        // download sheet opens.
        if (mStoryList.get(currentCount).getType() != 0){
            storyVideo.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly.
        finish();
    }
}
