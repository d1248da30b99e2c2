package com.raltavel.armoredStrikeLite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltavel.RSL.CanvasUtils;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.FormScreen;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.OptionPicker;
import com.raltavel.RSL.RSLIconPicker;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.NameCharacterFilter;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.RuleSet;
import com.raltavel.util.Log;

/**
 * Window for setting up the names, types and colours of the players. Leads
 * into the game rules window once the setup is valid.
 */
public class PlayerSetupWindow extends FormScreen
{
	public static final int MIN_PLAYERS = 2;
	public static final int MID_PLAYERS = 3;
	public static final int MAX_PLAYERS = 4;

	private static final int THEME_TIMEOUT = 100;

	private static boolean sLoaded = false;


	/**
	 * View ids of each player's name EditText.
	 */
	private static final int[] NAME_FIELD_IDS =
	{
		R.id.bf,
		R.id.bn,
		R.id.bj,
		R.id.bb
	};

	/**
	 * View ids of each player's type RSLIconPicker.
	 */
	private static final int[] TYPE_PICKER_IDS =
	{
		R.id.bg,
		R.id.bo,
		R.id.bk,
		R.id.bc
	};

	/**
	 * View ids of each player's colour RSLIconPicker.
	 */
	private static final int[] SCORE_PICKER_IDS = {
		R.id.bh,
		R.id.bp,
		R.id.bl,
		R.id.bd
	};

	/**
	 * Request code obtained from RSLMainApp for activity results handled by
	 * this window.
	 */
	public static int REQUEST_CODE = RSLMainApp.getNextRequestCode();

	private RSLIconPicker[] mScoreIconPickerArray;

	private Bitmap[] iconBitmaps;


	/**
	 * Constructor.
	 */
	public PlayerSetupWindow()
	{
		super(R.layout.m);
	}


