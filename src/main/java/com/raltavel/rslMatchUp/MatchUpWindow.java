/*
 * Builds the match lobby screen: three carousel lists of matches (public, password-protected, and
 * a "Friends" list of matches where hasMutedUser is true), each with a tab button, plus column
 * headers, a side panel with join and create buttons, page and player-count labels, leaderboard
 * and achievements buttons and an optional ad. Only one list is active at a time, and
 * getSelectedList finds it. addGame, removeGame, removeGameById and updateGame change the lists
 * while holding RSLMainApp.lock, then refresh the join button and the empty-list hints. Each
 * button's action is written in an overridden updateContentBounds. onInit must run before most
 * list methods, because only clearLists and updateJoinButton check whether the lists exist yet.
 */
package com.raltavel.rslMatchUp;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.raltavel.RSL.Align;
import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceIds;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.ui.Border;
import com.raltavel.RSL.ui.CarouselView;
import com.raltavel.RSL.ui.RSLAdView;
import com.raltavel.RSL.ui.TextLabel;
import com.raltavel.RSL.ui.UIButton;
import com.raltavel.RSL.ui.UIScreen;
import com.raltavel.util.Log;

import java.util.Comparator;

public class MatchUpWindow extends UIScreen {
    public static final int TAB_PUBLIC = 1;
    public static final double LIST_BUTTON_HEIGHT_FACTOR = 5.0D;
    public static final double LIST_WIDTH_FACTOR = 0.7D;
    public static final int NO_PAGE = 0;
    public static final int TAB_PRIVATE = 2;
    public static final int TAB_FRIENDS = 3;
    public static final double TAB_HEIGHT_FACTOR = 0.1D;
    public static final double BUTTON_HEIGHT_FACTOR = 0.075D;
    /**
     * onInit uses these screen fractions as literals (0.13, 0.1, 0.075 and 0.7), so changing a
     * constant here does not change the layout.
     */
    public static final double ROW_HEIGHT_FACTOR = 0.13D;
    /**
     * Text style for the translucent "BETA SERVER" mark that onDraw paints when the device is not
     * licensed.
     */
    public static final TextStyle betaTextStyle = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 36);
    /**
     * A single shared comparator, used when a tab is pressed and by sortLists.
     */
    public static Comparator matchOrder = new MatchComparator();
    UIButton createGameButton;
    UIButton joinGameButton;
    UIButton leaderBoardButton;
    UIButton achievementsButton;
    RSLAdView adView;
    UIButton chatButton;
    TextLabel sidePanel;
    TextLabel gameNameLabel;
    TextLabel usersLabel;
    TextLabel playersLabel;
    TextLabel rulesLabel;
    TextLabel pageLabel;
    TextLabel countLabel;
    TextLabel friendsEmptyHint;
    TextLabel publicEmptyHint;

    Border sidePanelStyle = new Border(ChatTheme.COLOR_NAVY, 150, -16777216, 255, 2, 4, 2);
    Border hintStyle = new Border(ChatTheme.COLOR_NAVY, 0, -16777216, 0, 2, 4, 2);
    Border tabStyle;
    Border tabSelectedStyle;
    Border leaderButtonStyle = new Border(-1, 150, -16777216, 255, 2, 4, 2);
    Border leaderButtonPressedStyle = new Border(ChatTheme.COLOR_NAVY, 150, -16777216, 255, 2, 4, 2);
    Border gameNameStyle = new Border(ChatTheme.COLOR_NAVY, 150, -16777216, 255, 2, 0, 0);
    Border usersStyle = new Border(ChatTheme.COLOR_NAVY, 150, -16777216, 255, 2, 0, 1);
    Border playersStyle = new Border(ChatTheme.COLOR_NAVY, 150, -16777216, 255, 2, 0, 1);
    Border rulesStyle = new Border(ChatTheme.COLOR_DARK_BLUE, 185, -16777216, 255, 2, 4, 8);
    Border pageStyle = new Border(ChatTheme.COLOR_DARK_BLUE, 185, -16777216, 255, 2, 4, 6);
    Border countStyle = new Border(ChatTheme.COLOR_DARK_BLUE, 185, -16777216, 255, 2, 4, 3);
    Border gameListStyle = new Border(ChatTheme.COLOR_NAVY, 150, -16777216, 255, 2, 4, 10);
    /**
     * Index 0 holds matches without a password, index 1 holds matches with one, and index 2 holds
     * matches for which hasMutedUser is true. A match can therefore appear in two lists at once.
     */
    CarouselView[] gameLists = new CarouselView[3];
    /**
     * One tab per list, with the same index as gameLists. Pressing tab i activates gameLists[i]
     * and deactivates the other two.
     */
    UIButton[] gameTypeTabs = new UIButton[3];
    /**
     * Increased by every addGame and decreased by every removeGame or removeGameById call, and set
     * back to 0 by clearLists. Example: three adds and one removal show page 2.
     */
    private int currentPage = 0;
    /**
     * Kept in a field so a count set before onInit has built countLabel is still shown once the
     * label exists.
     */
    private int playerCount = 0;

    /**
     * Only the tab styles are built here. Everything else is created in onInit.
     */
    public MatchUpWindow(int width, int height, BaseScreen rslMatchUpMainApp) {
        super(width, height, rslMatchUpMainApp);
        this.tabStyle = new Border(-1, 150, -16777216, 255, 2, 4, 8);
        this.tabSelectedStyle = new Border(ChatTheme.COLOR_NAVY, 150, -16777216, 255, 2, 4, 8);
    }

    /**
     * Empties all three lists and sets the page and player count back to 0, updating their labels
     * if they exist.
     */
    public void reset() {
        this.clearLists();
        this.setPage(0);
        this.setPlayerCount(0);
    }

    @Override
    public void onInit() {
        // Sizes are fractions of the screen height. Example: on a 480-pixel screen, a row is 62, a
        // tab is 48 and a button is 36.
        int rowHeight = (int) (RSLMainApp.SCREEN_HEIGHT * 0.13D);
        int tabHeight = (int) (RSLMainApp.SCREEN_HEIGHT * 0.1D);
        int buttonHeight = (int) (RSLMainApp.SCREEN_HEIGHT * 0.075D);
        int playerListRow;

        for (playerListRow = 0; playerListRow < 3; ++playerListRow) {
            this.gameLists[playerListRow] = new CarouselView();
            this.gameLists[playerListRow].setBorder(this.gameListStyle);
            this.gameLists[playerListRow].setBackgroundStyle(ChatTheme.LIST_ITEM_STYLE);
            this.gameLists[playerListRow].setThumbStyle(ChatTheme.HEADER_STYLE);
            this.gameLists[playerListRow].setOrientation(1);
            this.gameLists[playerListRow].setAdjustWidth(false);
            this.gameLists[playerListRow].setWidth((int) (RSLMainApp.SCREEN_WIDTH * 0.7D));
            // The list height is the screen height minus the ad, one button, one tab, two rows and
            // 5 pixels. Example: 480 pixels with no ads gives 480-36-48-62-62-5 = 267.
            this.gameLists[playerListRow].setHeight((int) (RSLMainApp.SCREEN_HEIGHT - (RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0) - buttonHeight - tabHeight - rowHeight - rowHeight - 5.0D));
            // The vertical offset uses the same ad, button and row heights that were subtracted
            // from the list height.
            this.gameLists[playerListRow].alignTo(null, 9, 0, -(RSLMainApp.app.wantsAds() ? RSLAdView.getAdHeight() : 0) - buttonHeight - rowHeight);
            this.gameLists[playerListRow].setPadding(10);
            this.addUIObject(this.gameLists[playerListRow]);
        }

        this.pageLabel = new TextLabel();
        this.pageLabel.setBorder(this.pageStyle);
        // The page label takes half the list width and countLabel takes the rest, so together they
        // span the whole list even when the width is odd. Example: 447 splits into 223 and 224.
        this.pageLabel.setWidth(this.gameLists[0].getWidth() / 2);
        this.pageLabel.setHeight(buttonHeight);
        this.pageLabel.alignTo(this.gameLists[0].getBounds(), 521, 0, 0);
        // Shows any page value that was set before this label existed.
        this.setPage(this.currentPage);
        this.addUIObject(this.pageLabel);
        this.countLabel = new TextLabel();
        this.countLabel.setBorder(this.countStyle);
        this.countLabel.setWidth(this.gameLists[0].getWidth() - this.pageLabel.getWidth());
        this.countLabel.setHeight(this.pageLabel.getHeight());
        this.countLabel.alignTo(this.gameLists[0].getBounds(), 522, 0, 0);
        this.setPlayerCount(this.playerCount);
        this.addUIObject(this.countLabel);
        this.sidePanel = new TextLabel();
        this.sidePanel.setBorder(this.sidePanelStyle);
        // The side panel fills the screen width left over beside the list.
        this.sidePanel.setWidth(RSLMainApp.SCREEN_WIDTH - this.gameLists[0].getWidth());
        this.sidePanel.setHeight(RSLMainApp.SCREEN_HEIGHT - (this.gameLists[0].getBounds().top - rowHeight) - rowHeight * 2);
        this.sidePanel.alignTo(this.gameLists[0].getBounds(), 134, 0, -rowHeight);
        this.addUIObject(this.sidePanel);
        this.joinGameButton = new UIButton() {
            @Override
            public void updateContentBounds() {
                // Acts only when the visible list has an item and the player is not already in a
                // match. Otherwise the press does nothing.
                CarouselView list = MatchUpWindow.this.getSelectedList();
                // Both buttons are disabled before acting. Only the lite-version branch turns them
                // back on here, through enableCreateButton. The password and join branches leave
                // them disabled.
                if (!list.isEmpty() && MatchUpManager.getInstance().getCurrentMatch() == null) {
                    MatchUpWindow.this.createGameButton.setEnabled(false);
                    MatchUpWindow.this.joinGameButton.setEnabled(false);
                    // Uses the item currently selected in the visible list. The cast assumes every
                    // list item is a LobbyPickerItem.
                    LobbyPickerItem c = (LobbyPickerItem) list.getSelected();
                    // Ranked games are refused on the lite version. The alert is shown and the
                    // create button is enabled through enableCreateButton.
                    if (c.match.isRanked && RSLMainApp.app.isLiteVersion()) {
                        OKAlert.show("Full Version Required...", "This game is restricted to players with the full version of this game.");
                        MatchUpWindow.this.enableCreateButton();
                    } else if (c.match.passwordHash.length() > 0) {
                        Intent it = new Intent(RSLMainApp.app, PrivateGamePasswordDialog.class);
                        RSLMainApp.weakHashMap.put(Integer.valueOf(c.match.hashCode()), c.match);
                        it.putExtra("match", c.match.hashCode());
                        RSLMainApp.app.startActivityOnUIThread(it);
                    } else {
                        MatchUpManager.getInstance().joinMatch(c.match);
                    }
                }

            }
        };
        this.joinGameButton.setBorder(ChatTheme.DEFAULT_BUTTON_STYLE);
        this.joinGameButton.setBackground(ChatTheme.INVERTED_BUTTON_STYLE);
        this.joinGameButton.setWidth(this.sidePanel.getWidth());
        this.joinGameButton.setHeight(rowHeight);
        this.joinGameButton.alignTo(this.sidePanel.getBounds(), 521, 0, 0);
        this.joinGameButton.setText("Join Game");
        this.addUIObject(this.joinGameButton);
        this.createGameButton = new UIButton() {
            @Override
            public void updateContentBounds() {
                // Does nothing while a current match exists. Otherwise it disables both buttons
                // before opening the create dialog.
                if (MatchUpManager.getInstance().getCurrentMatch() == null) {
                    MatchUpWindow.this.joinGameButton.setEnabled(false);
                    MatchUpWindow.this.createGameButton.setEnabled(false);
                    ((RSLMatchUpMainApp) RSLMainApp.app).showCreateGameDialog();
                }

            }
        };
        this.createGameButton.setBorder(ChatTheme.DEFAULT_BUTTON_STYLE);
        this.createGameButton.setBackground(ChatTheme.INVERTED_BUTTON_STYLE);
        this.createGameButton.setWidth(this.sidePanel.getWidth());
        this.createGameButton.setHeight(rowHeight);
        this.createGameButton.alignTo(this.joinGameButton.getBounds(), 521, 0, 0);
        this.createGameButton.setText("Create Game");
        this.addUIObject(this.createGameButton);
        this.rulesLabel = new TextLabel();
        this.rulesLabel.setBorder(this.rulesStyle);
        this.rulesLabel.setWidth(RSLMainApp.SCREEN_WIDTH - this.gameLists[0].getWidth());
        this.rulesLabel.setHeight(tabHeight);
        this.rulesLabel.alignTo(this.sidePanel.getBounds(), 261, 0, 0);
        this.rulesLabel.setText(ResourceLoader.getString(ResourceIds.Messages.COLUMN_HEADER, "Rules"));
        this.addUIObject(this.rulesLabel);
        this.gameNameLabel = new TextLabel();
        this.gameNameLabel.setBorder(this.gameNameStyle);
        // Header widths are 60% and 20% of the list width minus padding. Example: width 448 and
        // padding 10 give 262 and 87.
        this.gameNameLabel.setWidth((int) ((double) (this.gameLists[0].getWidth() - this.gameLists[0].getPadding()) * 0.6D));
        this.gameNameLabel.setHeight(tabHeight);
        this.gameNameLabel.alignTo(this.gameLists[0].getBounds(), 261, 0, 0);
        this.gameNameLabel.setText(ResourceLoader.getString(ResourceIds.Messages.COLUMN_HEADER, "Game Name"));
        this.addUIObject(this.gameNameLabel);
        this.usersLabel = new TextLabel();
        this.usersLabel.setBorder(this.usersStyle);
        this.usersLabel.setWidth((int) ((double) (this.gameLists[0].getWidth() - this.gameLists[0].getPadding()) * 0.2D));
        this.usersLabel.setHeight(tabHeight);
        this.usersLabel.alignTo(this.gameNameLabel.getBounds(), 134, 0, 0);
        this.usersLabel.setText(ResourceLoader.getString(ResourceIds.Messages.COLUMN_HEADER, "Users"));
        this.addUIObject(this.usersLabel);
        this.playersLabel = new TextLabel();
        this.playersLabel.setBorder(this.playersStyle);
        // Players takes the list width minus the users label's right edge coordinate.
        this.playersLabel.setWidth(this.gameLists[0].getWidth() - this.usersLabel.getBounds().right);
        this.playersLabel.setHeight(tabHeight);
        this.playersLabel.alignTo(this.usersLabel.getBounds(), 134, 0, 0);
        this.playersLabel.setText(ResourceLoader.getString(ResourceIds.Messages.COLUMN_HEADER, "Players"));
        this.addUIObject(this.playersLabel);
        this.chatButton = new UIButton() {
            @Override
            public void updateContentBounds() {
                // The chat window is given the current window as its parent before the switch.
                RSLMatchUpMainApp.mChatWindow.setParent(RSLMatchUpMainApp.currentWindow);
                RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mChatWindow);
            }
        };
        this.chatButton.setBorder(this.tabStyle);
        this.chatButton.setBackground(this.tabSelectedStyle);
        this.chatButton.setImage(ChatWindow.unreadIcon, 0);
        this.chatButton.alignTo(this.playersLabel.getBounds(), 262, 0, 0);
        this.addUIObject(this.chatButton);

        for (playerListRow = 0; playerListRow < 3; ++playerListRow) {
            // A final copy of the loop index, captured by the anonymous tab button below.
            final int tab = playerListRow;
            this.gameTypeTabs[playerListRow] = new UIButton() {
                @Override
                public void updateContentBounds() {
                    // All work runs under RSLMainApp.lock so list changes from addGame, removeGame
                    // and similar methods cannot interleave with it.
                    synchronized (RSLMainApp.lock) {
                        for (int i = 0; i < 3; ++i) {
                            if (tab == i) {
                                MatchUpWindow.this.gameLists[i].activate();
                            } else {
                                MatchUpWindow.this.gameLists[i].deactivate();
                            }
                        }

                        // Both hint labels depend on which list is active, so they are refreshed
                        // after the activation loop.
                        MatchUpWindow.this.touchUp();
                        MatchUpWindow.this.initPaint();
                        // An empty list blanks the side panel. Otherwise the current index is
                        // selected again on the newly shown list.
                        if (MatchUpWindow.this.gameLists[tab].isEmpty()) {
                            MatchUpWindow.this.sidePanel.setText("");
                        } else {
                            MatchUpWindow.this.gameLists[tab].selectItem(MatchUpWindow.this.gameLists[tab].getSelectedIndex());
                        }

                        // The list is sorted on every tab press, so items added since the last
                        // sort are reordered when the player switches tabs.
                        MatchUpWindow.this.gameLists[tab].sortItems(MatchUpWindow.matchOrder);
                        MatchUpWindow.this.updateJoinButton();
                    }
                }

                @Override
                public boolean isPressed() {
                    // A tab stays drawn as pressed for as long as its list is the active one.
                    return super.isPressed() || MatchUpWindow.this.gameLists[tab].isActive();
                }
            };
            this.gameTypeTabs[playerListRow].setBorder(this.tabStyle);
            this.gameTypeTabs[playerListRow].setBackground(this.tabSelectedStyle);
            // The three tabs share the list width minus the chat button's width. Example: width
            // 448 with a 40-pixel chat button gives 136 each.
            this.gameTypeTabs[playerListRow].setWidth((this.gameLists[0].getWidth() - this.chatButton.getWidth()) / 3);
            this.gameTypeTabs[playerListRow].setHeight((int) (RSLMainApp.SCREEN_HEIGHT * 0.13D));
            if (playerListRow == 0) {
                this.gameTypeTabs[playerListRow].alignTo(this.gameNameLabel.getBounds(), 261, 0, 0);
            } else if (playerListRow == 2) {
                // The last tab takes whatever space remains up to the chat button's left edge,
                // which absorbs the remainder from the integer division.
                this.gameTypeTabs[playerListRow].setWidth(this.chatButton.getBounds().left - this.gameTypeTabs[playerListRow - 1].getBounds().right);
                this.gameTypeTabs[playerListRow].alignTo(this.gameTypeTabs[playerListRow - 1].getBounds(), 134, 0, 0);
            } else {
                this.gameTypeTabs[playerListRow].alignTo(this.gameTypeTabs[playerListRow - 1].getBounds(), 134, 0, 0);
            }

            this.gameTypeTabs[playerListRow].setPressedColor(-1);
            if (playerListRow == 0) {
                this.gameTypeTabs[playerListRow].setText("Public");
            } else if (playerListRow == 1) {
                this.gameTypeTabs[playerListRow].setText("Private");
            } else if (playerListRow == 2) {
                this.gameTypeTabs[playerListRow].setText("Friends");
            } else {
                Log.message("ERROR: onFirstShow(): UNNAMED GAME BUTTON TITLE!!");
            }

            this.addUIObject(this.gameTypeTabs[playerListRow]);
        }

        // publicEmptyHint shows the NO_FRIENDS text. initPaint makes it visible only while the
        // Friends list is active and the friends set is empty.
        this.publicEmptyHint = new TextLabel();
        this.publicEmptyHint.setBorder(this.hintStyle);
        this.publicEmptyHint.setWidth((int) ((float) this.gameLists[0].getWidth() * 0.8F));
        this.publicEmptyHint.setHeight(this.gameLists[0].getHeight());
        this.publicEmptyHint.alignTo(this.gameLists[0].getBounds(), 0, 0, 0);
        this.publicEmptyHint.setText(ResourceLoader.getString(ResourceIds.Messages.NO_FRIENDS));
        this.publicEmptyHint.deactivate();
        this.addUIObject(this.publicEmptyHint);
        // friendsEmptyHint shows the NO_FRIEND_GAMES text. touchUp makes it visible only when
        // friends exist but the Friends list has no items.
        this.friendsEmptyHint = new TextLabel();
        this.friendsEmptyHint.setBorder(this.hintStyle);
        this.friendsEmptyHint.setWidth(this.publicEmptyHint.getWidth());
        this.friendsEmptyHint.setHeight(this.publicEmptyHint.getHeight());
        this.friendsEmptyHint.alignTo(this.gameLists[0].getBounds(), 0, 0, 0);
        this.friendsEmptyHint.setText(ResourceLoader.getString(ResourceIds.Messages.NO_FRIEND_GAMES));
        this.friendsEmptyHint.deactivate();
        this.addUIObject(this.friendsEmptyHint);
        // The leaderboard and achievements buttons switch windows only when MatchUpManager reports
        // the player as authenticated. Otherwise a press does nothing.
        this.leaderBoardButton = new UIButton() {
            @Override
            public void updateContentBounds() {
                if (MatchUpManager.getInstance().isAuthenticated()) {
                    RSLMatchUpMainApp.mOnlineStatsWindow.setParent(RSLMatchUpMainApp.currentWindow);
                    RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mOnlineStatsWindow);
                }

            }
        };
        this.leaderBoardButton.setBorder(this.leaderButtonStyle);
        this.leaderBoardButton.setBackground(this.leaderButtonPressedStyle);
        int widthAdjust;
        // Without ads, the leaderboard and achievements buttons are 30 pixels narrower than the
        // page label.
        if (RSLMainApp.app.wantsAds()) {
            widthAdjust = 0;
        } else {
            widthAdjust = -30;
        }

        this.leaderBoardButton.setWidth(this.pageLabel.getWidth() + widthAdjust);
        this.leaderBoardButton.setHeight(this.gameTypeTabs[0].getHeight());
        this.leaderBoardButton.alignTo(this.pageLabel.getBounds(), 522, 0, 0);
        this.leaderBoardButton.setText("Leader Board");
        this.leaderBoardButton.setPressedColor(-1);
        this.addUIObject(this.leaderBoardButton);
        this.achievementsButton = new UIButton() {
            @Override
            public void updateContentBounds() {
                if (MatchUpManager.getInstance().isAuthenticated()) {
                    RSLMatchUpMainApp.mAchievementsWindow.setParent(RSLMatchUpMainApp.currentWindow);
                    RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mAchievementsWindow);
                }

            }
        };
        this.achievementsButton.setBorder(this.leaderButtonStyle);
        this.achievementsButton.setBackground(this.leaderButtonPressedStyle);
        this.achievementsButton.setWidth(this.leaderBoardButton.getWidth());
        this.achievementsButton.setHeight(this.gameTypeTabs[0].getHeight());
        this.achievementsButton.alignTo(this.countLabel.getBounds(), 521, 0, 0);
        this.achievementsButton.setText("Achievements");
        this.achievementsButton.setPressedColor(-1);
        this.addUIObject(this.achievementsButton);
        if (RSLMainApp.app.wantsAds()) {
            this.adView = new RSLAdView(RSLMainApp.app);
            this.adView.setWidth(RSLAdView.getAdWidth());
            // The ad sits just left of the create button, with its top at the leaderboard button's
            // bottom edge.
            this.adView.setPosition(this.createGameButton.getBounds().left - RSLAdView.getAdWidth(), this.leaderBoardButton.getBounds().bottom);
            this.addView(this.adView);
        }

        // Both side buttons start disabled. Pressing tab 0 through code then activates the public
        // list and recomputes the join button. The create button stays off until
        // enableCreateButton runs.
        this.createGameButton.setEnabled(false);
        this.joinGameButton.setEnabled(false);
        this.gameTypeTabs[0].updateContentBounds();
    }

    /**
     * Matches by matchId rather than object identity. The inner break removes at most one item per
     * list, but the same match can still be removed from both its main list and the Friends list.
     */
    public void removeGameById(long matchId) {
        this.previousPage();
        synchronized (RSLMainApp.lock) {
            for (int list = 0; list < 3; ++list) {
                for (int i = 0; i < this.gameLists[list].getCount(); ++i) {
                    LobbyPickerItem match = (LobbyPickerItem) this.gameLists[list].getItem(i);
                    if (match.match.matchId == matchId) {
                        this.gameLists[list].removeItem(i);
                        break;
                    }
                }
            }

            this.updateJoinButton();
            this.touchUp();
        }
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        super.onDraw(canvas, paint);
        // When the device is unlicensed, draws a red "BETA SERVER" mark at alpha 100 over the
        // public list's bounds. Alpha is set back to 255 afterwards because the paint is shared
        // with later drawing.
        if (!DeviceConfig.isLicensed()) {
            paint.setAlpha(100);
            betaTextStyle.applyTo(paint);
            Align.drawAlignedText(canvas, "BETA SERVER", -65536, -65281, this.gameLists[0].getBounds(), 0, 0, 0, paint);
            paint.setAlpha(255);
        }

    }

    /**
     * Increases the page counter before taking the lock. A match with a password hash goes to the
     * private list, and any other match goes to the public list.
     */
    public void addGame(GameMatch match) {
        this.nextPage();
        synchronized (RSLMainApp.lock) {
            CarouselView selected = this.getSelectedList();
            CarouselView list;
            if (match.passwordHash.length() > 0) {
                list = this.gameLists[1];
            } else {
                list = this.gameLists[0];
            }

            // If the changed list is the one on screen, its current index is selected again after
            // the insert.
            list.addItem(new LobbyPickerItem(match), 40);
            if (list == selected) {
                list.selectItem(list.getSelectedIndex());
            }

            // A match with a muted user is also added to the Friends list as a separate
            // LobbyPickerItem. Only this branch refreshes the friends hint.
            if (match.hasMutedUser()) {
                list = this.gameLists[2];
                list.addItem(new LobbyPickerItem(match), 40);
                if (list == selected) {
                    list.selectItem(list.getSelectedIndex());
                }

                this.touchUp();
            }

            this.updateJoinButton();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        CarouselView v = this.getSelectedList();
        switch (keyCode) {
            // These are Android key codes: 4 is BACK and closes the lobby connection, 19 and 20
            // are D-pad up and down and move one item, and 23 is D-pad center and runs the join
            // action. Every key is still passed to the superclass.
            case 4:
                MatchUpManager.getInstance().closeConnection();
                break;
            case 19:
                v.scrollToItem(v.getSelectedIndex() - 1);
                break;
            case 20:
                v.scrollToItem(v.getSelectedIndex() + 1);
                break;
            case 23:
                this.joinGameButton.updateContentBounds();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * The value is stored even before pageLabel exists, and onInit shows it later. Any
     * NullPointerException from building the text is only logged.
     */
    public void setPage(int page) {
        try {
            this.currentPage = page;
            if (this.pageLabel != null) {
                this.pageLabel.setText(ResourceLoader.getString(ResourceIds.Messages.PAGE_COUNT, "" + this.currentPage));
            }
        } catch (NullPointerException ex) {
            Log.message("Not sure why we got this exception");
            Log.exception(ex);
        }

    }

    /**
     * Same as removeGameById, except that items are matched by object identity with the given
     * GameMatch.
     */
    public void removeGame(GameMatch match) {
        this.previousPage();
        synchronized (RSLMainApp.lock) {
            for (int list = 0; list < 3; ++list) {
                for (int i = 0; i < this.gameLists[list].getCount(); ++i) {
                    LobbyPickerItem m = (LobbyPickerItem) this.gameLists[list].getItem(i);
                    if (m.match == match) {
                        this.gameLists[list].removeItem(i);
                        break;
                    }
                }
            }

            this.updateJoinButton();
            this.touchUp();
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // In test mode, a long press of key code 29 (KEYCODE_A) is consumed and has no other
        // effect.
        if (DeviceConfig.isTestMode()) {
            switch (keyCode) {
                case 29:
                    return true;
                default:
                    break;
            }
        }

        // keys consumed by the chat window are not passed on
        return RSLMatchUpMainApp.mChatWindow.typeToChat(event) ? true : super.onKeyLongPress(keyCode, event);
    }

    /**
     * The friends-empty hint is visible only when the Friends tab is active, the friends set is
     * not empty and the Friends list has no items.
     */
    public void touchUp() {
        if (this.getSelectedList() == this.gameLists[2] && !MatchUpSettings.friends.isEmpty() && this.gameLists[2].getCount() == 0) {
            this.friendsEmptyHint.activate();
        } else {
            this.friendsEmptyHint.deactivate();
        }

    }

    /**
     * Works like setPage: the count is kept even before countLabel exists, and a
     * NullPointerException is only logged.
     */
    public void setPlayerCount(int playerCount) {
        try {
            this.playerCount = playerCount;
            if (this.countLabel != null) {
                this.countLabel.setText(ResourceLoader.getString(ResourceIds.Messages.PLAYER_COUNT, "" + this.playerCount));
            }
        } catch (NullPointerException ex) {
            Log.message("Not sure why we got this exception");
            Log.exception(ex);
        }

    }

    /**
     * Selects the current index again on the visible list if that list is the one the match
     * belongs to, judged by its password. Then it brings the match's membership in the Friends
     * list in line with hasMutedUser.
     */
    public void updateGame(GameMatch m) {
        synchronized (RSLMainApp.lock) {
            CarouselView list = this.getSelectedList();
            if (m.isPasswordEmpty()) {
                if (list == this.gameLists[0]) {
                    this.gameLists[0].selectItem(this.gameLists[0].getSelectedIndex());
                }
            } else if (list == this.gameLists[1]) {
                this.gameLists[1].selectItem(this.gameLists[1].getSelectedIndex());
            }

            int i;
            // If the match is already in the Friends list, the method returns inside this loop. It
            // removes the match first if it no longer has a muted user. On this path the rows are
            // not rebuilt and the player count is not updated.
            for (i = 0; i < this.gameLists[2].getCount(); ++i) {
                LobbyPickerItem game = (LobbyPickerItem) this.gameLists[2].getItem(i);
                if (game.match == m) {
                    if (!m.hasMutedUser()) {
                        this.gameLists[2].removeItem(i);
                        this.updateJoinButton();
                        this.touchUp();
                    }

                    return;
                }
            }

            // Reached only when the match was not already in the Friends list, so it is added at
            // most once here.
            if (m.hasMutedUser()) {
                this.gameLists[2].addItem(new LobbyPickerItem(m), 40);
                this.updateJoinButton();
                this.touchUp();
            }

            // Rebuilds the rows of every item that wraps this same match object, in all three
            // lists.
            for (i = 0; i < 3; ++i) {
                for (int j = 0; j < this.gameLists[i].getCount(); ++j) {
                    LobbyPickerItem item = (LobbyPickerItem) this.gameLists[i].getItem(j);
                    if (item.match == m) {
                        item.buildRows();
                    }
                }
            }
        }

        // Runs after the lock is released.
        this.updatePlayerCount();
    }

    /**
     * Rebuilds rows for items whose match is the same object as m. Unlike updateGame, this method
     * does not take RSLMainApp.lock.
     */
    public void refreshMatch(MatchState m) {
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < this.gameLists[i].getCount(); ++j) {
                LobbyPickerItem game = (LobbyPickerItem) this.gameLists[i].getItem(j);
                if (game.match == m) {
                    game.buildRows();
                }
            }
        }

    }

    @Override
    public void createMarkerPath() {
        if (!MatchUpManager.getInstance().isAuthenticated()) {
            WaitingDialog.showConnectingDialog();
            MatchUpManager.getInstance().onAccountLookup(false);
        }

        this.enableCreateButton();
        RSLMatchUpMainApp.startWakeLock();
        this.touchUp();
        this.initPaint();
    }

    public void initPaint() {
        // The no-friends hint is visible only while the Friends tab is active and the friends set
        // is empty.
        if (this.getSelectedList() == this.gameLists[2] && MatchUpSettings.friends.isEmpty()) {
            this.publicEmptyHint.activate();
        } else {
            this.publicEmptyHint.deactivate();
        }

    }

    /**
     * Returns the first active list. If none is active, for example before the first tab press, it
     * falls back to the public list.
     */
    public CarouselView getSelectedList() {
        for (int i = 0; i < 3; ++i) {
            if (this.gameLists[i].isActive()) {
                return this.gameLists[i];
            }
        }

        return this.gameLists[0];
    }

    /**
     * The null check allows this to be called before onInit has built the lists. The join button
     * stays disabled while the waiting dialog is visible, and is otherwise enabled exactly when
     * the visible list has items.
     */
    public void updateJoinButton() {
        if (this.gameLists[0] != null) {
            if (WaitingDialog.isVisible()) {
                this.joinGameButton.setEnabled(false);
            } else {
                CarouselView list = this.getSelectedList();
                this.joinGameButton.setEnabled(!list.isEmpty());
            }
        }

    }

    /**
     * Each list is null-checked so reset can run before onInit.
     */
    public void clearLists() {
        synchronized (RSLMainApp.lock) {
            for (int list = 0; list < 3; ++list) {
                if (this.gameLists[list] != null) {
                    this.gameLists[list].clearItems();
                }
            }

            this.setPage(0);
            this.updateJoinButton();
        }
    }

    /**
     * Unlike the tab handler, this sorts without the lock and assumes onInit has filled gameLists.
     */
    public void sortLists() {
        for (CarouselView list : this.gameLists) {
            list.sortItems(matchOrder);
        }

    }

    public void nextPage() {
        this.setPage(this.currentPage + 1);
    }

    public void previousPage() {
        this.setPage(this.currentPage - 1);
    }

    public void enableCreateButton() {
        // Enables the create button, then refreshes the join button.
        this.createGameButton.setEnabled(true);
        this.updateJoinButton();
    }

    /**
     * Adds the chat window's user count to the user counts of matches in the public and private
     * lists. The Friends list is skipped because addGame places every match in one of those two
     * lists. Example: 5 chat users plus matches with 2, 3 and 1 users gives 11.
     */
    public void updatePlayerCount() {
        int count = RSLMatchUpMainApp.mChatWindow.getUserCount();
        int i;
        for (i = 0; i < this.gameLists[0].getCount(); ++i) {
            count += ((LobbyPickerItem) this.gameLists[0].getItem(i)).match.getUserCount();
        }

        for (i = 0; i < this.gameLists[1].getCount(); ++i) {
            count += ((LobbyPickerItem) this.gameLists[1].getItem(i)).match.getUserCount();
        }

        this.setPlayerCount(count);
    }
}
