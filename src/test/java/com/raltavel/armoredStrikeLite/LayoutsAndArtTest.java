/*
 * Inflates each layout and checks that every listed view id resolves to a view of the listed
 * class, that buttons have text and image views have a drawable, and that the chat icon strips
 * decode to the frame counts their sprites step through. Both tests bind resources through
 * ResourceMapper before touching any resource.
 */
package com.raltavel.armoredStrikeLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltavel.RSL.RSLIconPicker;
import com.raltavel.RSL.Res;
import com.raltavel.RSL.ResourceIds;
import com.raltavel.RSL.ui.RSLEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsAndArtTest {

	@Test
	public void eachLayoutHoldsTheViewsItsScreenLooksUpAsTheClassItCasts() {
		ResourceMapper.bindResources();
		// In each row, element 0 is a layout id, element 1 is the class each view must be an
		// instance of, and elements 2 onward are the view ids looked up in that layout; a layout
		// appears in several rows, once per class.
		Object[][] rows = {
			{ R.layout.loading, TextView.class, R.id.loadingStatus },
			{ R.layout.loading, ProgressBar.class, R.id.loadingProgress, R.id.loadingSecondaryProgress },
			{ R.layout.game_setup, Spinner.class, R.id.map_spinner, R.id.wind_spinner },
			{ R.layout.game_setup, TextView.class, R.id.rounds_text },
			{ R.layout.game_setup, CheckBox.class, R.id.terrain_damage_check },
			{ R.layout.game_setup, Button.class, R.id.rounds_plus, R.id.rounds_minus, R.id.start_button },
			{ R.layout.l, TextView.class, R.id.aP, R.id.aS, R.id.aV, R.id.aY, R.id.aN, R.id.aQ, R.id.aT, R.id.aW },
			{ R.layout.l, Button.class, R.id.aZ, R.id.aM },
			{ R.layout.m, EditText.class, R.id.bf, R.id.bn, R.id.bj, R.id.bb },
			{ R.layout.m, RSLIconPicker.class, R.id.bg, R.id.bo, R.id.bk, R.id.bc, R.id.bh, R.id.bp, R.id.bl, R.id.bd },
			{ R.layout.m, Button.class, R.id.ba },
			{ R.layout.n, ImageView.class, R.id.bD, R.id.bG, R.id.bJ, R.id.bM },
			{ R.layout.n, TextView.class, R.id.bv, R.id.bw, R.id.bx, R.id.by, R.id.bO, R.id.bC, R.id.bF, R.id.bI, R.id.bL },
			{ R.layout.n, Button.class, R.id.bR, R.id.bB },
			{ R.layout.private_game_password_dialog, EditText.class, R.id.password_field },
			{ R.layout.private_game_password_dialog, Button.class, R.id.password_ok_button, R.id.password_cancel_button },
			{ R.layout.broadcast_message_dialog, EditText.class, R.id.broadcast_message_text },
			{ R.layout.broadcast_message_dialog, CheckBox.class, R.id.send_to_this_title_checkbox,
				R.id.send_to_all_titles_checkbox, R.id.shutdown_notice_checkbox, R.id.new_min_network_version_checkbox },
			{ R.layout.broadcast_message_dialog, Button.class, R.id.broadcast_ok_button, R.id.broadcast_cancel_button,
				R.id.stop_notifying_button },
			{ R.layout.user_settings_dialog, TextView.class, R.id.user_settings_title },
			{ R.layout.user_settings_dialog, CheckBox.class, R.id.friends_checkbox, R.id.mute_checkbox },
			{ R.layout.user_settings_dialog, Button.class, R.id.report_abuse_button, R.id.user_settings_ok_button,
				R.id.user_settings_cancel_button, R.id.admin_control_button },
			{ R.layout.set_user_dialog, TextView.class, R.id.set_user_header_text },
			{ R.layout.set_user_dialog, RSLEditText.class, R.id.user_name_field },
			{ R.layout.set_user_dialog, Button.class, R.id.set_user_ok_button, R.id.set_user_cancel_button },
			{ ResourceIds.Layouts.waitingDialog, TextView.class, ResourceIds.Views.waitingTitle, ResourceIds.Views.waitingMessage },
			{ ResourceIds.Layouts.waitingDialog, ProgressBar.class, ResourceIds.Views.waitingProgress },
			{ ResourceIds.Layouts.waitingDialog, Button.class, ResourceIds.Views.waitingPositiveButton,
				ResourceIds.Views.waitingNegativeButton },
			{ Res.Layouts.toast_layout, ImageView.class, Res.Views.toast_image },
			{ Res.Layouts.toast_layout, TextView.class, Res.Views.toast_text },
		};
		Context context = RuntimeEnvironment.getApplication();
		for (Object[] row : rows) {
			// Inflated with no parent, so each row gets a fresh view tree.
			View root = LayoutInflater.from(context).inflate((Integer) row[0], null);
			for (int i = 2; i < row.length; i++) {
				View view = root.findViewById((Integer) row[i]);
				// The resource entry name labels each failed assert, naming the view that broke.
				String name = context.getResources().getResourceEntryName((Integer) row[i]);
				// isInstance is false on null, so an id missing from the layout fails here as well
				// as a view of the wrong class.
				assertTrue(name, ((Class<?>) row[1]).isInstance(view));
				// Nothing is left empty to draw: a button has a word, an image a drawable.
				if (view instanceof Button) assertTrue(name, ((Button) view).getText().length() > 0);
				// These checks run only for views of those kinds, after the class check has
				// passed.
				if (view instanceof ImageView) assertNotNull(name, ((ImageView) view).getDrawable());
			}
		}
	}

	@Test
	public void iconStripsDivideIntoTheFramesTheirSpritesStep() {
		// Bound again here because this test may run alone or first.
		ResourceMapper.bindResources();
		// ChatWindow steps 25 x 25 frames: 13 in the unread icon, 11 in the report icon, 1 in mute and lock.
		int[][] strips = {
			{ ResourceIds.ImageIds.unreadIcon, 13 }, { ResourceIds.ImageIds.reportIcon, 11 },
			{ ResourceIds.ImageIds.muteIcon, 1 }, { ResourceIds.ImageIds.lockIcon, 1 },
		};
		// With inScaled false the bitmap decodes at its stored pixel size, so the screen density
		// cannot change the widths checked below.
		BitmapFactory.Options plain = new BitmapFactory.Options();
		plain.inScaled = false;
		for (int[] strip : strips) {
			Bitmap b = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), strip[0], plain);
			// The width must be the frame count times 25, for example 13 frames give 325 pixels,
			// and the height must be one frame.
			assertEquals(strip[1] * 25, b.getWidth());
			assertEquals(25, b.getHeight());
		}
	}
}
