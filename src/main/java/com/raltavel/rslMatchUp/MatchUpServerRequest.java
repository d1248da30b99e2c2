/*
 * Sends HTTP POST requests to a fixed lookup URL, in one of two kinds. A lookup reads back a
 * "server+port" reply, stores it in MatchUpSettings, saves the settings, and then asks the current
 * connection to connect. An unreachable report also sends the stored address and port. A failed
 * lookup either returns to the lobby's parent window with an alert, when no connection exists, or
 * tells the connection that connecting failed.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.RSL.HttpPostTask;
import com.raltavel.RSL.OKAlert;

import java.io.DataInputStream;
import java.io.IOException;

public class MatchUpServerRequest extends HttpPostTask {
	public static final int TYPE_LOOKUP = 0;
	public static final int TYPE_UNREACHABLE = 2;
	private static String serverUrl = "http://lookup.example/matchup";
	
	private int requestType;
	
	private MatchUpServerRequest(int type) {
		super(serverUrl);
		requestType = type;
		// Every request carries its type, the client name and the app code.
		addParam("type",""+requestType);
		addParam("title",MatchUpManager.getInstance().clientName);
		addParam("titleVersion",""+MatchUpManager.getInstance().appCode);
		// Only unreachable reports include the address and port.
		if (requestType == TYPE_UNREACHABLE) {
			addParam("address",MatchUpSettings.server);
			addParam("port",""+MatchUpSettings.port);
		}
	}
	
	public static void lookupServer() {
		com.raltavel.util.Log.log("Looking up server...");
		MatchUpServerRequest mur = new MatchUpServerRequest(TYPE_LOOKUP);
		mur.start();
	}
	
	/**
	 * Reports to the lookup server that the match-up server could not be reached.
	 */
	public static void reportUnreachable() {
        com.raltavel.util.Log.log("cantReachMatchUpServer");
        MatchUpServerRequest mur = new MatchUpServerRequest(TYPE_UNREACHABLE);
        mur.start();
	}
	
	@Override
	public void onError(int responseCode, String exception) {
		super.onError(responseCode, exception);
		// Only lookup failures get extra handling; unreachable report errors go no further than
		// the base class.
		if (requestType == TYPE_LOOKUP) {
			MatchUpConnection con = MatchUpManager.getInstance().connection;
			if (con == null) {
				WaitingDialog.hide();
				RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getParent());
				OKAlert.show("No Connection!", "Connection to the server could not be established!");
			}
			else {
				con.onConnectFailed();
			}
		}
	}

	@Override
	public void onResponse(DataInputStream is) throws IOException {
		if (requestType == TYPE_LOOKUP) {
			String response = is.readUTF();
			// The second string is read only to consume it from the stream.
			String unused = is.readUTF();
			// response has the form "server+port"
			String[] serverPort = response.split("\\+");
			com.raltavel.util.Log.log("Response is " + response);
			try {
				// For example, "host+9000" gives server "host" and port 9000. A reply without
				// exactly one "+", or with a non-numeric port, leaves the stored settings
				// unchanged.
				if (serverPort.length == 2) {
					String server = serverPort[0];
					int port = Integer.parseInt(serverPort[1]);
					MatchUpSettings.server = server;
					MatchUpSettings.port = port;
					RSLMatchUpMainApp.rslMatchUpSettings.save();
				}
			}
			catch(NumberFormatException e) {
				com.raltavel.util.Log.logException(e);
			}
			
			if (MatchUpManager.getInstance().connection != null) {
				// This runs even when parsing failed, so it then connects with the previously
				// stored server and port.
				MatchUpManager.getInstance().connection.connectTo(MatchUpSettings.server, MatchUpSettings.port);
			}
		}
	}
}
