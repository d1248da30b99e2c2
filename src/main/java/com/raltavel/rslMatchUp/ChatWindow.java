package com.raltavel.rslMatchUp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.FlippableSprite;
import com.raltavel.RSL.GraphicsUtils;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.ResourceIds;
import com.raltavel.RSL.ResourceLoader;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ui.Border;
import com.raltavel.RSL.ui.CarouselView;
import com.raltavel.RSL.ui.RSLAdView;
import com.raltavel.RSL.ui.RSLEditText;
import com.raltavel.RSL.ui.TextLabel;
import com.raltavel.RSL.ui.UIButton;
import com.raltavel.RSL.ui.UIScreen;
import com.raltavel.rslMatchUp.messages.ChatMessage;
import com.raltavel.rslMatchUp.messages.ChatRelayMessage;
import com.raltavel.util.Log;
import com.raltavel.util.Stopwatch;

import java.util.ArrayList;

// Part of the main match up window that has the chat area
// and the player list
// The chat area used to type and send messages
public class ChatWindow extends UIScreen {

	// Which sound addMessageWithSound plays
	public static final int SOUND_NONE = 0;
	public static final int SOUND_RECEIVE = 1;
	public static final int SOUND_SEND = 2;

	// Text color of the messages the local user sends
	public static final int COLOR_BLACK = 0xff000000;
	
	// Item limit passed to the chat list
	private static final int LIST_ITEM_LIMIT = 50;
	
	// Fraction of the screen width used by the chat list
	private static final float SCREEN_WIDTH_FRACTION = 0.65f;

	// Number of messages within the spam window that gets the user silenced
	private static final int MAX_CHAT_BURST = 6;
	
	// Length of the spam window in milliseconds
	private static final int SPAM_WINDOW_MS = 5000;

	
	//////////////////////
	// Drawn Icons
	public static FlippableSprite unreadIcon;
	public static FlippableSprite muteIcon;
	public static FlippableSprite lockIcon;
	public static FlippableSprite reportIcon;
	public static FlippableSprite sendButtonIcon;
	
	// Number of messages sent in the current burst
	private int messageBurst;
	
	// Loaded images
	public static Bitmap userIcon;
	public static Bitmap adminIcon;
	public static Bitmap moderatorIcon;
	public static Bitmap ignoreIcon;
	public static Bitmap blockIcon;
	
	private static final int[] SILENCE_DURATIONS_SECONDS = 
		{ 15, 60, 300, 2 * 3600, 24 * 3600 };
		
	///////////////////
	// Layout objects
	
	// The large area where chat messages and match invites show up
	CarouselView chatList;
	
	// The user list on the right
	CarouselView userList;

	// The "User List" text that sits at the top of the user name list on the right
	TextLabel userListHeader;
	
	UIButton sendButton;
	
	UIButton backButton;
	
	// The send button in the bottom-right corner
	UIButton extraButton;
	
	UIButton tabButton;
	
	UIButton headerButton;
	UIButton footerButton;

	// The text entry field where the user types messages to be sent
	RSLEditText messageInput;
	
	RSLAdView adView;
	
	// Graphics stuff
	Border chatListStyle = new Border(ChatTheme.COLOR_NAVY, ChatTheme.STYLE_HEIGHT_SMALL, COLOR_BLACK, 
			ChatTheme.OPAQUE_ALPHA, ChatTheme.BORDER_WIDTH, ChatTheme.CORNER_RADIUS, 0);
	Border userHeaderStyle = new Border(ChatTheme.COLOR_DARK_BLUE, ChatTheme.STYLE_HEIGHT_LARGE, COLOR_BLACK, 
			ChatTheme.OPAQUE_ALPHA, ChatTheme.BORDER_WIDTH, ChatTheme.CORNER_RADIUS, 8);
	Border userListStyle = new Border(ChatTheme.COLOR_NAVY, ChatTheme.STYLE_HEIGHT_SMALL, COLOR_BLACK, 
			ChatTheme.OPAQUE_ALPHA, ChatTheme.BORDER_WIDTH, ChatTheme.CORNER_RADIUS, 2);
	Border buttonStyle = new Border(ChatTheme.COLOR_WHITE, ChatTheme.STYLE_HEIGHT_SMALL, COLOR_BLACK, 
			ChatTheme.OPAQUE_ALPHA, ChatTheme.BORDER_WIDTH, ChatTheme.CORNER_RADIUS, 8);
	Border inputStyle = new Border(ChatTheme.COLOR_NAVY, ChatTheme.STYLE_HEIGHT_SMALL, COLOR_BLACK, 
			ChatTheme.OPAQUE_ALPHA, ChatTheme.BORDER_WIDTH, ChatTheme.CORNER_RADIUS, 8);

