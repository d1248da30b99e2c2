package com.raltavel.RSL;

import android.view.View;
import android.widget.EditText;

//============================================================================
//  class FormScreen
//
//  A window showing an Android layout with one row per player: a name field
//  and a type picker. onSelected sets the rules the pickers offer and how
//  many rows are in use; refreshFields shows those rows and hides the rest.
//============================================================================
public abstract class FormScreen extends BaseScreen {

	protected EditText[] mNameTextViewArray;
	protected RSLIconPicker[] mTypeIconPickerArray;
	protected OptionPicker[] dropdowns;
	protected RuleSet rules;
	/**
	 * Rows at rowCount and beyond are hidden and count as having no player chosen.
	 */
	protected int rowCount;

	public FormScreen(int layoutId) {
		super(layoutId);
	}

	public void onSelected(RuleSet ruleSet, int rivalCount) {
		rules = ruleSet;
		rowCount = rivalCount;
	}

	public void refreshFields() {
		for (int i = 0; i < mNameTextViewArray.length; i++) {
			// GONE, unlike INVISIBLE, also frees the hidden rows' space in the layout.
			int visibility = i < rowCount ? View.VISIBLE : View.GONE;
			mNameTextViewArray[i].setVisibility(visibility);
			mTypeIconPickerArray[i].setVisibility(visibility);
		}
	}

	private boolean isSelected(int row) {
		// Picker value 0 means no player. A hidden row never counts, whatever its picker holds.
		return row < rowCount && mTypeIconPickerArray[row].getValue() != 0;
	}

	private String nameOf(int row) {
		return mNameTextViewArray[row].getText().toString();
	}

	/**
	 * True when at least min rows have a player chosen; otherwise says so and is false.
	 */
	public boolean validateMinSelected(int min) {
		int count = 0;
		for (int i = 0; i < mTypeIconPickerArray.length; i++) {
			if (isSelected(i)) {
				count++;
			}
		}
		if (count < min) {
			OKAlert.show("Not Enough Players...", "Please choose at least " + min + " players.");
			return false;
		}
		return true;
	}

	/**
	 * True, after saying so, when no chosen player is played on this device.
	 */
	public boolean validateAtLeastOne() {
		for (int i = 0; i < mTypeIconPickerArray.length; i++) {
			// The first chosen row of type 1 ends the check with false and no alert.
			if (isSelected(i) && rules.getPlayerType(mTypeIconPickerArray[i].getValue()) == 1) {
				return false;
			}
		}
		OKAlert.show("No Human Player...", "At least one player must be played by a person.");
		return true;
	}

	/**
	 * True when every chosen player has a name; otherwise says so and is false.
	 */
	public boolean validateTypeTwoRule() {
		for (int i = 0; i < mTypeIconPickerArray.length; i++) {
			// Catches only empty names. A name of spaces passes here and is caught by initPaint.
			if (isSelected(i) && nameOf(i).length() == 0) {
				OKAlert.show("Missing Name...", "Please enter a name for player " + (i + 1) + ".");
				return false;
			}
		}
		return true;
	}

	/**
	 * True, after saying so, when a chosen player's name is only spaces.
	 */
	public boolean initPaint() {
		for (int i = 0; i < mTypeIconPickerArray.length; i++) {
			// trim also drops control characters, so those alone count as blank too.
			if (isSelected(i) && nameOf(i).trim().length() == 0) {
				OKAlert.show("Blank Name...", "The name of player " + (i + 1) + " is only spaces.");
				return true;
			}
		}
		return false;
	}

	/**
	 * True, after saying so, when two chosen players have the same name, case aside.
	 */
	public boolean validateDuplicates() {
		for (int i = 0; i < mTypeIconPickerArray.length; i++) {
			for (int j = i + 1; j < mTypeIconPickerArray.length; j++) {
				// Only the first matching pair is reported. Spaces count, so "Bob " and "bob"
				// differ.
				if (isSelected(i) && isSelected(j) && nameOf(i).equalsIgnoreCase(nameOf(j))) {
					OKAlert.show("Same Names...", "Players " + (i + 1) + " and " + (j + 1) + " have the same name.");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True, after saying so, when a chosen player's name has a character names may not hold.
	 */
	public boolean hasInvalidEntries() {
		NameCharacterFilter filter = new NameCharacterFilter();
		for (int i = 0; i < mTypeIconPickerArray.length; i++) {
			// The name is read for every row, but only chosen rows are judged.
			String name = nameOf(i);
			if (isSelected(i) && filter.filter(name, 0, name.length(), null, 0, 0) != null) {
				OKAlert.show("Invalid Name...", "The name of player " + (i + 1) + " has characters that are not allowed.");
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the row has no player chosen.
	 */
	public boolean isType0(int row) {
		return !isSelected(row);
	}

	/**
	 * Writes the names of the computer players (picker values 2 and up) in lower case.
	 */
	public void lowercaseType2Fields() {
		for (int i = 0; i < mTypeIconPickerArray.length; i++) {
			if (isSelected(i) && mTypeIconPickerArray[i].getValue() >= 2) {
				// Names that differ only in case become equal here, which validateDuplicates
				// already treats as the same.
				mNameTextViewArray[i].setText(nameOf(i).toLowerCase());
			}
		}
	}
}
