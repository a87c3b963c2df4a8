/*
 * Drives the wizard in MainActivity under Robolectric by typing into its fields, pressing next and
 * reading what each page shows. It checks that next stays disabled until the current page has a
 * name, that the image page shows the ImagePage's own drawable, and that the review page lists
 * every page's name and email in order.
 */
package galmetra.com.wizzard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void pagesNeedANameAndEndWithTheReview() {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work posted to the main thread so the first page is in place before the asserts
		// read it; the same is done after each click.
		shadowOf(Looper.getMainLooper()).idle();
		Button next = (Button) act.findViewById(R.id.wizard_next);
		assertEquals("Benvenuto! Inserisci nome ed email", text(act, R.id.page_title));
		assertFalse(next.isEnabled());
		// An email alone leaves next disabled; only the name enables it.
		type(act, R.id.your_email, "mario@example.com");
		assertFalse(next.isEnabled());
		type(act, R.id.your_name, "Mario");
		assertTrue(next.isEnabled());

		next.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, act.findViewById(R.id.page_title).getVisibility());
		// assertSame: the ImageView must hold the very Drawable object the page returns, not an
		// equal copy.
		assertSame(((galmetra.com.wizzard.model.ImagePage) act.onGetPage("Immagine")).GetBackgroundResource(),
				((ImageView) act.findViewById(R.id.page_image)).getDrawable());
		// This page needs its own name before next is enabled again.
		assertFalse(next.isEnabled());
		type(act, R.id.your_name, "Luigi");

		next.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Each page adds its two lines in page order; no email was typed on the image page, so its
		// email line ends empty.
		assertEquals("Your name: Mario\nYour email: mario@example.com\nYour name: Luigi\nYour email: \n",
				text(act, R.id.wizard_review));
		assertFalse(next.isEnabled());
	}

	/**
	 * Sets the field's text directly instead of sending key events.
	 */
	private static void type(MainActivity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	private static String text(MainActivity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
}
