/*
 * Pairs a bitmap with its resource id, so serialization writes only the id and reading rebuilds
 * the bitmap through ResourceLoader.loadBitmap.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BitmapRef implements Externalizable {
	public Bitmap bitmap;
    public int bitmapId;
	/**
	 * Externalizable also needs a public no-arg constructor to be read back.
	 */
	public BitmapRef() {
	}

	public BitmapRef(Bitmap b, int bitmapId) {
		bitmap = b;
        this.bitmapId = bitmapId;
	}

	public void recycle() {
		bitmap.recycle();
	}

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException {
        // The id is the only value writeExternal stores, so it must be read first and then drives
        // the reload.
        bitmapId = objectInput.readInt();
        bitmap = ResourceLoader.loadBitmap(bitmapId);
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
       objectOutput.writeInt(bitmapId);
    }
}
