/*
 * Drives MainAty under Robolectric against a stub server that is started once for the class. Each
 * test gets a fresh activity and its drawer from startMain. The tests then work the splash, the
 * drawer and its rows, the tabs across recreation, and the back key. The helpers advance the main
 * looper by simulated time, step the drawer's slide, draw the indicator into a bitmap for pixel
 * comparison, and click a drawer row. That click returns whatever activity the row started, or
 * null when it started none.
 */
package com.obdaria.pushingx2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdaria.pushingx2.adapter.TextAdapter;
import com.obdaria.pushingx2.util.StorageUtils;
import com.obdaria.pushingx2.util.Util;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {
	private MainAty main;
	private DrawerLayout drawer;

	/**
	 * StubServer.start sets the zhengxie.url system property to the local server before any
	 * activity is built, and stopServer ends the python process after the last test.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void startMain() {
		// setup runs the activity through create, start and resume. MainAty starts SplashAty here,
		// so that intent is already queued when a test begins.
		main = Robolectric.buildActivity(MainAty.class).setup().get();
		drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
	}

	/**
	 * Moves the main looper's clock forward by millis and runs every task that falls due, so
	 * delayed posts fire at predictable simulated times.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the drawer's slide run to its end. */
	private void settle() {
		// A hundred 16 ms steps give 1.6 s of simulated time. computeScroll after each step
		// advances the drawer's slide, since nothing draws the view in a test.
		for (int i = 0; i < 100; i++) {
			idle(16);
			drawer.computeScroll();
		}
	}

	/**
	 * Renders the indicator's current drawable at its intrinsic size into an ARGB_8888 bitmap, so
	 * two states can be compared with sameAs.
	 */
	private Bitmap indicator() {
		Drawable arrow = ((ImageView) main.findViewById(R.id.drawer_indicator)).getDrawable();
		Bitmap bitmap = Bitmap.createBitmap(arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		arrow.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		arrow.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The header takes position 0, so the four rows are positions 1 to 4. The view passed is null,
	 * and the next started activity, or null, tells what the row did.
	 */
	private Intent openRow(int position) {
		ListView menu = (ListView) main.findViewById(R.id.mDrawerList);
		menu.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void splashShowsThenCloses() {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashAty.class.getName(), intent.getComponent().getClassName());
		SplashAty splash = Robolectric.buildActivity(SplashAty.class, intent).setup().get();
		// Idling NEXTTIME minus 100 ms and then 200 ms more checks that the splash is still alive
		// 100 ms before NEXTTIME and finishing by 100 ms after it.
		idle(Util.NEXTTIME - 100);
		assertFalse(splash.isFinishing());
		idle(200);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void indicatorAndMenuKeyOpenAndCloseTheDrawer() {
		ListView menu = (ListView) main.findViewById(R.id.mDrawerList);
		assertEquals(5, menu.getAdapter().getCount()); // header and four rows
		Bitmap bars = indicator();
		main.findViewById(R.id.drawer_indicator).performClick();
		settle();
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		assertFalse(bars.sameAs(indicator())); // the bars turned into an arrow
		main.findViewById(R.id.drawer_indicator).performClick();
		settle();
		assertFalse(drawer.isDrawerVisible(Gravity.START));
		assertTrue(bars.sameAs(indicator()));

		// The menu key goes through the same onKeyDown the activity overrides and opens the drawer
		// like the indicator does.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		settle();
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		// Earlier intents are cleared, so a null from openRow(1) shows that the first row starts
		// no activity and only closes the drawer.
		shadowOf(main).clearNextStartedActivities();
		assertEquals(null, openRow(1));
		settle();
		assertFalse(drawer.isDrawerVisible(Gravity.START));
	}

	private int rowColor(int position) {
		ListView menu = (ListView) main.findViewById(R.id.mDrawerList);
		// Each call builds a new row view through the adapter, so the color reflects the adapter's
		// state at that moment.
		return ((TextView) menu.getAdapter().getView(position, null, menu).findViewById(R.id.txt_text)).getCurrentTextColor();
	}

	@Test
	public void drawerShowsTheChosenRow() {
		ListView menu = (ListView) main.findViewById(R.id.mDrawerList);
		TextAdapter rows = (TextAdapter) ((HeaderViewListAdapter) menu.getAdapter()).getWrappedAdapter();
		// setText indexes the wrapped adapter, which has no header, so row 2 is list position 3.
		// Other rows, such as position 1, keep the unread color.
		rows.setText(2);
		assertEquals(main.getResources().getColor(R.color.red), rowColor(3)); // the header takes position 0
		assertEquals(main.getResources().getColor(R.color.unread), rowColor(1));
	}

	@Test
	public void recreatingKeepsOneFragmentPerTabAndTheChosenTab() {
		// A controller of its own is needed because recreate works on the controller, not on the
		// activity.
		ActivityController<MainAty> controller = Robolectric.buildActivity(MainAty.class).setup();
		((RadioButton) controller.get().findViewById(R.id.radio_notify)).performClick();
		MainAty again = controller.recreate().get();
		// After recreation there are exactly two fragments, the default tab and the chosen one, so
		// restored fragments are not added a second time.
		assertEquals(2, again.getFragmentManager().getFragments().size());
		assertTrue(again.getFragmentManager().findFragmentByTag("新闻").isHidden());
		assertTrue(again.getFragmentManager().findFragmentByTag("通知").isVisible());
		assertEquals("通知", ((TextView) again.findViewById(R.id.txt_title)).getText().toString());
	}

	@Test
	public void drawerRowsOpenFavouritesSettingsAbout() {
		assertEquals(InformationAty.class.getName(), openRow(2).getComponent().getClassName());
		assertEquals(SetAty.class.getName(), openRow(3).getComponent().getClassName());
		assertEquals(AboutAty.class.getName(), openRow(4).getComponent().getClassName());
	}

	@Test
	public void settingsClearsTheSavedPackages() throws Exception {
		SetAty set = Robolectric.buildActivity(SetAty.class, openRow(3)).setup().get();
		assertEquals("设置", ((TextView) set.findViewById(R.id.txt_title)).getText().toString());
		// The file is created in the app's storage directory, where the clear row is expected to
		// remove it.
		File saved = new File(StorageUtils.getFileDir(set), "pushingx2-2.apk");
		assertTrue(saved.createNewFile());
		set.findViewById(R.id.linear_clear).performClick();
		assertFalse(saved.exists());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.linear_back).performClick();
		assertTrue(set.isFinishing());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		AboutAty about = Robolectric.buildActivity(AboutAty.class, openRow(4)).setup().get();
		assertEquals("关于", ((TextView) about.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("政协 1.0", ((TextView) about.findViewById(R.id.txt_text)).getText().toString());
		about.findViewById(R.id.linear_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void backKeyAsksOnceAndForgetsAfterTwoSeconds() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press returns true, so the key is consumed without leaving, and it shows the
		// prompt toast.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一下返回键可退出程序", ShadowToast.getTextOfLatestToast());
		// 2100 ms is past the two-second window. ShadowToast.reset makes the next assertion see
		// only the toast of the second press.
		idle(2100);
		ShadowToast.reset();
		// a press after two seconds is a first press again, not the exit
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一下返回键可退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
