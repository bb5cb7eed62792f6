package cn.brilelix.statecouncil;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import cn.brilelix.statecouncil.ui.activity.MainActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void portal() throws Exception {
        Portal.start();
    }

    @Test
    public void startsOnHomeTabWithDrawerEntries() {
        MainActivity_ activity = Robolectric.setupActivity(MainActivity_.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) activity.findViewById(R.id.homeTab)).isChecked());
        for (int id : new int[]{R.id.mySc, R.id.myTj, R.id.mySz, R.id.myAbout}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