	/**
	 * Show the window and get all the view references, set up the listeners,
	 * etc.
	 */
	@Override
	public void onShow()
	{
		if(!RSLMainApp.themeManager.isThemeUnlocked(1))
		{
			RSLMainApp.themeManager.setThemeUnlocked(1, true, THEME_TIMEOUT);
		}

		// Get all the view references.

		mNameTextViewArray = new EditText[NAME_FIELD_IDS.length];
		// The type and colour arrays are sized by the count of name fields, so all three id tables
		// must stay the same length and in the same player order.
		mTypeIconPickerArray = new RSLIconPicker[NAME_FIELD_IDS.length];
		mScoreIconPickerArray = new RSLIconPicker[NAME_FIELD_IDS.length];

		Paint paint = new Paint();

		for(int i = 0; i < NAME_FIELD_IDS.length; i++)
		{
			mNameTextViewArray[i] = (EditText)RSLMainApp.app.findViewById(NAME_FIELD_IDS[i]);
			mTypeIconPickerArray[i] = (RSLIconPicker)RSLMainApp.app.findViewById(TYPE_PICKER_IDS[i]);
			mScoreIconPickerArray[i] = (RSLIconPicker)RSLMainApp.app.findViewById(SCORE_PICKER_IDS[i]);
		}

		Bitmap crate = ResourceLoader.loadBitmap(R.drawable.crate);
		Bitmap shift = ResourceLoader.loadBitmap(R.drawable.crate_shift);

		// Pre-render colored shift layers.
		iconBitmaps = new Bitmap[GameAssets.COLOR_MATRICES.length];
		// Each colour matrix gives one icon, and every colour picker gets the icons in the same
		// order, so a picker value is an index into GameAssets.COLOR_MATRICES.
		for(int i = 0; i < GameAssets.COLOR_MATRICES.length; i++)
		{
			// A fresh bitmap per colour is needed because each picker holds a reference to it;
			// reusing one bitmap would leave every icon showing the last colour.
			Bitmap iconBitmap = Bitmap.createBitmap(UiLayout.ICON_RECT.width(), UiLayout.ICON_RECT.height(),Bitmap.Config.ARGB_8888);
			Canvas iconCanvas = new Canvas(iconBitmap);

			// Draw the crate.
			CanvasUtils.drawBitmap(iconCanvas, paint, 0.0f, 0.0f, crate, UiLayout.ICON_RECT);

			// Draw the shift with filter.
			paint.setColorFilter(new ColorMatrixColorFilter(GameAssets.COLOR_MATRICES[i]));
			// The crate is drawn unfiltered first and the shift layer tinted on top, so only the
			// shift takes the player colour.
			CanvasUtils.drawBitmap(iconCanvas, paint, 0.0f, 0.0f, shift, UiLayout.ICON_RECT);

			// Save finished bitmap.
			iconBitmaps[i] = iconBitmap;

			// The filter is cleared so the crate of the next icon is drawn untinted.
			paint.setColorFilter(null);

			// Give icon to all pickers.
			for(int j = 0; j < mScoreIconPickerArray.length; j++)
			{
				mScoreIconPickerArray[j].addIcon(iconBitmap);
			}
		}

		// Recycle initial bitmaps.
		crate.recycle();
		// The source bitmaps are only needed while the icons are composed; they must not be used
		// after this point.
		shift.recycle();

		for(int i = 0; i < mScoreIconPickerArray.length; i++)
		{
			// The saved colour of slot i is applied only after all icons are added, so the value
			// falls inside the picker's range.
			mScoreIconPickerArray[i].setValue(GameSettings.playerColors[i]);
		}

		// This must run after the name and type arrays are filled, since onSelected indexes them
		// for every player slot.
		onSelected(GameAssets.cachedRenderer, NAME_FIELD_IDS.length);

		final Button doneButton = (Button)RSLMainApp.app.findViewById(R.id.ba);
		doneButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Disable button so it can't be double clicked.
				doneButton.setEnabled(false);

				// The click is ignored unless this window is still current, so a late click after
				// switching away does nothing.
				if(ArmoredStrike.currentWindow == ArmoredStrike.mPlayerSetupWindow)
				{
					if(validate())
					{
						ArmoredStrike.switchToWindow(ArmoredStrike.mGameRulesWindow);
					}
					else
					{
						synchronized(RSLMainApp.lock)
						{
							Log.log("End game from PSW.onClick Done");
							GameManager.endGame();
							// The button is enabled again only on failure; on success the window
							// switches and the button stays disabled.
							doneButton.setEnabled(true);
						}
					}
				}
			}
		});

		// Any game left running is ended under the shared lock before the fields are refreshed.
		synchronized(RSLMainApp.lock)
		{
			Log.log("End game from PSW.onShow");
			GameManager.endGame();
		}

		refreshFields();
	}



	/**
	 * Reinitialize the name fields and type pickers with the provided ruleset
	 * and the saved settings.
	 */
	@Override
	public void onSelected(RuleSet ruleSet, int rivalCount)
	{
		rules = ruleSet;

		/*
		 * Pre-initialize the number of dropdowns we expect to have, so that we
		 * can reference them by index.
		 */
		if(dropdowns == null)
		{
			// The array is created once with the first rivalCount; later calls with a larger count
			// keep the smaller array.
			dropdowns = new OptionPicker[rivalCount];
		}

		// Apply the rivalCount and rules settings to the fields
		for(int i = 0; i < rivalCount; i++)
		{
			// Make sure player name input can only contain certain characters.
			mNameTextViewArray[i].setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), 
					new NameCharacterFilter() });
			// The picker is filled from the rules before its value is set, so the saved type maps
			// onto the new choices.
			rules.fillPicker(mTypeIconPickerArray[i]);
			mTypeIconPickerArray[i].setValue(GameSettings.playerTypes[i]);
			mNameTextViewArray[i].setText(GameSettings.playerNames[i]);
		}

		super.onSelected(ruleSet, rivalCount);
	}


	/**
	 * Recycle the pre-rendered colour icon bitmaps.
	 */
	@Override
	public void onHide()
	{
		super.onHide();

		// Checked because onHide can run before onShow has ever built the icons.
		if(iconBitmaps != null)
		{
			// Recycle bitmaps for memory reasons.
			for(int i = 0; i < iconBitmaps.length; i++)
			{
				if(iconBitmaps[i] != null)
				{
					iconBitmaps[i].recycle();
				}
			}
		}
		iconBitmaps = null;

		// The colour picker array is cleared here, so onActivityResult and validate need onShow
		// to have run again first.
		mScoreIconPickerArray = null;
	}



	/**
	 * Handle the back key press by exiting to the main menu.
	 * 
	 * @param keyCode The key code of the key that is being pressed. See
	 * KeyEvent.KEYCODE_BACK.
	 * 
	 * @param event The KeyEvent instance containing more information about the
	 * key press.
	 * 
	 * @return True if the keyCode was KeyEvent.KEYCODE_BACK, otherwise the
	 * result of the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			ArmoredStrike.switchToWindow(ArmoredStrike.mTitleWindow);

			return(true);
		}

		return(super.onKeyUp(keyCode, event));
	}


	/**
	 * Callback for when an activity result is received by this window. If the
	 * superclass does not handle it, it is handed to each of the colour
	 * RSLIconPicker views.
	 * 
	 * @return True if one of the colour pickers handled the result.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean handled = false;

		if(!super.onActivityResult(requestCode, resultCode, data))
		{
			for(int i = 0; i < mScoreIconPickerArray.length; i++)
			{
				if(mScoreIconPickerArray[i].handleActivityResult(requestCode, resultCode, data))
				{
					handled = true;
					break;
				}
			}
		}

		return(handled);
	}


	/**
	 * @return Always false for this window.
	 */
	public boolean shouldSkip()
	{
		return(false);
	}


	/**
	 * Ends any running game, checks the entered setup and, if it is valid,
	 * adds the players to the game and saves the setup in the settings.
	 * Players may not share a colour.
	 * 
	 * @return true if everything is set up correctly.
	 */
	public boolean validate()
	{
		synchronized(RSLMainApp.lock)
		{
			Log.log("End game from PSW.validate");
			GameManager.endGame();

			boolean result = false;

			boolean valid = true;

			// Each check below runs only if all earlier ones passed, so the first failing check
			// decides which message the user sees.
			valid = validateMinSelected(MIN_PLAYERS);

			if(valid)
			{
				// In test mode this check is skipped and the setup counts as valid at this step.
				if(DeviceConfig.isTestMode())
				{
					valid = true;
				}
				else
				{
					valid = !validateAtLeastOne();
				}
			}

			if(valid)
			{
				valid = validateTypeTwoRule();
			}

			if(valid)
			{
				valid = !initPaint();
			}

			if(valid)
			{
				valid = !validateDuplicates();
			}

			if(valid)
			{
				valid = !hasInvalidEntries();
			}

			// Every pair of slots is compared once; for 4 slots that is 6 pairs. Slots counted for
			// players who are not taking part are compared too.
			if(valid)
			{
				// We don't let players choose the same colours.
				for (int i=0; i < mScoreIconPickerArray.length; i++)
				{
					for (int j=i+1; j < mScoreIconPickerArray.length; j++)
					{
						if (mScoreIconPickerArray[i].getValue() == mScoreIconPickerArray[j].getValue())
						{
							OKAlert.show(
									R.string.cN,
									ResourceLoader.getString(R.string.cM,
											0+i+1+"", 0+j+1+""));
							// Returning here skips saving, so a colour clash leaves the stored
							// settings unchanged.
							return(false);
						}
					}
				}
			}

			if(valid)
			{
				int humanIndex = 0;

				// This runs before names are read, so the lowercased text is what goes into the
				// players and the settings.
				lowercaseType2Fields();

				// Create a player for each slot in use.
				for(int i = 0; i < mTypeIconPickerArray.length; i++)
				{
					// The picker value is mapped through the rules to the player type and CPU
					// level.
					int playerType = rules.getPlayerType(mTypeIconPickerArray[i].getValue());
					int cpuLevel = rules.getCpuLevel(mTypeIconPickerArray[i].getValue());
					Log.debug(
							"mTypeIconPickerArray[i].getValue() " +
							mTypeIconPickerArray[i].getValue() + " " +
							playerType + " " +
							cpuLevel);

					// Slots for which isType0 is true get no player, so humanIndex numbers only
					// the players created, e.g. slots 0 and 2 in use give indices 0 and 1.
					if(!isType0(i))
					{
						Unit player = new Unit(
								humanIndex,
								playerType,
								cpuLevel,
								mNameTextViewArray[i].getText().toString(),
								null,
								mScoreIconPickerArray[i].getValue(),
								null);

						GameManager.players.add(player);

						Log.log("Added player " + player);

						humanIndex++;
					}
				}

				// Remember this configuration for next time we come back to
				// this window
				for(int i = 0; i < GameSettings.playerTypes.length; i++)
				{
					GameSettings.playerTypes[i] = mTypeIconPickerArray[i].getValue();
					GameSettings.playerNames[i] = mNameTextViewArray[i].getText().toString();
					GameSettings.playerColors[i] = mScoreIconPickerArray[i].getValue();
				}

				RSLMainApp.settings.save();

				result = true;
			}
			return(result);
		}
	}
}
