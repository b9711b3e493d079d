/*
 * Declares an abstract Mifare card-reader API plus the card, key and device enums and the size
 * constants it uses. Callers never construct a reader directly. newInstance asks the SDK singleton
 * for an object named after this class plus the device enum name, then casts that object to
 * Mifare.
 */
package com.fenrelor.device;

import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;

public abstract class Mifare {
	public enum KeyType {
		KeyA, KeyB
	}

	public enum CardType {
		S50, S70, Ultralight
	}

	public enum Device {
		RF400U;
	}
	
	public static final int S50_SECTOR_COUNT = 16;
	public static final int S50_ID_SIZE = 4;
	public static final int S50_BLOCK_SIZE = 16;
	public static final int S70_SECTOR_COUNT = 32;
	public static final int S70_ID_SIZE = 4;
	public static final int S70_BLOCK_SIZE = 16;
	public static final int UL_SECTOR_SIZE = 16;
	public static final int UL_ID_SIZE = 7;
	public static final int Sx0_BLOCK_SIZE = 16;
	public static final int Sx0_BLOCKS_PER_SECTOR = 4;
	public static final int Sx0_ID_SIZE = 4;
	/**
	 * Derived from the two constants above: 16 bytes × 4 blocks = 64 bytes per sector.
	 */
	public static final int Sx0_SECTOR_SIZE = Sx0_BLOCK_SIZE * Sx0_BLOCKS_PER_SECTOR;
	public static final int READABLE_BLOCKS_PER_SECTOR = 4;
	public static final int KEY_SIZE = 6;
	public static final int ACCESS_SIZE = 4;
	public static final int VALUE_SIZE = 4;
	/**
	 * With 4 blocks per sector numbered 0 to 3, index 3 is the last block in a sector.
	 */
	public static final int KEY_BLOCK = 3;
	
	public static Mifare newInstance(Device device) throws PackageManager.NameNotFoundException, ClassNotFoundException,
				IllegalAccessException, InstantiationException, NoSuchMethodException, 
				InvocationTargetException {
		// For RF400U the requested name is "com.fenrelor.device.Mifare" + "RF400U" =
		// "com.fenrelor.device.MifareRF400U". The cast throws ClassCastException if the returned
		// object is not a Mifare.
		return (Mifare) SDK.getInstance().newInstance(Mifare.class.getName() + device.toString());
	}

	public abstract void open();
	public abstract void reset();
	public abstract void setCardType(CardType type);
	public abstract void detectCard();
	public abstract byte[] getCardID();
	public abstract void loadSecKey(KeyType type, int addr, byte[] key);
	public abstract void encrypt(int mode, byte[] input, byte[] key, byte[] output);
	public abstract byte[] readBlock(int addr, int offset);
	public abstract void writeBlock(int addr, int offset, byte[] data);
	public abstract void initValue(int addr, int offset, int value);
	public abstract void increment(int addr , int offset, int value);
	public abstract void decrement(int addr, int offset, int value);
	public abstract int getValue(int addr, int offset);
	public abstract void beep(int duration);
	public abstract void halt();
	public abstract byte[] getPkgRead();
    public abstract byte[] getPkgWrite();
	public abstract void close();
}
