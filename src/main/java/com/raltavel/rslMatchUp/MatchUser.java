/*
 * A match participant keyed by username, with a display nickname, mute and block flags, a seat
 * queue, a team index and a game-specific UserState. It streams as username, nickname, seat id,
 * team index and a length-prefixed block of state bytes. Equality, hashing and ordering all go by
 * username.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.RSL.GraphicsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import com.raltavel.util.Streamable;

public class MatchUser implements Streamable, Comparable<MatchUser> {
	public final static int ROLE_PLAYER = 0;
	public final static int ROLE_ACTIVE = 1;
	public final static int ROLE_SPECTATOR = 2;
	public String username = "";
	public String nickname = "";
	public boolean isMuted;
	public boolean isBlocked;
	public EventQueue seat;
	public int teamIndex;
	public UserState state;
	
	public MatchUser() {}
	
	public MatchUser(String name, String nick) {
		username = name;
		nickname = nick;
		isMuted = RSLMatchUpMainApp.rslMatchUpSettings.isFriend(username);
		isBlocked = RSLMatchUpMainApp.rslMatchUpSettings.isMuted(username);
	}
	
	public MatchUser(DataInputStream data) throws IOException {
		readFrom(data);
		isMuted = RSLMatchUpMainApp.rslMatchUpSettings.isFriend(username);
		isBlocked = RSLMatchUpMainApp.rslMatchUpSettings.isMuted(username);
	}
	
	public MatchUser(String name) {
		this(name, "");
	}
	
	public int getSeat() {
		return seat == null ? 0 : seat.id;
	}
	
	@Override
	public int compareTo(MatchUser another) {
		return GraphicsUtils.compareStrings(username, another.username);
	}
	
	/**
	 * The seat queue is fetched or created for this username only on the first call; later calls
	 * just change its id.
	 */
	public void setSeat(int seat) {
		if (this.seat == null)
			this.seat = EventQueue.getOrCreate(username, seat);
		this.seat.id = seat;
	}
	
	@Override
	public void readFrom(DataInputStream data) throws IOException {
		username = data.readUTF();
		nickname = data.readUTF();
		int queue = data.readInt();
		seat = EventQueue.getOrCreate(username, queue);
		teamIndex = data.readInt();
		// The state object comes from the manager and is linked back to this user before its bytes
		// are read, so its readFrom can already use getUser.
		state = MatchUpManager.getInstance().createUserInstance();
		state.setUser(this);
		
		int length = data.readInt();
		// A length of 0 means no state bytes follow, and the new state object is left as created.
		if (length > 0) {
			byte[] bytes = readBytes(data, length);
			ByteArrayInputStream stateBytes = new ByteArrayInputStream(bytes);
			DataInputStream stateData = new DataInputStream(stateBytes);
			state.readFrom(stateData);
		}
	}
	
	/**
	 * Reads exactly length bytes through a buffer of at most 8192 bytes. For example, length 10000
	 * takes at least two reads, up to 8192 bytes and then the remaining 1808, with more passes if
	 * a read returns fewer bytes. It throws EOFException if the stream ends early.
	 */
	private static byte[] readBytes(DataInputStream data, int length) throws IOException {
		byte[] buffer = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
		int remaining = length;
		while (remaining > 0) {
			int n = data.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0)
				throw new EOFException();
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	@Override
	public void writeTo(DataOutputStream data) throws IOException {
		data.writeUTF(username);
		data.writeUTF(nickname);
		data.writeInt(seat == null ? 0 : seat.id);
		data.writeInt(teamIndex);
		
		if (state != null) {
			// The state is written to its own buffer first because its length must come before its
			// bytes. A null state is written as length 0, which readFrom reads as no state.
			ByteArrayOutputStream stateBytes = new ByteArrayOutputStream();
			DataOutputStream stateData = new DataOutputStream(stateBytes);
			state.writeTo(stateData);
			byte[] stateEncoded = stateBytes.toByteArray();
			data.writeInt(stateEncoded.length);
			data.write(stateEncoded, 0, stateEncoded.length);
		} 
		else {
			data.writeInt(0);
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) 
			return true;
		
		if (obj == null || getClass() != obj.getClass()) 
			return false;
		
		// Two users are equal when compareTo returns 0, and hashCode uses the username's hash to
		// match.
		return compareTo((MatchUser)obj) == 0;
	}
	
	@Override
	public int hashCode() { 
		return username != null ? username.hashCode() : 0;
	}
	
	@Override
	public String toString() {
		return "RSLUser " + username; 
	}
}
