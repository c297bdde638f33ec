package com.cyvolio.fileexplorer.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolio.fileexplorer.widget.toolbar.MenuBuilder;
import com.cyvolio.fileexplorer.widget.toolbar.MenuItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolMenuItemTest {

    @Test
    public void enabledAndVisibleAreSeparateFlags() {
        MenuBuilder menu = new MenuBuilder(RuntimeEnvironment.getApplication());
        final boolean[] clicked = {false};
        MenuItem2 item = menu.add(7, "copy").setOnMenuItemClickListener(i -> clicked[0] = true);

        item.setEnabled(false);
        assertTrue(item.isVisible());
        assertTrue(menu.hasVisibleItems());
        assertFalse(menu.performItemAction(7, 0));
        assertFalse(clicked[0]);

        item.setEnabled(true).setVisible(false);
        assertTrue(item.isEnabled());
        assertFalse(menu.hasVisibleItems());
        assertTrue(menu.performItemAction(7, 0));
    }
}