	// Messages received while the chat window was not shown. They are flushed
	// into the chat list, in order, when the window is shown again
	protected ArrayList<MatchInfo> pendingMessages = new ArrayList<MatchInfo>();
	
	// Times bursts of outgoing chat messages
	private Stopwatch messageRateTracker = new Stopwatch();	
	
	// First character typed while another window was shown; appended to the
	// input field when this window is shown
	String typedText = "";
	
	public ChatWindow(int width, int height) {
		super(width, height, null);

		// The unread icon starts paused; touchUp plays it only while messages are pending, and
		// rewinds and pauses it once the queue is empty.
		unreadIcon = new FlippableSprite(ResourceLoader.loadBitmap(ResourceIds.ImageIds.unreadIcon), 25, 25, 0, 0, 13, null, 1, true);
		unreadIcon.stop();
		
		muteIcon = new FlippableSprite(ResourceLoader.loadBitmap(ResourceIds.ImageIds.muteIcon), 25, 25, 0, 0, 1, null, 1, true);
		muteIcon.stop();

		lockIcon = new FlippableSprite(ResourceLoader.loadBitmap(ResourceIds.ImageIds.lockIcon), 25, 25, 0, 0, 1, null, 1, true);
		lockIcon.stop();
		
		reportIcon = new FlippableSprite(ResourceLoader.loadBitmap(ResourceIds.ImageIds.reportIcon), 25, 25, 0, 0, 11, null, 1, true);
		reportIcon.stop();
		
		Bitmap icon = ResourceLoader.loadBitmap(ResourceIds.ImageIds.sendButtonIcon);  
		// The send icon is a single frame covering the whole bitmap, so its frame size comes from
		// the image and not from the fixed 25 x 25 the other icons use.
		sendButtonIcon = new FlippableSprite(icon, icon.getWidth(), icon.getHeight(), 0, 0, 1, null, 1, true);
		sendButtonIcon.stop();

		// Load the images we need
		userIcon = ResourceLoader.loadBitmap(ResourceIds.ImageIds.userIcon);
		adminIcon = ResourceLoader.loadBitmap(ResourceIds.ImageIds.adminIcon);
		moderatorIcon = ResourceLoader.loadBitmap(ResourceIds.ImageIds.moderatorIcon);
		ignoreIcon = ResourceLoader.loadBitmap(ResourceIds.ImageIds.ignoreIcon);
		blockIcon = ResourceLoader.loadBitmap(ResourceIds.ImageIds.blockIcon);
	}
	
	public int getUserCount() 
	{
		// Returns 0 before createPanels has built the list, so callers need no null check.
		return userList == null ? 0 : userList.getCount();
	}
	
