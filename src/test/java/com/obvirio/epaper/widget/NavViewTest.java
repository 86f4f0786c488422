package com.obvirio.epaper.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The Application config is temporary: TestApp needs the whole app to compile.
@RunWith(RobolectricTestRunner.class)
public class NavViewTest {

	private View clicked;

	@Test
	public void buildsOneTabPerItemAndReportsClick() {
		NavView nav = new NavView(RuntimeEnvironment.getApplication(), null);
		nav.init();
		assertNull(nav.getTabs());
		nav.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "要闻", "财经", "体育" }));
		nav.setOnTabClickListener(new FlipPageListener() {
			public void onItemPressed(View v) {}
			public void onItemClicked(View v) { clicked = v; }
		});
		View[] tabs = nav.getTabs();
		assertEquals(3, tabs.length);

		tabs[1].performClick();
		assertSame(tabs[1], clicked);
		assertTrue(tabs[1].isSelected());
		assertFalse(tabs[0].isSelected());
		nav.clearSelection();
		assertFalse(tabs[1].isSelected());
	}
}
