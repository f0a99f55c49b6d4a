/*
 * Builds the home tab's view and links each clickable view to a route through two parallel arrays.
 * Adding a destination therefore means appending to both arrays at the same index. Each click only
 * asks ARouter to navigate to a fixed path, with no extras.
 */
package com.meldenia.user.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meldenia.user.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Home tab. It routes taps to the waste search, the four category screens (opened without an item)
 * and the eight guide screens.
 */
public class HomeFragment extends SupportFragment {

    /**
     * Parallel arrays: the view at IDS[i] opens the route at ROUTES[i].
     */
    private static final int[] IDS = {
            R.id.id_tv_fragment_home_search,
            R.id.id_tv_fragment_home_harm, R.id.id_tv_fragment_home_dry,
            R.id.id_tv_fragment_home_wet, R.id.id_tv_fragment_home_recyclable,
            R.id.id_tv_fragment_home_tea, R.id.id_tv_fragment_home_lobster,
            R.id.id_tv_fragment_home_takeaway, R.id.id_tv_fragment_home_water,
            R.id.id_tv_fragment_home_noddle, R.id.id_tv_fragment_home_battery,
            R.id.id_tv_fragment_home_zongzi, R.id.id_tv_fragment_home_paper};
    /**
     * Must match IDS in length and order. A shorter ROUTES throws ArrayIndexOutOfBoundsException
     * in onCreateView, and extra entries are never used; index 1, for example, pairs the harm view
     * with HarmTrashActivity.
     */
    private static final String[] ROUTES = {
            "/user/AccessReagentActivity",
            "/user/HarmTrashActivity", "/user/DryTrashActivity",
            "/user/WetTrashActivity", "/user/RecyclableTrashActivity",
            "/user/TeaActivity", "/user/LobsterActivity",
            "/user/TakeawayActivity", "/user/WaterActivity",
            "/user/NoddleActivity", "/user/BatteryActivity",
            "/user/ZongziActivity", "/user/PaperActivity"};

    /**
     * The arguments Bundle is empty, and onCreateView reads no arguments.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        for (int i = 0; i < IDS.length; i++) {
            // Copied into a final local on each pass, so each listener captures its own route and
            // not the loop index.
            final String route = ROUTES[i];
            // findViewById returns null for an id the layout lacks, and the call would then throw,
            // so every id in IDS must exist in fragment_home.
            view.findViewById(IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance()
                            .build(route)
                            .navigation();
                }
            });
        }
        return view;
    }
}
