package com.meldenia.user;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.meldenia.user.activity.AccessReagentActivity;
import com.meldenia.user.activity.BatteryActivity;
import com.meldenia.user.activity.DryTrashActivity;
import com.meldenia.user.activity.HarmTrashActivity;
import com.meldenia.user.activity.LobsterActivity;
import com.meldenia.user.activity.NoddleActivity;
import com.meldenia.user.activity.PaperActivity;
import com.meldenia.user.activity.RecyclableTrashActivity;
import com.meldenia.user.activity.TakeawayActivity;
import com.meldenia.user.activity.TeaActivity;
import com.meldenia.user.activity.TrashCaptureActivity;
import com.meldenia.user.activity.UserActivity;
import com.meldenia.user.activity.WaterActivity;
import com.meldenia.user.activity.WetTrashActivity;
import com.meldenia.user.fragment.HomeFragment;
import com.meldenia.user.fragment.MineFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UserHomeTest extends UserTestBase {

    private static final int GREEN = 0xFF1EA382;
    private static final int GREY = 0xFF999999;

    private static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static int colour(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsSwitchCentreOpensCameraAndBackTwiceLeaves() throws InterruptedException {
        UserActivity home = signInStudent();
        HomeFragment homeTab = home.findFragment(HomeFragment.class);
        MineFragment mineTab = home.findFragment(MineFragment.class);
        assertFalse(homeTab.isHidden());
        assertTrue(mineTab.isHidden());

        click(home, R.id.id_ll_activity_user_mine);
        assertTrue(homeTab.isHidden());
        assertFalse(mineTab.isHidden());
        assertEquals(GREY, colour(home, R.id.id_tv_activity_user_home));
        assertEquals(GREEN, colour(home, R.id.id_tv_activity_user_mine));

        click(home, R.id.id_ll_activity_user_home);
        assertFalse(homeTab.isHidden());
        assertTrue(mineTab.isHidden());
        assertEquals(GREEN, colour(home, R.id.id_tv_activity_user_home));
        assertEquals(GREY, colour(home, R.id.id_tv_activity_user_mine));

        click(home, R.id.id_iv_activity_user_reagent_home);
        assertEquals(TrashCaptureActivity.class.getName(), nextStarted().getComponent().getClassName());

        back(home);
        assertEquals("再按一次退出程序", toast());
        Thread.sleep(2100); // the screen reads the wall clock
        back(home);
        assertFalse("a second press after 2 s only warns again", home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeTabOpensSearchCategoriesAndGuidesWhoseBackCloses() {
        UserActivity home = signInStudent();
        int[] ids = {R.id.id_tv_fragment_home_search,
                R.id.id_tv_fragment_home_harm, R.id.id_tv_fragment_home_dry,
                R.id.id_tv_fragment_home_wet, R.id.id_tv_fragment_home_recyclable};
        Class<?>[] screens = {AccessReagentActivity.class,
                HarmTrashActivity.class, DryTrashActivity.class, WetTrashActivity.class, RecyclableTrashActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            Intent started = nextStarted();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertTrue("opened without an item", started.getExtras() == null || started.getExtras().isEmpty());
        }

        int[] guides = {R.id.id_tv_fragment_home_tea, R.id.id_tv_fragment_home_lobster,
                R.id.id_tv_fragment_home_takeaway, R.id.id_tv_fragment_home_water,
                R.id.id_tv_fragment_home_noddle, R.id.id_tv_fragment_home_battery,
                R.id.id_tv_fragment_home_zongzi, R.id.id_tv_fragment_home_paper};
        Class<?>[] guideScreens = {TeaActivity.class, LobsterActivity.class, TakeawayActivity.class,
                WaterActivity.class, NoddleActivity.class, BatteryActivity.class,
                com.meldenia.user.activity.ZongziActivity.class, PaperActivity.class};
        int[] backs = {R.id.id_ll_tea_back, R.id.id_ll_lobster_back, R.id.id_ll_takeaway_back,
                R.id.id_ll_water_back, R.id.id_ll_noddle_back, R.id.id_ll_battery_back,
                R.id.id_ll_zz_back, R.id.id_ll_paper_back};
        for (int i = 0; i < guides.length; i++) {
            click(home, guides[i]);
            Activity guide = follow(guideScreens[i].asSubclass(Activity.class));
            assertFalse(guide.isFinishing());
            click(guide, backs[i]);
            assertTrue(guideScreens[i].getSimpleName(), guide.isFinishing());
        }
    }
}
