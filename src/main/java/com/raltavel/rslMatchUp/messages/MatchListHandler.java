/*
 * Rebuilds the lobby from one message. After an int that is skipped, the message holds a count of
 * waiting matches, each read by a new instance of the manager's match class, then a count of
 * users, each read by MatchUser. Both arrays go to refreshLobby in a single call.
 */
package com.raltavel.rslMatchUp.messages;

import com.raltavel.RSL.net.MessageReader;
import com.raltavel.rslMatchUp.GameMatch;
import com.raltavel.rslMatchUp.MatchUser;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Handles receipt of a new match list from the match-up server.
 *
 */
public class MatchListHandler implements MessageReader
{
	@Override
	public boolean readMessage(DataInputStream inputStream) throws IOException
	{
		MatchUpManager rgmu = MatchUpManager.getInstance();
		
		try
		{
			Class matchClass = rgmu.matchClass;
			
			GameMatch[] matchesWaiting = null;
	
			inputStream.readInt(); // ignored
			int numWaiting = inputStream.readInt();
			ArrayList<GameMatch> matchList = new ArrayList<GameMatch>();
			for(int i=0; i<numWaiting; i++)
			{
					// The class is picked at run time and created by reflection, so it needs an
					// accessible no-argument constructor; if creation fails, the exception is
					// logged and refreshLobby is not called.
					GameMatch match = (GameMatch) matchClass.newInstance();
					match.readState(inputStream);
					matchList.add(match);
			}
			matchesWaiting = matchList.toArray(new GameMatch[matchList.size()]);
			
			int numAvailableUsers = inputStream.readInt();
			ArrayList<MatchUser> userList = new ArrayList<MatchUser>();
			for(int i=0; i<numAvailableUsers; i++)
			{
				MatchUser user = new MatchUser(inputStream);
				// Hook the local user object up to our local version. 
				if (user.equals(rgmu.localUser))
				{
					user = rgmu.localUser;
				}
				userList.add(user);
			}
			MatchUser[] availableUsers = userList.toArray(new MatchUser[userList.size()]);
			
			rgmu.refreshLobby(matchesWaiting, availableUsers);
		}
		catch (IllegalAccessException iae)
		{
			Log.log(iae);
		}
		catch (InstantiationException ie)
		{
			Log.log(ie);
		}
		// Returns true even when match creation failed.
		return true;
	}
}
