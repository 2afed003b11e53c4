package zalnonix.storystalker.privateprofile.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import zalnonix.storystalker.privateprofile.R;

public class MarketInfoFragment extends Fragment {
    private static final String ARG_IMAGE = "image";
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";

    /**
     * The values go into the arguments bundle, so they are still there when the system recreates
     * the fragment through its empty constructor.
     */
    public static MarketInfoFragment newInstance(int image, String title, String description) {
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE, image);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        MarketInfoFragment fragment = new MarketInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        ImageView imageViewScene = view.findViewById(R.id.imageViewScene);
        TextView textViewTitle = view.findViewById(R.id.textViewTitle);
        TextView textViewDescription = view.findViewById(R.id.textViewDescription);
        // getArguments is null unless the fragment was built by newInstance. The image value must
        // be a drawable resource id.
        imageViewScene.setImageResource(args.getInt(ARG_IMAGE));
        textViewTitle.setText(args.getString(ARG_TITLE));
        textViewDescription.setText(args.getString(ARG_DESCRIPTION));
    }
}
