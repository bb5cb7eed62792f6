/*
 * Checks that a newly built MainActivity_, once its start-up background work has settled, has the
 * home tab checked and shows the four drawer entries mySc, myTj, mySz and myAbout. Phone.start
 * runs once for the class so that loads reach the portal and settle can tell when they have
 * finished.
 */
package cn.brilelix.statecouncil;

import android.view.View;
import android.widget.RadioButton;

import cn.brilelix.statecouncil.ui.activity.MainActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void portal() throws Exception {
        Phone.start();
    }

    @Test
    public void startsOnHomeTabWithDrawerEntries() throws Exception {
        MainActivity_ activity = Robolectric.setupActivity(MainActivity_.class);
        Phone.settle();
        assertTrue(((RadioButton) activity.findViewById(R.id.homeTab)).isChecked());
        for (int id : new int[]{R.id.mySc, R.id.myTj, R.id.mySz, R.id.myAbout}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
