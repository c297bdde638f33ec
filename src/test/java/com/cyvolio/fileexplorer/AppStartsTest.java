package com.cyvolio.fileexplorer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartsTest {

    public static class HostActivity extends BaseFragmentActivity {
        final Fragment first = new BaseFragment();

        @Override
        protected Fragment createFragment() {
            return first;
        }
    }

    @Test
    public void applicationAndFragmentHostStart() {
        assertSame(RuntimeEnvironment.getApplication(), FileExplorerApplication.getInstance());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        View container = activity.findViewById(R.id.fragment_container);
        assertNotNull(container);
        assertSame(activity.first, activity.getFragmentManager().findFragmentById(R.id.fragment_container));
    }
}
