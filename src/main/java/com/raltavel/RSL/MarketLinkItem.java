/*
 * A menu entry whose action code decides what happens on accept. ACTION_OPEN_MARKET opens the
 * store link for the running edition. ACTION_OPEN_SLIDEME either shows an alert or opens a link.
 * Any other action code does nothing.
 */
package com.raltavel.RSL;

import android.content.Intent;
import android.net.Uri;

import com.raltavel.util.Log;

public class MarketLinkItem extends MenuItem2 {

    public static final int ACTION_OPEN_MARKET = 0;
    public static final int ACTION_OPEN_SLIDEME = 1;

    public MarketLinkItem(int action) {
        super(action);
    }

    @Override
    public void onAccept() {
        switch (action) {
            case ACTION_OPEN_MARKET:
                String url;
                // The lite and full editions each open their own link.
                if (RSLMainApp.app.isLiteVersion()) {
                    url = RSLMainApp.app.getLiteVersionMarketLink();
                } else {
                    url = RSLMainApp.app.getFullVersionMarketLink();
                }
                Log.print("market url: " + url);
                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                RSLMainApp.app.startActivity(mIntent);
                break;
            case ACTION_OPEN_SLIDEME:
                // On the SlideMe build only an alert is shown, and no intent is started.
                if (RSLMainApp.app.isSlideMeVersion()) {
                    OKAlert.show("Download From SlideMe...", "Please go to the SlideMe application on your phone, and download the latest version of the game.");
                    break;
                } else {
                    String slidemeURL;
                    // Outside the SlideMe build, the link comes from the same getters that
                    // ACTION_OPEN_MARKET uses. A null link is only logged, and no activity is
                    // started.
                    if (RSLMainApp.app.isLiteVersion()) {
                        slidemeURL = RSLMainApp.app.getLiteVersionMarketLink();
                    } else {
                        slidemeURL = RSLMainApp.app.getFullVersionMarketLink();
                    }
                    if (slidemeURL != null) {
                        Intent mIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(slidemeURL));
                        RSLMainApp.app.startActivity(mIntent2);
                        break;
                    } else {
                        Log.print("LATEST_VERSION_URL NOT SET!!!");
                    }
                }
        }
    }

    @Override
    public void onDecline() {
        int action = this.action;
    }
}
