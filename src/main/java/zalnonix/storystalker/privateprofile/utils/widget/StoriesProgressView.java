package zalnonix.storystalker.privateprofile.utils.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * One horizontal bar per story, filled in turn. When a bar finishes, the next one starts by
 * itself.
 */
public class StoriesProgressView extends LinearLayout {
    /**
     * Each bar animates from 0 to 1000 over storyDuration. With the 2000 ms default, that fills
     * 0.5 units per ms.
     */
    private static final int MAX = 1000;

    private final List<ProgressBar> bars = new ArrayList<>();
    private ObjectAnimator animator;
    private StoriesListener storiesListener;
    private long storyDuration = 2000;
    private int current = -1;

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds every bar and must run before startStories, since play uses the current list. Each
     * bar gets a 2 dp margin on both sides.
     */
    public void setStoriesCount(int count) {
        removeAllViews();
        bars.clear();
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(gap, 0, gap, 0);
            bars.add(bar);
            addView(bar, params);
        }
    }

    public void setStoryDuration(long duration) {
        storyDuration = duration;
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    public void startStories(int from) {
        play(from);
    }

    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null) {
            animator.resume();
        }
    }

    public void skip() {
        next();
    }

    /**
     * At the first story this restarts it instead of going out of range, and onPrev still fires.
     */
    public void reverse() {
        play(Math.max(current - 1, 0));
        if (storiesListener != null) {
            storiesListener.onPrev();
        }
    }

    public void destroy() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void next() {
        if (current + 1 < bars.size()) {
            play(current + 1);
            if (storiesListener != null) {
                storiesListener.onNext();
            }
        } else {
            // Past the end, play fills every bar and starts no animator, then completion is
            // reported.
            play(bars.size());
            if (storiesListener != null) {
                storiesListener.onComplete();
            }
        }
    }

    private void play(int index) {
        // Cancels the running animator first. Its cancelled flag stops its end callback from
        // advancing a second time.
        destroy();
        current = index;
        for (int i = 0; i < bars.size(); i++) {
            // Bars before the index are full and the rest empty, so jumps in either direction
            // redraw correctly.
            bars.get(i).setProgress(i < index ? MAX : 0);
        }
        // An out-of-range index, such as bars.size() at the end, only sets the bars.
        if (index < 0 || index >= bars.size()) {
            return;
        }
        animator = ObjectAnimator.ofInt(bars.get(index), "progress", 0, MAX);
        animator.setDuration(storyDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            // Kept per animator because onAnimationEnd also runs after a cancel.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    next();
                }
            }
        });
        animator.start();
    }

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }
}
