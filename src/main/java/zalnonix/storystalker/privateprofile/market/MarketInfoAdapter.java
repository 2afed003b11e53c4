/*
 * Feeds the market screen's ViewPager2 one MarketInfoFragment per scene, taken from a fixed list
 * of three scenes built in the constructor from drawables and string resources.
 */
package zalnonix.storystalker.privateprofile.market;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

import zalnonix.storystalker.privateprofile.R;

class MarketInfoAdapter extends FragmentStateAdapter {

    /**
     * List order is page order; getItemCount and the slider's wraparound in MarketActivity both
     * depend on its size.
     */
    private final List<MarketInfo> scenes = new ArrayList<>();

    public MarketInfoAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        scenes.add(new MarketInfo(R.drawable.ic_hacker, fragmentActivity.getString(R.string.market_scene_title1), fragmentActivity.getString(R.string.market_scene_description1)));
        scenes.add(new MarketInfo(R.drawable.ic_eye, fragmentActivity.getString(R.string.market_scene_title2), fragmentActivity.getString(R.string.market_scene_description2)));
        scenes.add(new MarketInfo(R.drawable.ic_invisible_person_of_clothes, fragmentActivity.getString(R.string.market_scene_title3), fragmentActivity.getString(R.string.market_scene_description3)));
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // ViewPager2 asks for positions 0 to getItemCount() minus 1. Each call builds a new
        // fragment from that scene's image, title and description.
        MarketInfo scene = scenes.get(position);
        return MarketInfoFragment.newInstance(scene.image, scene.title, scene.description);
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }
}
