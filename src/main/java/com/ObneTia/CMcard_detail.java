/*
 * Holds a card's descriptive fields as byte arrays and int codes, defaulting to null, -1 or false.
 */
package com.ObneTia;

public class CMcard_detail{
	byte[] name = null;
	byte[] cost = null;
	byte[] color = null;
	byte[] ctext = null;
	int type = -1;
	int type_1 = -1;
	int type_2 = -1;
	byte[] power = null;
	byte[] toughness = null;
	byte[] loyalty = null;
	boolean isNameSpecial = false;
}