	public PlayerNameLabel findUserByName(String pUserName)
	{
		// Takes the shared app lock so the list cannot change while it is scanned. Returns null
		// when no user matches or the list is not built yet.
		synchronized (RSLMainApp.lock) {
			if (userList != null)
			{
				for (int i=0; i<userList.getCount(); i++)
				{
					PlayerNameLabel label = (PlayerNameLabel)userList.getItem(i);
					if (label.player.username.equals(pUserName))
						return label;
				}
			}
			return null;
		}
	}

	
	@Override
	public void onInit() 
	{
		// The panels must exist before they are added here and before the buttons below anchor to
		// userList's bounds.
		createPanels();

		// Add our layout objects
		addUIObject(chatList);
		addUIObject(userListHeader);
		addUIObject(userList);
		
		// Button that switches back to the parent window
		sendButton = new UIButton() {
			@Override
			public void updateContentBounds()
			{
				RSLMainApp.switchToWindow(ChatWindow.this.getParent());
			}
		};

		sendButton.setBorder(ChatTheme.DEFAULT_BUTTON_STYLE);
		sendButton.setBackground(ChatTheme.INVERTED_BUTTON_STYLE);
		sendButton.setHeight(RSLEditText.getSingleLineHeight());
		sendButton.setImage(sendButtonIcon, 1);
		sendButton.alignTo(userList.getBounds(), 522, 0, 0);
		addUIObject(sendButton);

		// The send button on the bottom-right (bottom of the user list area)
		extraButton = new UIButton() {
			@Override
			public void updateContentBounds()
			{
				sendMessage();
			}
		};

		extraButton.setBorder(ChatTheme.DEFAULT_BUTTON_STYLE);
		extraButton.setBackground(ChatTheme.INVERTED_BUTTON_STYLE);
		extraButton.setWidth(userList.getWidth() - sendButton.getWidth());
		extraButton.setHeight(RSLEditText.getSingleLineHeight());
		extraButton.setText("Send");
		extraButton.alignTo(userList.getBounds(), 521, 0, 0);
		addUIObject(extraButton);

		messageInput = new RSLEditText(RSLMainApp.app) {
			@Override
			public boolean onKeyUp(int keyCode, KeyEvent event) 
			{
				switch (keyCode) 
				{
				case KeyEvent.KEYCODE_DPAD_CENTER:
					extraButton.updateContentBounds();
					// falls through
				default:
					return super.onKeyUp(keyCode, event);

				// Enter sends, then the base handler still runs. Returning true consumes the key,
				// and focus is put back on the field so the user can keep typing.
				case KeyEvent.KEYCODE_ENTER:
					extraButton.updateContentBounds();
					// Make sure underlying text field doesn't start doing stuff
					super.onKeyUp(keyCode, event);
					messageInput.requestFocus();
					return true;
				}
			}
		};
		messageInput.setSingleLine();
		messageInput.setHint("Type message here...");
		messageInput.setWidth(chatList.getWidth());
		// Messages are capped at 150 characters as they are typed.
		messageInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(150)});
		messageInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
		messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					sendMessage();
		        }
		        // Returns false so the keyboard keeps its default handling after the send.
		        return false;
			}
			
		});
		
		messageInput.setPosition(0, chatList.getBounds().bottom);
		addView(messageInput);
		
		// Add the ad banner when ads are wanted and no match is running
		if (RSLMainApp.app.wantsAds() && MatchUpManager.getInstance().getCurrentMatch() == null)
		{
			adView = new RSLAdView(RSLMainApp.app);
			adView.setWidth(RSLAdView.getAdWidth());
			adView.setPosition(RSLMainApp.SCREEN_WIDTH - RSLAdView.getAdWidth(), extraButton.getBounds().bottom);
			addView(adView);
		}
	}
	
	@Override
	public void onDraw(Canvas c, Paint p) 
	{
		super.onDraw(c, p);
	}
	
	// Queue a message (chat, invitation response, new game notification, etc)
	// to be added to the chat list the next time this window is shown
	public void addMessage(MatchInfo m) 
	{
		// The message is always queued. Type 4 (system) messages play no sound and do not light
		// the unread icon.
		pendingMessages.add(m);
		
		// Type 4 is a system message
		if (m.type != 4)
		{
			if (RSLMainApp.inApp() || RSLMainApp.currentWindow != RSLMatchUpMainApp.mLobbyWindow)
				((RSLMatchUpMainApp)RSLMainApp.app).playReceiveChatSound();  
			 // other unread message notification
			touchUp();
		}
		
		// A toast is shown only when the lobby is not the window on screen; showMessageAlert skips
		// type 4 as well.
		if (RSLMainApp.currentWindow != RSLMatchUpMainApp.mLobbyWindow) 
			showMessageAlert(m);
	}
	
	// New message is being added, do the visual stuff including position and 
	// determine if we play a sound
	public void addMessageWithSound(MatchInfo m, int sound)
	{
		// If this user is muted, ignore them
		if (RSLMatchUpMainApp.rslMatchUpSettings.isMuted(m.sender))
			Log.debug(m.sender + " sent a message but is muted...");
		else
		{
			// When another window is shown, the message is queued through addMessage and drawn
			// later by flushPending.
			synchronized (RSLMainApp.lock)
			{
				if (RSLMainApp.currentWindow != this)
					addMessage(m);	// Defer until later
				else
				{
					// Figure out if we were at the bottom of the list 
					// (readjust the slide amount after adding the new message 
					//  if so)
					boolean atBottom = !chatList.isYNotMin();
					boolean wasScrollable = chatList.canScroll();
					
					// Add the caption to the list
					ChatCaption cc = new ChatCaption(m, 
							chatList.getContentWidth() - chatList.getPadding(), 
							RSLMatchUpMainApp.rslMatchUpSettings.isFriend(m.sender));
					chatList.addItem(new ChatCaptionRenderer(cc), cc.getHeight());

					// Play the sound this message should produce
					if (sound == SOUND_RECEIVE)
					{
						((RSLMatchUpMainApp)RSLMainApp.app).playReceiveChatSound();
					} else if (sound == SOUND_SEND)
						((RSLMatchUpMainApp)RSLMainApp.app).playSendChatSound();

					// The list is also snapped when this message is the first one to make it
					// scrollable.
					if (atBottom || (!wasScrollable && chatList.canScroll()))
					{
						chatList.snapYToMin();
					}
				}
			}
		}
	}
	
	public void applyRoster(GameMatch match)
	{
		// Clear out any previous configuration
		refreshUserList();
		
		for (MatchUser user : match.users)
		{
			RSLMatchUpMainApp.mChatWindow.addUser(user);
		}

		// Put up an informational system message
		MatchInfo info = new MatchInfo(4, "", 0, 
				ResourceLoader.getString(ResourceIds.Messages.matchRosterInfo, match.name));
		RSLMatchUpMainApp.mChatWindow.addMessageWithSound(info, ChatWindow.SOUND_NONE);
	}
	
	public void addUser(MatchUser pUser) 
	{
		synchronized (RSLMainApp.lock) 
		{
			if (userList != null)
			{
				userList.addItem(new PlayerNameLabel(pUser), 34);
			}
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_BACK:
			return super.onKeyUp(keyCode, event);
		default:
			return super.onKeyUp(keyCode, event);
		}
	}
	
	// Called when the user types a random character on the game, if we should maybe start a
	// chat with that character
	public boolean typeToChat(KeyEvent event) 
	{
		// Only start chatting this way while in a match
		if (MatchUpManager.getInstance().inMatch()) 
		{
			char c = (char)event.getUnicodeChar();
			if (Character.isLetter(c) || Character.isDigit(c))
			{
				// The current window becomes the parent so that the back button returns to the
				// game. Only letters and digits open chat; any other key clears typedText.
				setParent(RSLMatchUpMainApp.currentWindow);
				RSLMatchUpMainApp.switchToWindow(this);
				typedText = "" + c;
				return true;
			}
			typedText = "";
		}
		return false;
	}
	
	/**
	 * Returns the list position of the user, or -1 when the user is absent or the list is not
	 * built.
	 */
	public int indexOfUser(String pUserName) {
		synchronized (RSLMainApp.lock) {
			if (userList != null) 
			{
				for (int i=0; i<userList.getCount(); i++) 
				{
					PlayerNameLabel uo = (PlayerNameLabel) userList.getItem(i);
					if (uo.player.username.equals(pUserName)) 
						return i;
				}
			}
		}
		return -1;
	}
	
	// Shows a toast for a non-system message
	protected void showMessageAlert(MatchInfo pMessage) {
		if (pMessage.type != 4)
			GraphicsUtils.showToast(ResourceLoader.getString(ResourceIds.Messages.chatToast, pMessage.sender,
					pMessage.text), false);
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		if (DeviceConfig.isTestMode())
		{
		}
		return super.onKeyLongPress(keyCode, event);
	}
	
	// Decide what the chat icon looks like based on whether or not there are
	// unread messages
	public void touchUp() 
	{
		if (pendingMessages.isEmpty()) {
			unreadIcon.setToFirstFrame();
			unreadIcon.stop();
		} else {
			unreadIcon.start();
		}
	}

	public void removeUser(String pUserName) {
		// The lock is taken here and again inside indexOfUser. Java monitors are reentrant, and
		// holding the lock across both calls keeps idx valid for removeItem.
		synchronized (RSLMainApp.lock) {
			int idx = indexOfUser(pUserName);
			if (idx != -1) {
				userList.removeItem(idx);
			}
		}
	}
	
	@Override
	public void createMarkerPath() 
	{
		// Runs when this window is shown. It draws the queued messages, then appends the key that
		// opened chat and puts the cursor after it.
		flushPending();
		messageInput.requestFocus();
		messageInput.setText(messageInput.getText() + typedText);
		typedText = "";
		messageInput.setSelection(messageInput.getText().length());
	}
	
	/**
	 * Builds a plain "sender - text" transcript: first the shown messages, then those still
	 * queued.
	 */
	public String initPaint() 
	{
		String res = "";
		for(int i = 0; i < chatList.getCount(); i++) {
			ChatCaption cc = ((ChatCaptionRenderer)chatList.getItem(i)).caption;
			res += cc.sender + " - " + cc.messageText + "\n";
		}
		for (int i=0; i<pendingMessages.size(); i++) {
			MatchInfo m = pendingMessages.get(i);
			res += m.sender + " - " + m.text + "\n";
		}
		return res;
	}

	
	// Send an actual message
	public void sendMessage() 
	{
		// Text is trimmed, and blank input sends nothing. In every case the field is cleared
		// afterwards.
		String message = messageInput.getText().toString().trim();
		if(!message.equals("")) 
		{
			// If time isn't up on the silence, let them know
			if (isSilenced())
			{
				// In test mode "unmute" ends the silence. "reset" also sets the count to -1, so
				// the next silence uses the shortest duration.
				if (DeviceConfig.isTestMode())
				{
					if (message.equals("unmute"))
					{
						Log.debug("Unmuting...");
						MatchUpSettings.silencedUntil = 0;
						messageBurst = 0;
						messageRateTracker.reset();
						messageRateTracker.start();
						RSLMainApp.settings.save();
					}
					else if (message.equals("reset"))
					{
						Log.debug("reset...");
						MatchUpSettings.numTimesSilenced = -1;
						MatchUpSettings.silencedUntil = 0;
						messageBurst = 0;
						messageRateTracker.reset();
						messageRateTracker.start();
						RSLMainApp.settings.save();
					}
				}
				// The remaining time is given in whole seconds, from silencedUntil minus the
				// current time.
				GraphicsUtils.showToast("Too many chats, you've been silenced for " + 
						GraphicsUtils.formatDuration((MatchUpSettings.silencedUntil - System.currentTimeMillis()) / 1000), false);
			}
			else if (!checkFlood())
			{
				MatchUpManager mgr = MatchUpManager.getInstance();
				MatchInfo mi = new MatchInfo(0, mgr.localUser.username, COLOR_BLACK, message);
				// In a match the message goes through the chat relay
				if (mgr.inMatch())
				{
					ChatRelayMessage.sendChatRelay(mgr.connection, mi);
				}
				else
				{
					ChatMessage.sendChat(mgr.connection, mi);
				}
				// The local copy is drawn at once; the sent message is not waited for.
				addMessageWithSound(mi, SOUND_SEND);
			}
		}
		messageInput.setText("");
	}

	// Check to see if the flood threshold has been passed (return true if so)
	public boolean checkFlood()
	{
		// Start a new burst once the spam window has passed
		if (messageRateTracker.isRunning() && messageRateTracker.getElapsedMillis() > SPAM_WINDOW_MS)
		{
			messageBurst = 0;
			messageRateTracker.reset();
			messageRateTracker.start();
		}
		
		// Count this message in the current burst
		messageBurst++;
		if (!messageRateTracker.isRunning())
			messageRateTracker.start();
		
		// Apply the standard throttling
		boolean silenced = false;
		// For example, a 6th message within 5000 ms silences the user.
		if (messageRateTracker.getElapsedMillis() < SPAM_WINDOW_MS && messageBurst >= MAX_CHAT_BURST)
		{
			// Each silence moves one step up SILENCE_DURATIONS_SECONDS and stays on the last step:
			// 15 s, 60 s, 5 min, 2 h, then 24 h every time after that.
			MatchUpSettings.numTimesSilenced = Math.min(SILENCE_DURATIONS_SECONDS.length-1, 
					MatchUpSettings.numTimesSilenced+1);
			MatchUpSettings.silencedUntil = System.currentTimeMillis() + 
				SILENCE_DURATIONS_SECONDS[MatchUpSettings.numTimesSilenced] * 1000;
			GraphicsUtils.showToast("Too many chats, you've been silenced for " + 
							GraphicsUtils.formatDuration((MatchUpSettings.silencedUntil - System.currentTimeMillis()) / 1000), false);
			silenced = true;

			// Settings are saved so the silence and its count are kept across restarts.
			RSLMainApp.settings.save();
		}
		return silenced;
		
	}
	
	public boolean isSilenced()
	{
		return System.currentTimeMillis() < MatchUpSettings.silencedUntil;	
	}
	
	// Add everything that was queued while this window was not shown
	public void flushPending() {
		for (int i=0; i<pendingMessages.size(); i++) {
			addMessageWithSound(pendingMessages.get(i), SOUND_NONE);
		}
		pendingMessages.clear();
		touchUp();
	}

	public void createPanels() 
	{
		// Panels are built only once; userList being null marks that they are not built yet. This
		// makes the method safe to call again from refreshUserList.
		if (userList == null) 
		{
			// Large list on the left containing chat messages and system 
			// notifications
			chatList = new CarouselView();
			chatList.setBorder(chatListStyle);
			chatList.setBackgroundStyle(ChatTheme.LIST_ITEM_STYLE);
			chatList.setThumbStyle(ChatTheme.HEADER_STYLE);
			chatList.setOrientation(1);
			chatList.setItemSpacing(3);
			chatList.setAdjustWidth(false);
			chatList.setWidth((int) (RSLMainApp.SCREEN_WIDTH * SCREEN_WIDTH_FRACTION));
			// The list fills the screen height, less the input row, and less the ad height when
			// the ad banner will be shown.
			chatList.setHeight(RSLMainApp.SCREEN_HEIGHT - RSLEditText.getSingleLineHeight() - 
					((RSLMainApp.app.wantsAds() && MatchUpManager.getInstance().getCurrentMatch() == null) ? 
					RSLAdView.getAdHeight() : 0));
			chatList.alignTo(null, 5, 0, 0);
			chatList.setPadding(10);
			// The chat list holds at most LIST_ITEM_LIMIT (50) items.
			chatList.setPendingIndex(LIST_ITEM_LIMIT);
			
			// List of users on the right with its header
			userListHeader = new TextLabel();
			userListHeader.setBorder(userHeaderStyle);
			userListHeader.setWidth(RSLMainApp.SCREEN_WIDTH - chatList.getWidth());
			userListHeader.setHeight(30);
			userListHeader.alignTo(chatList.getBounds(), 134, 0, 0);
			userListHeader.setText(ResourceLoader.getString(ResourceIds.Messages.userListTitle, "User List"));
			userList = new CarouselView() {
				@Override
				public void selectIndex(int idx, boolean fake)
				{
					super.selectIndex(idx, fake);
					PlayerNameLabel player = (PlayerNameLabel)userList.getSelected();
					// Picking yourself only shows an alert; picking anyone else opens the settings
					// screen for that user.
					if (player.player.username.equals(MatchUpManager.getInstance().getLocalUser().username))
						OKAlert.show("Your Settings...", "You can only edit the chat preferences for other users, not your own.");
					else
					{
						Intent newActivity = new Intent(RSLMainApp.app, UserSettingsDialog.class);
						newActivity.putExtra("rslName", player.player.username);
						newActivity.putExtra("accountName", player.player.nickname);
						RSLMainApp.app.startActivityOnUIThread(newActivity);
					}
				}
			};
			userList.setBorder(userListStyle);
			userList.setBackgroundStyle(ChatTheme.LIST_ITEM_STYLE);
			userList.setThumbStyle(ChatTheme.HEADER_STYLE);
			userList.setOrientation(1);
			userList.setItemSpacing(5);
			userList.setAdjustWidth(false);
			userList.setWidth(userListHeader.getWidth());
			// The header and the list together are as tall as the chat list.
			userList.setHeight(chatList.getHeight() - userListHeader.getHeight());
			userList.alignTo(userListHeader.getBounds(), 521, 0, 0);
			userList.setPadding(10);
		}
	}
	
	public void refreshUserList() 
	{
		synchronized (RSLMainApp.lock) 
		{
			createPanels();
			// createPanels runs first so the list exists before it is cleared.
			userList.clearItems();
		}
	}
	
	public void clearChat() 
	{
		synchronized (RSLMainApp.lock) 
		{
			createPanels();
			chatList.clearItems();
			// Queued messages are dropped too, and the unread icon is reset to match.
			pendingMessages.clear();
			touchUp();
		}
	}
	
	// Clear lists
	public void refreshAll()
	{
		refreshUserList();
		clearChat();
	}
	
}
