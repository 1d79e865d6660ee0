/*
 * Robolectric test that the home screen, once started, lists the flash-sale rooms with the first
 * project first and shows the 已登记 count label, waiting for each to arrive before checking it.
 */
package com.dm.lfthpd;

import static com.dm.lfthpd.TestSupport.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.prinotix.activity.MainTab;
import com.prinotix.model.House;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUpApp() {
		setUp();
	}

	@Test
	public void startShowsTheFlashSaleRoomsAndTheCountdown() {
		MainTab main = start(MainTab.class);
		ListView list = (ListView) main.findViewById(R.id.listView1);
		// The adapter holds more than its header and footer views once at least one room has come.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		waitFor(() -> text(main.getWindow().getDecorView(), R.id.dengjilabel).length() > 0);
		assertEquals("云璟花园", ((House) list.getItemAtPosition(list.getHeaderViewsCount())).getAreaName());
		// The label reads 已登记, then digits, then 人.
		assertTrue(text(main.getWindow().getDecorView(), R.id.dengjilabel).matches("已登记\\d+人"));
	}
}
