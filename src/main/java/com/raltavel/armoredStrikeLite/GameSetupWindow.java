/*
 * Game setup screen on the game_setup layout. It fills the map and wind spinners, the round
 * counter and the terrain-damage checkbox from GameSettings. Every change is written straight back
 * to GameSettings and saved at once. The start button copies the saved choices into Terrain and
 * GameManager, puts the loading window into its new-game state and switches to it. The back key
 * returns to the player setup window.
 */
package com.raltavel.armoredStrikeLite;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceLoader;

public class GameSetupWindow extends BaseScreen
{

    public GameSetupWindow()
    {
        super(com.raltavel.armoredStrikeLite.R.layout.game_setup);
    }

    /**
     * The widgets are bound here, each time the screen is shown.
     */
    @Override
    public void onShow()
    {
        final Spinner mapSpinner = (Spinner) RSLMainApp.app.findViewById(R.id.map_spinner);

        // Spinner positions are indices into Biome.getMapNames(), and the chosen position is what
        // gets stored as GameSettings.terrainType.
        ArrayAdapter mapTypeAdapter = new ArrayAdapter(RSLMainApp.app, android.R.layout.simple_spinner_item, Biome.getMapNames());

        mapTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mapSpinner.setAdapter(mapTypeAdapter);
        mapSpinner.setSelection(Math.min(GameSettings.terrainType, Biome.MAPS.length));
        mapSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onNothingSelected(AdapterView parent)
            {
            }

            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id)
            {
                // Reads the index back from the spinner and saves immediately, so the choice
                // persists even if the player leaves without starting.
                GameSettings.terrainType = mapSpinner.getSelectedItemPosition();
                RSLMainApp.settings.save();
            }
        });
        final Spinner windSpinner = (Spinner) RSLMainApp.app.findViewById(R.id.wind_spinner);

        // Wind choices come from the wind_types string array; the stored index is later copied
        // into Terrain.terrainMode at start.
        ArrayAdapter windTypeAdapter = new ArrayAdapter(RSLMainApp.app, android.R.layout.simple_spinner_item, ResourceLoader.getStringArray(R.array.wind_types));

        windTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        windSpinner.setAdapter(windTypeAdapter);
        windSpinner.setSelection(GameSettings.windType);
        windSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onNothingSelected(AdapterView parent)
            {
            }

            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id)
            {
                GameSettings.windType = windSpinner.getSelectedItemPosition();
                RSLMainApp.settings.save();
            }
        });

        final TextView roundsView = (TextView) RSLMainApp.app.findViewById(R.id.rounds_text);
        // The text view holds the live round count; the plus and minus handlers parse it back
        // instead of reading GameSettings.
        roundsView.setText("" + GameSettings.roundCount);

        final CheckBox terrainDamageBox = (CheckBox) RSLMainApp.app.findViewById(R.id.terrain_damage_check);
        terrainDamageBox.setChecked(GameSettings.useTerrainDamage);
        terrainDamageBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                GameSettings.useTerrainDamage = isChecked;
                RSLMainApp.settings.save();
            }
        });

        final Button roundsPlus = (Button) RSLMainApp.app.findViewById(R.id.rounds_plus);
        roundsPlus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Adds one and caps at 10: a shown "4" becomes 5, while a shown "10" stays 10.
                Integer roundCount = Math.min((new Integer(roundsView.getText().toString()) + 1), 10);
                roundsView.setText("" + roundCount);
                GameSettings.roundCount = roundCount;
                RSLMainApp.settings.save();
            }
        });

        final Button roundsMinus = (Button) RSLMainApp.app.findViewById(R.id.rounds_minus);
        roundsMinus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Subtracts one with a floor of 1, so a shown "1" stays 1 and the round count
                // never reaches zero.
                Integer roundCount = Math.max((new Integer(roundsView.getText().toString()) - 1), 1);
                roundsView.setText("" + roundCount);
                GameSettings.roundCount = roundCount;
                RSLMainApp.settings.save();
            }
        });

        final Button startButton = (Button) RSLMainApp.app.findViewById(R.id.start_button);

        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Detaching the listener first makes further taps do nothing, so a game can only
                // be started once per showing; onShow attaches a fresh listener.
                startButton.setOnClickListener(null);
                // The launch only happens while the rules window is current; otherwise the tap is
                // used up with no effect and the button stays inert until onShow runs again.
                if (ArmoredStrike.currentWindow == ArmoredStrike.mGameRulesWindow)
                {
                    startButton.setOnClickListener(null);


                    // Copies the saved choices into the Terrain and GameManager statics before the
                    // loading window is shown.
                    Terrain.forcedTerrain = GameSettings.terrainType;
                    Terrain.terrainMode = GameSettings.windType;
                    Terrain.deformable = GameSettings.useTerrainDamage;
                    GameManager.totalRounds = GameSettings.roundCount;

                    ArmoredStrike.mLoadingWindow.setState(GameStartState.newGame);
                    RSLMainApp.switchToWindow(ArmoredStrike.mLoadingWindow);
                }
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean ret = false;

        // Back goes to the player setup window and reports the key as handled; any other key falls
        // through to BaseScreen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            RSLMainApp.switchToWindow(ArmoredStrike.mPlayerSetupWindow);
            ret = true;
        }
        else
        {
            ret = super.onKeyUp(keyCode, event);
        }

        return ret;
    }
}
