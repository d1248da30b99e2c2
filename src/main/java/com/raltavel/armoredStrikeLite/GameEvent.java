/*
 * Holds one game event: an integer type, plus either an action index and value or a seed and an
 * extra long, plus optional raw bytes. It moves across data streams through the InputListener
 * writeState/readState pair. toString names types 0, 1, 3, 4 and 6 and reports any other type as
 * UNKNOWN.
 */
package com.raltavel.armoredStrikeLite;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.raltavel.util.InputListener;
import com.raltavel.util.Log;
import com.raltavel.util.StreamUtil;

public class GameEvent implements InputListener{

	public int type;
	public int index;
	public int value;
	public long seed;
	public long extra;
	public byte[] payload;
	
	public static String[] typeNames = new String[]{"PLAY", "DISCONNECT"};
	
	public GameEvent(){
		
	}
	
	public GameEvent(int type, long seed, long extra){
		this.type = type;
		this.seed = seed;
		this.extra = extra;
	}
	
	public GameEvent(int type, int index, int value){
		this.type = type;
		this.index = index;
		this.value = value;
	}
	
	/**
	 * Copies as many bytes as the stream reports available into payload; payload stays null when
	 * the stream is null or reports zero.
	 */
	public GameEvent(int type, int index, int value, DataInputStream stream) throws IOException{
		this(type, index, value);
		if(stream != null){
			int len = stream.available();
			if(len > 0){
				this.payload = new byte[len];
				stream.read(this.payload, 0, len);
			}
		}
	}
	
	public int getIndex(){
		return index;
	}
	
	public int getValue(){
		return value;
	}
	
	@Override
	public String toString(){
		// Types 0 and 6 look the index up in ActionEngine.ACTION_NAMES, so index must be valid
		// there; type 0 with index 2 and value 5 prints PLAY:, that action's name, then = 5.
		return (type == 0 ? (typeNames[type] + ": " + ActionEngine.ACTION_NAMES[index] + " = " + value)
						:
					type == 3 ? ("Seed: " + seed) 
						: 
					type == 1 ? "DISCONNECT"
						:
					type == 4 ? ("IDLE")
						:
					type == 6 ? ("EndTurn: " + ActionEngine.ACTION_NAMES[index] + " = " + value)
						:
					"UNKNOWN");
	}
	
	// InputListener
	
	@Override
	public void writeState(DataOutputStream stream) throws IOException{
		// The field order here must match readState exactly: three ints, two longs, then the payload
		// bytes.
		Log.log("Writing event for type " + type);
		stream.writeInt(type);
		stream.writeInt(index);
		stream.writeInt(value);
		stream.writeLong(seed);
		stream.writeLong(extra);
		StreamUtil.writeBytes(stream, payload);
	}

	@Override
	public void readState(DataInputStream stream) throws IOException{
		// Reads in the same order that writeState uses. Changing either side breaks the wire format.
		this.type = stream.readInt();
		this.index = stream.readInt();
		this.value = stream.readInt();
		this.seed = stream.readLong();
		this.extra = stream.readLong();
		payload = StreamUtil.readBytes(stream);
		Log.log("Reading event for type " + type + " " + index + " " + value);
	}
}
