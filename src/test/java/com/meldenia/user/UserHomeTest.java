/*
 * Exercises the user home screen. It covers switching between the Home and Mine fragments, with
 * the tab text colours that follow, and the centre button that starts the camera screen. It also
 * covers the press-twice back key and every entry on the Home tab. Screen classes are named by
 * joining SCREENS, a short name and 'Activity', so each name array must stay index-aligned with
 * its id array.
 */
package com.meldenia.user;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.meldenia.user.activity.TrashCaptureActivity;
import com.meldenia.user.activity.UserActivity;
import com.meldenia.user.fragment.HomeFragment;
import com.meldenia.user.fragment.MineFragment;

import org.junit.Test;

import static org.junit.Assert.*;

public class UserHomeTest extends UserTestBase {

    private static final String SCREENS = "com.meldenia.user.activity.";

    private static void back(Activity activity) {
        // onKeyDown is called directly with a down event, and no up event is sent.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The text colours of the Home and Mine tabs. */
    private static String colours(Activity home) {
        // Integer.toHexString prints a negative int as eight digits, so an opaque colour reads as,
        // for example, ff1ea382.
        return Integer.toHexString(((TextView) home.findViewById(R.id.id_tv_activity_user_home)).getCurrentTextColor())
                + " " + Integer.toHexString(((TextView) home.findViewById(R.id.id_tv_activity_user_mine)).getCurrentTextColor());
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
        // The string lists Home then Mine, and the selected tab's text is ff1ea382 while the other
        // is ff999999.
        assertEquals("ff999999 ff1ea382", colours(home));

        click(home, R.id.id_ll_activity_user_home);
        assertFalse(homeTab.isHidden());
        assertTrue(mineTab.isHidden());
        assertEquals("ff1ea382 ff999999", colours(home));

        click(home, R.id.id_iv_activity_user_reagent_home);
        assertEquals(TrashCaptureActivity.class.getName(), nextStarted().getComponent().getClassName());

        back(home);
        assertEquals("再按一次退出程序", toast());
        // The wait runs past the two-second window, so the next press counts as a first press
        // again.
        Thread.sleep(2100); // the screen reads the wall clock
        back(home);
        assertFalse("a second press after 2 s only warns again", home.isFinishing());
        // Only a press inside the window that follows a warning finishes the screen: the press
        // after 2.1 s warns again, and this immediate one leaves.
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeTabOpensSearchCategoriesAndGuidesWhoseBackCloses() throws Exception {
        UserActivity home = signInStudent();
        int[] ids = {R.id.id_tv_fragment_home_search, R.id.id_tv_fragment_home_harm, R.id.id_tv_fragment_home_dry,
                R.id.id_tv_fragment_home_wet, R.id.id_tv_fragment_home_recyclable};
        String[] screens = {"AccessReagent", "HarmTrash", "DryTrash", "WetTrash", "RecyclableTrash"};
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            Intent started = nextStarted();
            assertEquals(SCREENS + screens[i] + "Activity", started.getComponent().getClassName());
            // Extras may be null or an empty bundle, and either counts as no item passed.
            assertTrue("opened without an item", started.getExtras() == null || started.getExtras().isEmpty());
        }

        int[] guides = {R.id.id_tv_fragment_home_tea, R.id.id_tv_fragment_home_lobster,
                R.id.id_tv_fragment_home_takeaway, R.id.id_tv_fragment_home_water, R.id.id_tv_fragment_home_noddle,
                R.id.id_tv_fragment_home_battery, R.id.id_tv_fragment_home_zongzi, R.id.id_tv_fragment_home_paper};
        String[] guideScreens = {"Tea", "Lobster", "Takeaway", "Water", "Noddle", "Battery", "Zongzi", "Paper"};
        int[] backs = {R.id.id_ll_tea_back, R.id.id_ll_lobster_back, R.id.id_ll_takeaway_back, R.id.id_ll_water_back,
                R.id.id_ll_noddle_back, R.id.id_ll_battery_back, R.id.id_ll_zz_back, R.id.id_ll_paper_back};
        for (int i = 0; i < guides.length; i++) {
            click(home, guides[i]);
            // asSubclass fails at once if the built name resolves to a class that is not an
            // Activity.
            Activity guide = follow(Class.forName(SCREENS + guideScreens[i] + "Activity").asSubclass(Activity.class));
            // Each guide has its own back id, paired with guides by index.
            click(guide, backs[i]);
            assertTrue(guideScreens[i], guide.isFinishing());
        }
    }
}
