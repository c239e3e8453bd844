/*
 * Holds one card's data as plain fields; CGameSetD matches a card to a set through sets_id_match
 * and filters cards on the last byte of no.
 */
package com.ObneTia;

public class CMcard {
	byte ab_img_data []  = null;
	int an_img_match = 0;
	int an_img_match_r = 0;
	int an_img_match_g = 0;
	int an_img_match_b = 0;
	byte [] no = null;
	int no_max = 0;
	int sets_id_match = 0;
	byte[] url_id1 = null;
	CMcard_detail detail = null;
	int rarity = -1;
	int artist = -1;
	int frame_color = -1;
	int priceL = -1;
	int priceF = -1;
}
