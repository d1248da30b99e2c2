package com.raltavel.RSL;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

//============================================================================
//  class PromotionWindow
//
//  Activity offering the full version of the game: one button opens its
//  store page, the other closes the window.
//============================================================================
public class PromotionWindow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The two buttons come from the promotion_window layout.
		setContentView(R.layout.promotion_window);
		findViewById(R.id.promotion_get).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Requires the game Activity to be running (RSLMainApp.app). startActivity throws
				// if no installed app handles the link.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RSLMainApp.app.getFullVersionMarketLink())));
				// Finishes once the store opens, so Back does not lead back to this window.
				finish();
			}
		});
		findViewById(R.id.promotion_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}
}
