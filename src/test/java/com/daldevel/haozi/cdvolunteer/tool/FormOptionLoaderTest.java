/*
 * Checks that FormOptionLoader.loadAreas fills a Spinner with areas from the portal, led by an
 * all-areas item when its flag is true.
 */
package com.daldevel.haozi.cdvolunteer.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.daldevel.haozi.cdvolunteer.PortalTestCase;

import org.junit.Test;

public class FormOptionLoaderTest extends PortalTestCase {

    @Test
    public void loadAreasFillsTheSpinnerFromThePortal() {
        Spinner spinner = new Spinner(app);
        FormOptionLoader.loadAreas(app, true, spinner);
        // The adapter is set only once the portal answers, so the test waits for it.
        waitFor(() -> spinner.getAdapter() != null);
        assertEquals("全部区域", spinner.getSelectedItem().toString());
        assertTrue(spinner.getAdapter().getCount() > 2);
        assertEquals("锦江区", spinner.getAdapter().getItem(1).toString());
    }
}
