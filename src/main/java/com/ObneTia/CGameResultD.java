/*
 * Shows a scrollable detail page for one card id, drawn straight onto the shared canvas. SetData
 * gathers the rows: the card plus up to four cards in its set whose numbers differ only in a final
 * lowercase letter, and one printing per other set for the same detail. For each row it prebuilds
 * the strings, a tinted background bitmap, the wrapped rule-text layout and the heights. OnPaint
 * then stacks the rows from those arrays, so SetData must run before painting. OnMessage and
 * OnPaint share yTop, isMove, isDown, hMove and ctimeMove: a tap starts a one-page scroll, and
 * painting animates it and commits the final offset.
 */
package com.ObneTia;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import java.nio.IntBuffer;

public class CGameResultD extends CUiBase
{
	/**
	 * Indexed by GetCostBmpIdx results 1 to 26. Slot 0 is the blank icon that digits, X to Z and
	 * unknown symbols are drawn on. The array is static, so every constructor call loads it again.
	 */
	static Bitmap []aBmpCost = new Bitmap[27];
	
	CMcard currentCard;
	CMcard rowCard;
	CMset set;
	CMset set0;
	
	/**
	 * First index is the frame colour (0, 1 or 2, from frame_color). Second index is the piece:
	 * top, vertically stretched middle, bottom.
	 */
	Bitmap [][]aaBmpFrame = new Bitmap[3][3]; 
	/**
	 * The same three-piece top, middle and bottom layout as the frames, drawn under them.
	 */
	Bitmap aBmpLight[] = new Bitmap[3]; 
	
	Bitmap bmpBackT = ImageHW.GetBmp(R.drawable.card_back_title, true);
	Bitmap bmpArt0 = ImageHW.GetBmp(R.drawable.artist, true); 
	Bitmap bmpArt1 = ImageHW.GetBmp(R.drawable.artist1, true);
	
	/**
	 * Index 0 is the main black text and 1 is white. Indices 2 and 3 are used for right-placed
	 * text. Indices 4 and 5 are the small digit sizes inside cost icons, 6 is "No Data", and 7 to
	 * 12 are the price tiers in ShowPrice.
	 */
	CUiText aTxtShow[] = new CUiText[13];
	int hShow = 0;
	
	/**
	 * Sized once from abmpBack[0] and reused to recolour all five backgrounds. It fits them
	 * because all five are loaded from the same drawable.
	 */
	int pixelBuffer[] = null;
	
	
	String str_year = null;
	String str_rarity = null;
	
	/**
	 * Per-row state for at most five rows. An id of -1 (or any id <= 0) ends the row list in both
	 * SetData and OnPaint.
	 */
	int aidCard[] = new int[5];
	Bitmap abmpBack[] = new Bitmap[5];
	int ahMiddle[] = new int[5];
	/**
	 * Each row's current left and right tints. The initial -1 never equals a real tint, so the
	 * first SetData always recolours every row it fills.
	 */
	int acrCardBackL[] = new int[5];
	int acrCardBackR[] = new int[5];
	
	String astr_pt[] = new String[5];
	String astr_color[] = new String[5];
	String astr_cost[] = new String[5];
	String astr_ctext[] = new String[5];
	String astr_name[] = new String[5];
	String astr_type[] = new String[5];
	String astr_artist[] = new String[5];

	/**
	 * aanCut_ctext holds the character count of each wrapped text line, up to 100 lines per row.
	 * aastrCut_ctextCost holds, in order, up to 20 cost symbols cut out of that row's text.
	 */
	int[][]aanCut_ctext = new int[5][100];
	String[][]aastrCut_ctextCost = new String[5][20];
	
	
	/**
	 * Starts at -1 so the first SetData call is never skipped as a repeat.
	 */
	int idCardSet = -1;
	int cntCardId = 0;
	/**
	 * Slot 0 is always the shown card; later slots hold one card per other set that shares its
	 * detail.
	 */
	int aidSameName[] = new int[1000];
	int cntSameName = 0;
	
	/**
	 * hAll is the full content height; hPage is the visible height. Scrolling keeps yTop within 0
	 * to hAll-hPage.
	 */
	int hAll = 0;
	
	int yTop = 0;
	int hPage = CGV.hGame - 110;
	
	CUiPic picBackTop = new CUiPic(R.drawable.back_result_top);
	CUiEmpty uiAll = null;
	
	/**
	 * isDown is kept between taps, so the scroll direction only flips at the top or the bottom.
	 * hMove is the distance of the running animation.
	 */
	boolean isDown = true; 
	boolean isMove = false;
	CTimeHW ctimeMove = new CTimeHW();
	int hMove = 0;
	
	/**
	 * Layout constants in pixels: hTitle is the height of each title bar, hSpace the gap between
	 * bars, hFrame the frame margin.
	 */
	int hTitle = 21; 
	int hSpace = 5;
	Matrix mtx = new Matrix();
	int hFrame = 17;
	
	public CGameResultD()
	{
		int i;
		
		for (i=0; i<5; i++)
		{
			// Each row needs its own bitmap because SetData rewrites that row's pixels with its
			// own tint.
			abmpBack[i] = ImageHW.GetBmp(R.drawable.card_back, true);
			acrCardBackL[i] = acrCardBackR[i] = -1;
		}
		aTxtShow[0] = new CUiText(20, Color.BLACK, 0);
		aTxtShow[1] = new CUiText(20, Color.WHITE, 0);
		aTxtShow[2] = new CUiText(20, Color.BLACK, 2);
		aTxtShow[3] = new CUiText(20, Color.WHITE, 2);
		aTxtShow[4] = new CUiText(15, Color.BLACK, 0);
		aTxtShow[5] = new CUiText(12, Color.BLACK, 0);
		aTxtShow[6] = new CUiText(40, Color.WHITE, 1);
		aTxtShow[7] = new CUiText(20, 0xFF600000, 0);
		aTxtShow[8] = new CUiText(20, 0xFF603000, 0);
		aTxtShow[9] = new CUiText(20, 0xFF606000, 0);
		aTxtShow[10] = new CUiText(20, 0xFF006000, 0);
		aTxtShow[11] = new CUiText(20, 0xFF006060, 0);
		aTxtShow[12] = new CUiText(20, 0xFF000060, 0);



		aaBmpFrame[0][0] = ImageHW.GetBmp(R.drawable.card_frame00);
		aaBmpFrame[0][1] = ImageHW.GetBmp(R.drawable.card_frame01);
		aaBmpFrame[0][2] = ImageHW.GetBmp(R.drawable.card_frame02);
		aaBmpFrame[1][0] = ImageHW.GetBmp(R.drawable.card_frame10);
		aaBmpFrame[1][1] = ImageHW.GetBmp(R.drawable.card_frame11);
		aaBmpFrame[1][2] = ImageHW.GetBmp(R.drawable.card_frame12);
		aaBmpFrame[2][0] = ImageHW.GetBmp(R.drawable.card_frame20);
		aaBmpFrame[2][1] = ImageHW.GetBmp(R.drawable.card_frame21);
		aaBmpFrame[2][2] = ImageHW.GetBmp(R.drawable.card_frame22);
		
		aBmpLight[0] = ImageHW.GetBmp(R.drawable.card_light0);
		aBmpLight[1] = ImageHW.GetBmp(R.drawable.card_light1);
		aBmpLight[2] = ImageHW.GetBmp(R.drawable.card_light2);

		aBmpCost[0] = ImageHW.GetBmp(R.drawable.cost_space);
		aBmpCost[1] = ImageHW.GetBmp(R.drawable.cost_b);
		aBmpCost[2] = ImageHW.GetBmp(R.drawable.cost_g);
		aBmpCost[3] = ImageHW.GetBmp(R.drawable.cost_r);
		aBmpCost[4] = ImageHW.GetBmp(R.drawable.cost_u);
		aBmpCost[5] = ImageHW.GetBmp(R.drawable.cost_w);
		aBmpCost[6] = ImageHW.GetBmp(R.drawable.cost_2b);
		aBmpCost[7] = ImageHW.GetBmp(R.drawable.cost_2g);
		aBmpCost[8] = ImageHW.GetBmp(R.drawable.cost_2r);
		aBmpCost[9] = ImageHW.GetBmp(R.drawable.cost_2u);
		aBmpCost[10] = ImageHW.GetBmp(R.drawable.cost_2w);
		aBmpCost[11] = ImageHW.GetBmp(R.drawable.cost_bp);
		aBmpCost[12] = ImageHW.GetBmp(R.drawable.cost_gp);
		aBmpCost[13] = ImageHW.GetBmp(R.drawable.cost_rp);
		aBmpCost[14] = ImageHW.GetBmp(R.drawable.cost_up);
		aBmpCost[15] = ImageHW.GetBmp(R.drawable.cost_wp);
		aBmpCost[16] = ImageHW.GetBmp(R.drawable.cost_bg);
		aBmpCost[17] = ImageHW.GetBmp(R.drawable.cost_br);
		aBmpCost[18] = ImageHW.GetBmp(R.drawable.cost_ub);
		aBmpCost[19] = ImageHW.GetBmp(R.drawable.cost_wb);
		aBmpCost[20] = ImageHW.GetBmp(R.drawable.cost_rg);
		aBmpCost[21] = ImageHW.GetBmp(R.drawable.cost_gu);
		aBmpCost[22] = ImageHW.GetBmp(R.drawable.cost_gw);
		aBmpCost[23] = ImageHW.GetBmp(R.drawable.cost_ur);
		aBmpCost[24] = ImageHW.GetBmp(R.drawable.cost_rw);
		aBmpCost[25] = ImageHW.GetBmp(R.drawable.cost_wu);
		aBmpCost[26] = ImageHW.GetBmp(R.drawable.cost_tap);
		
		// A full-width child at the origin. OnMessage uses it as the tap target for scrolling.
		uiAll = new CUiEmpty(CGV.wGame, 600); Add(uiAll, 0, 0);
		
		pixelBuffer = new int[abmpBack[0].getWidth()*abmpBack[0].getHeight()];
	}

	@Override
	public void OnMessage(Point ptMsgPos, int nMsgId, int nParam1, int nParam2)
	{
		super.OnMessage(ptMsgPos, nMsgId, nParam1, nParam2);
		
		// A tap only starts a scroll when no scroll is running and the content is at least one
		// page tall. The release clears the focus, so the pressed area is the previous focus.
		if (!isMove && nMsgId==-1 && uiFocusPre==uiAll && hAll>=hPage) 
		{
			// At the top the direction is forced down and at the bottom it is forced up; anywhere
			// else the previous direction is kept.
			if (yTop==0) isDown = true;
			else if (yTop+hPage>=hAll) isDown = false;
			
			if (isDown) 
			{
				// Moves a full page when another full page still lies below, otherwise only the
				// remainder. Example: hAll=1000, hPage=400 and yTop=0 give 400; then yTop=400
				// gives 1000-800=200. The duration scales with distance, so 200 px takes 500 units
				// against 1000 for a full page. yTop itself changes only when OnPaint finishes the
				// animation.
				if (yTop+hPage <= hAll-hPage) 
					hMove = hPage;
				else hMove = hAll-(yTop+hPage);
				ctimeMove.Set(0, hMove*1000/hPage);
			}
			else 
			{
				// Going up, a full page is used while yTop is at least a page, otherwise just
				// yTop. For example, yTop=200 moves 200 and lands at 0.
				if (yTop-hPage >= 0) 
					hMove = hPage;
				else hMove = yTop;
				ctimeMove.Set(0, hMove*1000/hPage);
			}
			isMove = true; 		
		}
	}
	
	@Override
	public void SetEnable(boolean isEnable)
	{
		super.SetEnable(isEnable);
	}
	
	
	
	/**
	 * Scroll state is reset on every call. Cached data is rebuilt only when the id changes.
	 * idCardSet is stored before the null checks below, so a repeat call with the same id returns
	 * early even when those checks returned without building data.
	 */
	public void SetData(int id)
	{
		yTop = 0;
		isMove = false;
		isDown = true;
		if (idCardSet != id)
		{
			idCardSet = id;
		}
		else return;
		
		if (CGV.sysData.a_mcard[idCardSet]==null) return;
		
		CMcard c = CGV.sysData.a_mcard[idCardSet];
		int i, j, k, n, u;
		byte ab[];
		String s, s1;
		
		if (c.detail==null) return;
		
		// The card's own set. Its an_id list is scanned for lettered sibling numbers further down.
		set = CGV.sysData.a_mset[c.sets_id_match];
		
		aidSameName[0] = id;
		cntSameName = 1;
		
		n = CGV.sysData.a_mcard.length;
		// Collects cards whose detail is the same object (reference equality), one per set. A
		// candidate is dropped when any collected card already has its sets_id_match.
		for (i=0; i<n; i++)
		{
			if (CGV.sysData.a_mcard[i]==null) continue;
			if (i==id) continue;
			if (CGV.sysData.a_mcard[i].detail==c.detail)
			{
				for (j=cntSameName-1; j>=0; j--)
				{
					if (CGV.sysData.a_mcard[aidSameName[j]].sets_id_match==CGV.sysData.a_mcard[i].sets_id_match) break;
				}
				if (j>=0) continue;
				
				aidSameName[cntSameName++] = i;
			}
		}

		// Orders slots 1 and up by the set's year string, highest first, while slot 0 stays the
		// shown card. The comparison is lexicographic, so equal-length years sort numerically
		// ("2003" before "1999").
		for (i=1; i<cntSameName-1; i++)
		{
			for (j=i+1; j<cntSameName; j++)
			{
				if (CGV.sysData.a_mset[CGV.sysData.a_mcard[aidSameName[j]].sets_id_match].strYear.compareTo(CGV.sysData.a_mset[CGV.sysData.a_mcard[aidSameName[i]].sets_id_match].strYear) > 0)
				{
					k = aidSameName[j]; aidSameName[j] = aidSameName[i]; aidSameName[i] = k;
				}
			}
		}

		// Reduces the rarity text to a short code. Text inside the first parentheses wins ("Rare
		// (R)" gives "R", or everything after "(" if no ")" follows). Otherwise a leading C, R, U
		// or M is kept alone ("Common" gives "C"). "Token" is left as is.
		str_rarity = CGV.GetDataStringShow(c.rarity);
		if (str_rarity.compareTo("Token") != 0) 
		{
			n = str_rarity.indexOf("(");
			if (n>0) 
			{
				k = str_rarity.indexOf(")");
				if (k>0) str_rarity = str_rarity.substring(n+1, k);
				else str_rarity = str_rarity.substring(n+1);
			}
			else if (str_rarity.indexOf("C")==0 || str_rarity.indexOf("R")==0 || str_rarity.indexOf("U")==0 || str_rarity.indexOf("M")==0)
			{
				str_rarity = str_rarity.substring(0, 1);
			}
		}
		
		// Row 0 starts as the shown card. Siblings are searched only when its number ends in a
		// byte >= 0x61.
		aidCard[0] = id;
		cntCardId = 1;
		for (i=1; i<5; i++) aidCard[i] = -1;
		if (c.no!=null)
		{
			if (c.no[c.no.length-1]>=0x61)
			{
				for (i=0; i<1000; i++)
				{
					// The set's id list ends at the first negative entry or after 1000 entries.
					// The search stops once five rows are filled.
					if (set.an_id[i]<0) break;
					if (set.an_id[i]==idCardSet) continue;
					
					ab = CGV.sysData.a_mcard[set.an_id[i]].no;
					if (ab==null) continue;
					if (ab.length != c.no.length) continue;
					
					// k reaches length-1 only if every byte but the last matches. For example,
					// "12a" pairs with "12b" but not with "13b" or "12".
					for (k=0; k<ab.length-1; k++) if (ab[k] != c.no[k]) break;
					if (k>=ab.length-1 && ab[ab.length-1] >= 0x61)
					{
						aidCard[cntCardId++] = set.an_id[i];
						if (cntCardId>=5) break;
					}
				}
			}
		}

		
		// Sorts the row ids ascending, so the shown card need not end up in row 0.
		for (i=0; i<cntCardId-1; i++)
			for (k=i; k<cntCardId; k++)
			if (aidCard[i]>aidCard[k])
			{
				u = aidCard[k]; aidCard[k] = aidCard[i]; aidCard[i] = u;
			}
		
		
		// When the name splits on "/" into exactly one part per row, each row gets its part plus
		// the full name in id order. For example, "A/B" over two rows gives "A (A/B)" and "B
		// (A/B)". Otherwise every row shows the full name.
		String str_name = new String(c.detail.name);
		for (i=0; i<cntCardId; i++) astr_name[i] = str_name;		
		if (str_name.indexOf("/") > 0)
		{
			String as[] = str_name.split("/");
			if (as.length==cntCardId)
			{
				for (i=0; i<cntCardId; i++)
				{
					astr_name[i] = as[i]+" ("+str_name+")";
				}
			}
		}

		
		// Declared outside the loop. When the switch below hits its default, a row keeps the
		// previous row's tints, or this grey for the first row.
		int crCardBackLNow = 0xd0d0d0, crCardBackRNow = 0xd0d0d0;
		for (u=0; u<5; u++)
		{
			if (aidCard[u] <= 0) break;
			
			c = CGV.sysData.a_mcard[aidCard[u]];
			
			// Loyalty is shown as "[x]", otherwise as "power/toughness", otherwise as an empty
			// string.
			if (c.detail.loyalty != null)
			{
				astr_pt[u] = new String(c.detail.loyalty);
				astr_pt[u] = String.format("[%s]", astr_pt[u]);				
			}
			else
			{
				if (c.detail.power==null)
				{
					astr_pt[u] = "";
				}
				else
				{
					s1 = new String(c.detail.toughness);
					astr_pt[u] = new String(c.detail.power);
					astr_pt[u] += "/"+s1;
				}
			}

			astr_ctext[u] = (c.detail.ctext != null) ? new String(c.detail.ctext) : "";
			astr_cost[u] = (c.detail.cost != null) ? new String(c.detail.cost) : "";

			astr_artist[u] = CGV.GetDataStringShow(c.artist);

			// Token types join type_1 and type_2 with a dash. Other types append only one subtype,
			// and type_2 is preferred over type_1.
			if (CGV.GetDataStringShow(c.detail.type).toLowerCase().compareTo("token") == 0)
			{
				if (c.detail.type_1>0 && c.detail.type_2>0)
					astr_type[u] = CGV.GetDataStringShow(c.detail.type_1) + " – " + CGV.GetDataStringShow(c.detail.type_2);
				else if (c.detail.type_1>0)
					astr_type[u] = CGV.GetDataStringShow(c.detail.type_1);
				else if (c.detail.type_2>0)
					astr_type[u] = CGV.GetDataStringShow(c.detail.type_2);
				else astr_type[u] = "";
			}
			else
			{
				if (c.detail.type_2>0)
					astr_type[u] = CGV.GetDataStringShow(c.detail.type) + " – " + CGV.GetDataStringShow(c.detail.type_2);
				else if (c.detail.type_1>0)
					astr_type[u] = CGV.GetDataStringShow(c.detail.type) + " – " + CGV.GetDataStringShow(c.detail.type_1);
				else
					astr_type[u] = CGV.GetDataStringShow(c.detail.type);
			}

			if (c.detail.color==null)
			{
				astr_color[u] = "";
			}
			else
			{
				// Colour letters are always gathered in B, G, R, U, W order. With no cost and a
				// '-' colour they come from {X} symbols in the text. With a '-' colour and a cost
				// they come from the cost letters.
				if (astr_cost[u].length()==0 && c.detail.color[0]=='-')
				{
					astr_color[u] = "";
					if (astr_ctext[u].indexOf("{B}") >= 0) astr_color[u] += "B";
					if (astr_ctext[u].indexOf("{G}") >= 0) astr_color[u] += "G";
					if (astr_ctext[u].indexOf("{R}") >= 0) astr_color[u] += "R";
					if (astr_ctext[u].indexOf("{U}") >= 0) astr_color[u] += "U";
					if (astr_ctext[u].indexOf("{W}") >= 0) astr_color[u] += "W";
				}
				else
				{
					if (c.detail.color[0] != '-') astr_color[u] = new String(c.detail.color);
					else
					{
						astr_color[u] = "";
						if (astr_cost[u].indexOf('B') >= 0) astr_color[u] += "B";
						if (astr_cost[u].indexOf('G') >= 0) astr_color[u] += "G";
						if (astr_cost[u].indexOf('R') >= 0) astr_color[u] += "R";
						if (astr_cost[u].indexOf('U') >= 0) astr_color[u] += "U";
						if (astr_cost[u].indexOf('W') >= 0) astr_color[u] += "W";
						// Two or more letters become "Gold" unless there are exactly two and the
						// cost has a '/'. For example, "{2}{B}{G}" gives "BG", then "Gold";
						// "{B/G}" keeps "BG"; "{1}{W}" gives "W".
						if ((astr_color[u].length()!=2 || astr_cost[u].indexOf('/') < 0) && astr_color[u].length()>=2)
							astr_color[u]="Gold";
					}
				}
			}
			
			// This is a reference comparison, so only the "Gold" literal assigned above matches.
			// Colour strings copied from card data go to the switch instead.
			if (astr_color[u]=="Gold") crCardBackLNow = crCardBackRNow = 0xd0c062;
			else
			{
				// Single-letter colours and their 2x and P variants give one tint on both sides.
				// Two-letter pairs 16 to 25 give different left and right tints for a two-tone
				// gradient.
				switch (GetCostBmpIdx(astr_color[u]))
				{
					case 1: case 6: case 11: crCardBackLNow = crCardBackRNow = 0xc0c0c0; break;
					case 2: case 7: case 12: crCardBackLNow = crCardBackRNow = 0xb0ffc0; break;
					case 3: case 8: case 13: crCardBackLNow = crCardBackRNow = 0xffb0b0; break;
					case 4: case 9: case 14: crCardBackLNow = crCardBackRNow = 0xb0e0ff; break;
					case 5: case 10: case 15: crCardBackLNow = crCardBackRNow = 0xf0f0d0; break;
					
					case 16: crCardBackLNow=0xb0b0b0; crCardBackRNow=0xb0ffc0; break;
					case 17: crCardBackLNow=0xb0b0b0; crCardBackRNow=0xffb0b0; break;
					case 18: crCardBackLNow=0xb0e0ff; crCardBackRNow=0xb0b0b0; break;
					case 19: crCardBackLNow=0xf0f0d0; crCardBackRNow=0xb0b0b0; break;
					case 20: crCardBackLNow=0xffb0b0; crCardBackRNow=0xb0ffc0; break;
					case 21: crCardBackLNow=0xb0ffc0; crCardBackRNow=0xb0e0ff; break;
					case 22: crCardBackLNow=0xb0ffc0; crCardBackRNow=0xf0f0d0; break;
					case 23: crCardBackLNow=0xb0e0ff; crCardBackRNow=0xffb0b0; break;
					case 24: crCardBackLNow=0xffb0b0; crCardBackRNow=0xf0f0d0; break;
					case 25: crCardBackLNow=0xf0f0d0; crCardBackRNow=0xb0e0ff; break;
					default: break;
				}
			}
			
			// The whole bitmap is rewritten only when a tint changed since the last SetData.
			if (acrCardBackL[u]!=crCardBackLNow || acrCardBackR[u]!=crCardBackRNow)
			{
				acrCardBackL[u] = crCardBackLNow;
				acrCardBackR[u] = crCardBackRNow;
				
				int w = abmpBack[u].getWidth();
				int h = abmpBack[u].getHeight();
				abmpBack[u].getPixels(pixelBuffer, 0, w, 0, 0, w, h);

				for (j=0; j<w; j++)
				{
					// n is the mix position from 0 (all left) to w (all right). The first 100
					// columns stay pure left and the last 99 stay pure right. For example, with
					// w=500, column 250 gives 150*500/300=250, an even mix.
					if (j<100) n=0;
					else if (j>w-100) n=w-1;
					else n=(j-100)*w/(w-200);
					
					// gradient from the left to the right colour, red in the low byte and blue in bits 16-23
					int crPixel = 0xff000000 + (((acrCardBackL[u] & 0xff0000)>>16)*(w-n)+((acrCardBackR[u] & 0xff0000)>>16)*n)/w + ((((acrCardBackL[u] & 0x00ff00))*(w-n)+((acrCardBackR[u] & 0x00ff00))*n)/w & 0x00ff00) + ((((acrCardBackL[u] & 0x0000ff))*(w-n)+((acrCardBackR[u] & 0x0000ff))*n)/w << 16);
					
					// Every pixel in column j gets the same colour, so the gradient is purely
					// horizontal.
					for (k=0; k<h; k++) pixelBuffer[j+w*k] = crPixel;
				}
				// copyPixelsFromBuffer copies the ints as raw bitmap memory rather than as ARGB
				// colours, which is why crPixel is packed in a different channel order.
				abmpBack[u].copyPixelsFromBuffer(IntBuffer.wrap(pixelBuffer));
				
			}

			// Base height is three title bars plus three gaps: 21*3+5*3=78. Text lines and the
			// printing list are added below.
			ahMiddle[u] = hTitle*3 + hSpace*3;

			if (astr_ctext[u].length()==0) astr_ctext[u] = "(no text)";
			astr_ctext[u] = astr_ctext[u].replaceAll("\n", "\n\n");
			
			// cost symbols in the text become a "!!!!" marker, the symbols go to aastrCut_ctextCost
			if (astr_ctext[u].indexOf("{")>=0)
			{
				// Example: "Pay {2}{G}: draw" becomes "Pay !!!!!!!!: draw", with costs "2" and
				// "{G}". Digits (100+value) and X to Z (200+) are stored bare, so ShowCost draws
				// them as plain leading text. Icon symbols keep their braces so ShowCost looks
				// them up as symbols. Unknown symbols stay in the text with their "{" restored.
				String as_s[] = astr_ctext[u].split("\\{");
				i = 0; s="";
				for (String s0: as_s)
				{
					n = s0.indexOf("}"); 
					if (n<0) s += s0;
					else 
					{
						s1 = s0.substring(0, n);
						j = GetCostBmpIdx(s1.replace("/", ""));
						if (s1.length()==1)
						{
							if ('0'<=s1.charAt(0) && s1.charAt(0)<='9') j = s1.charAt(0)-'0'+100;
							else if ('X'<=s1.charAt(0) && s1.charAt(0)<='Z') j = s1.charAt(0)-'X'+200;
						}
						else if (s1.length()==2 && '0'<=s1.charAt(0) && s1.charAt(0)<='9' && '0'<=s1.charAt(1) && s1.charAt(1)<='9')
							j = (s1.charAt(0)-'0')*10+100+(s1.charAt(1)-'0');
							
						if (j<0) s += "{"+s0;
						else
						{
							s += "!!!!"+s0.substring(n+1);
						  
							if (j >= 100) aastrCut_ctextCost[u][i++] = s1;
							else aastrCut_ctextCost[u][i++] = "{"+s1+"}";
						}
					}
				}

				if (s.length()>0) astr_ctext[u] = s;
			}
			
			// Each pass takes as many characters as fit in 450 px, then skips one more through the
			// loop's k++. OnPaint steps with the same count+1, so both loops must stay in sync.
			int nWidth = 450;
			n = astr_ctext[u].length();
			for (i=k=0, j=0; k<n; k++, i++)
			{
				aanCut_ctext[u][j] = CGV.GetStringShowCnt(astr_ctext[u].substring(k), aTxtShow[0].m_pntShow, nWidth);
				ahMiddle[u] += (aanCut_ctext[u][j]>0) ? 21 : 10;
				k += aanCut_ctext[u][j];
				j++;
			}
			
			// The last row reserves 42 px per printing minus 21; for example, 3 printings add 105.
			// OnPaint subtracts the same amount to place that row's bottom bar above the list.
			if (u==cntCardId-1) ahMiddle[u] += cntSameName*42-21;
		}
		
		
		
		// Starts at 29 and adds ahMiddle+23 per row, the same step OnPaint uses between rows. For
		// example, one row with ahMiddle 200 gives 252.
		hAll = hFrame*2-5;
		for (u=0; u<5; u++)
		{
			if (aidCard[u] <=0) break;
			hAll += ahMiddle[u]+hFrame*2-11;
		}
		hPage = CGV.hGame - 110;
	}

	/**
	 * Matches exact uppercase strings. Pairs accept either letter order, "T" gives 26, and
	 * anything else gives -1. Callers remove '/' first, and ShowCost also uppercases.
	 */
	public int GetCostBmpIdx(String str_cost)
	{
		return (str_cost.compareTo("B")==0) ? 1 : 
				(str_cost.compareTo("G")==0) ? 2 : 
				(str_cost.compareTo("R")==0) ? 3 :
				(str_cost.compareTo("U")==0) ? 4 : 
				(str_cost.compareTo("W")==0) ? 5 : 
				(str_cost.compareTo("2B")==0) ? 6 : 
				(str_cost.compareTo("2G")==0) ? 7 :
				(str_cost.compareTo("2R")==0) ? 8 :
				(str_cost.compareTo("2U")==0) ? 9 : 	
				(str_cost.compareTo("2W")==0) ? 10 : 
				(str_cost.compareTo("BP")==0) ? 11 : 
				(str_cost.compareTo("GP")==0) ? 12 :
				(str_cost.compareTo("RP")==0) ? 13 :
				(str_cost.compareTo("UP")==0) ? 14 : 	
				(str_cost.compareTo("WP")==0) ? 15 : 
				((str_cost.compareTo("BG")==0 || str_cost.compareTo("GB")==0) ? 16 :
				((str_cost.compareTo("BR")==0 || str_cost.compareTo("RB")==0) ? 17 :
				((str_cost.compareTo("BU")==0 || str_cost.compareTo("UB")==0) ? 18 :
				((str_cost.compareTo("BW")==0 || str_cost.compareTo("WB")==0) ? 19 :
				((str_cost.compareTo("GR")==0 || str_cost.compareTo("RG")==0) ? 20 :  
				((str_cost.compareTo("GU")==0 || str_cost.compareTo("UG")==0) ? 21 :  
				((str_cost.compareTo("GW")==0 || str_cost.compareTo("WG")==0) ? 22 :  
				((str_cost.compareTo("RU")==0 || str_cost.compareTo("UR")==0) ? 23 : 	
				((str_cost.compareTo("RW")==0 || str_cost.compareTo("WR")==0) ? 24 :
				((str_cost.compareTo("UW")==0 || str_cost.compareTo("WU")==0) ? 25 : 
				(str_cost.compareTo("T")==0 ? 26 : -1)))))))))));
	}
	
	/**
	 * Draws a cost string as 16-px icons. With isShowRight, x is the right edge and the return
	 * value is the icon count; otherwise icons start at x and the return value is 0.
	 */
	public int ShowCost(String str_show, int x, int y, boolean isShowRight)
	{
		String as_s[] = str_show.toUpperCase().split("\\{"), s; 
		int i, j, k, n = 0;
		byte ab[];


		if (isShowRight)
		{
			// Bare leading text counts one icon per character, with two adjacent digits counted as
			// one. Each braced segment counts one. Example: "{2}{G}{G}" gives 3, so x moves back
			// 64 and the icons land at x-48, x-32 and x-16.
			for (i=0, n=0; i<as_s.length; i++)
			{
				ab = as_s[i].replace("}", "").replace("/", "").getBytes();
				if (i>0) { n++; continue; }
				
				for (j=0; j<ab.length; j++)
				{
					n++;
					if ('0'<=ab[j] && ab[j]<='9' && j+1 < ab.length && '0'<=ab[j+1] && ab[j+1]<='9') j++;
				}
			}	
			x -= (n+1)*16; 
		}
		else x -= 16;
		
		for (i=0; i<as_s.length; i++)
		{
			s = as_s[i].replace("}", "").replace("/", ""); ab = s.getBytes();
			// Braced segments: a single digit is drawn on the blank icon. Any other segment
			// without a known icon, such as "10", gets the blank icon with a question mark.
			if (i>0) 
			{
				x += 16; 
				if (s.length()==1 && '0'<=ab[0] && ab[0]<= '9')
				{
					CGV.cv.drawBitmap(aBmpCost[0], x, y, null);
					CGV.cv.drawText(String.format("%c", ab[0]), x, y+15, aTxtShow[4].m_pntShow);
				}
				else
				{					
					if ((j = GetCostBmpIdx(s))<0)
					{
						CGV.cv.drawBitmap(aBmpCost[0], x, y, null);
						CGV.cv.drawText("？", x, y+15, aTxtShow[4].m_pntShow);
					}
					else
						CGV.cv.drawBitmap(aBmpCost[j], x, y, null);
				}
				
				continue;
			}

			// Bare leading text is drawn one character per icon. Two adjacent digits share one
			// icon in the smaller paint.
			for (j=0; j<ab.length; j++)
			{
				x += 16;
				if ('X'<=ab[j] && ab[j]<='Z')
				{
					CGV.cv.drawBitmap(aBmpCost[0], x, y, null);
					CGV.cv.drawText(String.format("%c", ab[j]), x+3, y+12, aTxtShow[4].m_pntShow);
				}
				else if ('0'<=ab[j] && ab[j]<='9')
				{
					CGV.cv.drawBitmap(aBmpCost[0], x, y, null);
					if (j+1 < ab.length && '0'<=ab[j+1] && ab[j+1]<='9') 
					{
						CGV.cv.drawText(String.format("%c", ab[j]), x, y+12, aTxtShow[5].m_pntShow);
						CGV.cv.drawText(String.format("%c", ab[j+1]), x+5, y+12, aTxtShow[5].m_pntShow);
						j++;
					}
					else CGV.cv.drawText(String.format("%c", ab[j]), x+3, y+12, aTxtShow[4].m_pntShow);
				}
				else
				{					
					if ((k = GetCostBmpIdx(String.format("%c", ab[j])))<0)
					{
						CGV.cv.drawBitmap(aBmpCost[0], x, y, null);
						CGV.cv.drawText("？", x, y+15, aTxtShow[4].m_pntShow);
					}
					else
						CGV.cv.drawBitmap(aBmpCost[k], x, y, null);
				}
			}
		}

		return n;
	}

	@Override
	public void OnPaint(Point ptPaint)
	{
		String s, s2;
		// Rows are drawn relative to ptShow, which scrolling shifts upward.
		final Point ptShow = new Point(ptPaint.x + m_ptPos.x, ptPaint.y + m_ptPos.y);
		int i, k, m, n=0, y, nCost;
		
		// An id of 0 is treated as having no data, the same as an empty slot.
		if (idCardSet == 0 || CGV.sysData.a_mcard[idCardSet]==null)
		{
			super.OnPaint(ptPaint);
			
			CGV.cv.drawText("No Data", ptShow.x+240, ptShow.y + 135, aTxtShow[6].m_pntShow);
			
			return;
		}
		
		// Interpolates the offset from the elapsed time. For example, yTop=400, hMove=200, set
		// time 500 and t=250 give 500. When t equals the set time, yTop is committed and clamped
		// to 0 to hAll-hPage.
		if (isMove)
		{
			int t = ctimeMove.Get();
			int y1;
			
			if (isDown) y1 = yTop + hMove*t/ctimeMove.GetSetTime();
			else y1 = yTop - hMove*t/ctimeMove.GetSetTime();
			ptShow.y -= y1;
			if (t==ctimeMove.GetSetTime()) 
			{
				yTop = y1;
				if (yTop<0) yTop=0;
				if (yTop>hAll-hPage) yTop = hAll-hPage;
				isMove = false; 
			}
		}	
		else ptShow.y -= yTop;
		
		super.OnPaint(ptPaint);
		
		for (int u=0; u<5; u++)
		{
			if (aidCard[u] <=0) break;
			
			// yt1 is the name and cost bar, yt2 the type and rarity bar, and yt3 the year, artist
			// and number bar. In the last row, yt3 sits above the printing list.
			int yt1 = ptShow.y + hFrame;
			int yt2 = ptShow.y + hFrame + hTitle + hSpace;
			int yt3;
			if (u<cntCardId-1)
				yt3 = ptShow.y + hFrame + ahMiddle[u] - hTitle;
			else
				yt3 = ptShow.y + hFrame + ahMiddle[u] - hTitle - (cntSameName*42-21);
			
			rowCard = CGV.sysData.a_mcard[aidCard[u]];
			set0 = CGV.sysData.a_mset[rowCard.sets_id_match];

			// A year of "0" is shown as empty.
			str_year = (set0.strYear.compareTo("0")==0) ? "" : set0.strYear;
			
			mtx.reset();
			// Each stretched piece is scaled vertically by its target height divided by 10.
			mtx.postScale(1, ahMiddle[u]/10f);
			mtx.postTranslate(ptShow.x+7, yt1);
			CGV.cv.drawBitmap(abmpBack[u], mtx, null);
			
			mtx.reset();
			mtx.postScale(1, hTitle/10f);
			mtx.postTranslate(ptShow.x+7, yt1);
			CGV.cv.drawBitmap(bmpBackT, mtx, null);
	
			mtx.reset();
			mtx.postScale(1, hTitle/10f);
			mtx.postTranslate(ptShow.x+7, yt2);
			CGV.cv.drawBitmap(bmpBackT, mtx, null);
	
			mtx.reset();
			mtx.postScale(1, hTitle/10f);
			mtx.postTranslate(ptShow.x+7, yt3);
			CGV.cv.drawBitmap(bmpBackT, mtx, null);
		
			if (u==cntCardId-1)
			{
				for (i=1; i<cntSameName; i++)
				{
					// Extra bars for printings 1 and up are placed every 42 px and skipped once
					// their y passes 800.
					if (i*42+yt3 > 800) continue;
					
					mtx.reset();
					mtx.postScale(1, hTitle/10f);
					mtx.postTranslate(ptShow.x+7, i*42+yt3);
					CGV.cv.drawBitmap(bmpBackT, mtx, null);
				}
			}
		
			CGV.cv.drawBitmap(aBmpLight[0], ptShow.x, ptShow.y, null);
			mtx.reset();
			mtx.postScale(1, (ahMiddle[u]-3-2)/10f);
			mtx.postTranslate(ptShow.x, ptShow.y+20);
			CGV.cv.drawBitmap(aBmpLight[1], mtx, null);
			CGV.cv.drawBitmap(aBmpLight[2], ptShow.x, ptShow.y+20+ahMiddle[u]-3-2, null);
			
			// frame_color 1 or 2 picks that frame set; any other value uses set 0.
			int cr = 0;
			if (rowCard.frame_color==1) cr = 1;
			else if (rowCard.frame_color==2) cr = 2;
			CGV.cv.drawBitmap(aaBmpFrame[cr][0], ptShow.x, ptShow.y, null);
			mtx.reset();
			mtx.postScale(1, (ahMiddle[u]-3-2)/10f);
			mtx.postTranslate(ptShow.x, ptShow.y+20);
			CGV.cv.drawBitmap(aaBmpFrame[cr][1], mtx, null);
			CGV.cv.drawBitmap(aaBmpFrame[cr][2], ptShow.x, ptShow.y+20+ahMiddle[u]-3-2, null);

			if (u==cntCardId-1)
			{
				for (i=1; i<cntSameName; i++)
				{
					if (i*42+yt3 > 800) continue;
					
					currentCard = CGV.sysData.a_mcard[aidSameName[i]];
					cr = 0;
					if (currentCard.frame_color==1) cr = 1;
					else if (currentCard.frame_color==2) cr = 2;
					
					mtx.reset();
					mtx.postScale(1, hTitle*2/10f);
					// Each printing line gets a frame middle slice two title bars tall, in that
					// printing's own frame colour.
					mtx.postTranslate(ptShow.x, i*42+yt3);
					CGV.cv.drawBitmap(aaBmpFrame[cr][1], mtx, null);
				}
			}

			n=ShowCost(astr_cost[u], ptShow.x+462, yt1+3, true);
			
			
			// The name gets 450 px minus 16 per cost icon. If it does not fit, it is refitted to
			// 20 px less and ".." is appended. For example, 3 icons give 402, then 382.
			i = CGV.GetStringShowCnt(astr_name[u], aTxtShow[0].m_pntShow, 450-n*16);
			if (i==astr_name[u].length()) s = astr_name[u];
			else 
			{
				i = CGV.GetStringShowCnt(astr_name[u], aTxtShow[0].m_pntShow, 430-n*16);
				s = astr_name[u].substring(0, i)+"..";
			}
			
			// White text is used only when the colour contains B and both tints are the single-B
			// grey; the same test picks bmpArt1 and the white right-side paints below.
			final Paint pnt = (astr_color[u].indexOf("B") >= 0 && acrCardBackL[u]==0xc0c0c0 && acrCardBackR[u]==0xc0c0c0) ? aTxtShow[1].m_pntShow : aTxtShow[0].m_pntShow;
			CGV.cv.drawText(s, ptShow.x+18, yt1+17, pnt);
			CGV.cv.drawText(str_year, ptShow.x+18, yt3+17, pnt);
			
			// n is the year width plus 2, or 42 with no year. The artist icon and artist text are
			// placed after it.
			if (str_year.length()>0)
				n = (int)aTxtShow[0].m_pntShow.measureText(str_year)+2;
			else n = 42;
				
			if (astr_color[u].indexOf("B") >= 0 && acrCardBackL[u]==0xc0c0c0 && acrCardBackR[u]==0xc0c0c0)
				CGV.cv.drawBitmap(bmpArt1, ptShow.x+15+n, yt3+4, null);
			else
				CGV.cv.drawBitmap(bmpArt0, ptShow.x+15+n, yt3+4, null);

				
			// The set number shows as "no/max" when the set uses numbers and a maximum is known.
			// Otherwise it is a single space.
			if (set0.is_no && rowCard.no!=null) 
			{
				if (rowCard.no_max>0)
					s2 = String.format("%s/%d", new String(rowCard.no), rowCard.no_max);
				else
					s2 = new String(rowCard.no);
			}
			else s2 = " ";
			int nWidthSetNo = (int)aTxtShow[0].m_pntShow.measureText(s2);
			int nWidthPT = (int)aTxtShow[0].m_pntShow.measureText(astr_pt[u]);
			// An empty power/toughness still reserves 45 px.
			if (nWidthPT==0) nWidthPT = 45;
			
			// The artist gets what remains of 450 px after the year, icon, set number, a 10-px gap
			// and power/toughness. If truncated, it is refitted 12 px shorter with "..".
			i = CGV.GetStringShowCnt(astr_artist[u], aTxtShow[1].m_pntShow, 450-n-49-nWidthSetNo-10-nWidthPT);
			if (i<astr_artist[u].length())
			{
				s = astr_artist[u].substring(0, CGV.GetStringShowCnt(astr_artist[u], aTxtShow[1].m_pntShow, 450-n-49-nWidthSetNo-10-nWidthPT-12, false))+"..";
			}
			else
			{  
				s = astr_artist[u];
			}
			
			CGV.cv.drawText(s, ptShow.x+18+46+n, yt3+17, pnt);
			n = ptShow.x+18+46+n + (int)aTxtShow[0].m_pntShow.measureText(s)+10;
			CGV.cv.drawText(s2, n, yt3+17, pnt);
			if (astr_color[u].indexOf("B") >= 0 && acrCardBackL[u]==0xc0c0c0 && acrCardBackR[u]==0xc0c0c0)
				CGV.cv.drawText(astr_pt[u], ptShow.x+460, yt3+17, aTxtShow[3].m_pntShow);
			else
				CGV.cv.drawText(astr_pt[u], ptShow.x+460, yt3+17, aTxtShow[2].m_pntShow);
		
			
			if (u==cntCardId-1)
			{			
				// Slot 0 is already shown in the bar above, so this starts at 1. It reuses the
				// `set` field, which SetData assigns again before its own use. Power/toughness is
				// the row's value, not the printing's.
				for (i=1; i<cntSameName; i++)
				{
					if (yt3+4+i*42 > 800) continue;
					
					currentCard = CGV.sysData.a_mcard[aidSameName[i]];
					set = CGV.sysData.a_mset[currentCard.sets_id_match];
					str_year = (set.strYear.compareTo("0")==0) ? "" : set.strYear;

					CGV.cv.drawText(str_year, ptShow.x+18, yt3+17+i*42, pnt);

					if (str_year.length()>0)
						n = (int)aTxtShow[0].m_pntShow.measureText(str_year)+2;
					else n = 42;
						
					if (astr_color[u].indexOf("B") >= 0 && acrCardBackL[u]==0xc0c0c0 && acrCardBackR[u]==0xc0c0c0)
						CGV.cv.drawBitmap(bmpArt1, ptShow.x+15+n, yt3+4+i*42, null);
					else
						CGV.cv.drawBitmap(bmpArt0, ptShow.x+15+n, yt3+4+i*42, null);
						
					if (set.is_no && currentCard.no!=null)
					{
						if (currentCard.no_max>0)
							s2 = String.format("%s/%d", new String(currentCard.no), currentCard.no_max);
						else
							s2 = new String(currentCard.no);		
					}
					else s2 = " ";			

					int nWidthSetNoRow = (int)aTxtShow[0].m_pntShow.measureText(s2);
					nWidthPT = (int)aTxtShow[0].m_pntShow.measureText(astr_pt[u]);
					if (nWidthPT==0) nWidthPT = 45;
					
					String str_artist = CGV.GetDataStringShow(currentCard.artist);
					
					int nWidthArtistMax = 450-n-49-nWidthSetNoRow-10-nWidthPT;
					int nCntArtist = CGV.GetStringShowCnt(str_artist, aTxtShow[1].m_pntShow, nWidthArtistMax);
					if (nCntArtist<str_artist.length())
					{
						s = str_artist.substring(0, CGV.GetStringShowCnt(str_artist, aTxtShow[1].m_pntShow, 450-n-49-nWidthSetNoRow-10-nWidthPT-12, false))+"..";
					}
					else
					{  
						s = str_artist;
					}
					
					CGV.cv.drawText(s, ptShow.x+18+46+n, yt3+17+i*42, pnt);
					n = ptShow.x+18+46+n + (int)aTxtShow[0].m_pntShow.measureText(s)+10;
					
					CGV.cv.drawText(s2, n, yt3+17+i*42, pnt);
					if (astr_color[u].indexOf("B") >= 0 && acrCardBackL[u]==0xc0c0c0 && acrCardBackR[u]==0xc0c0c0)
						CGV.cv.drawText(astr_pt[u], ptShow.x+460, yt3+17+i*42, aTxtShow[3].m_pntShow);
					else
						CGV.cv.drawText(astr_pt[u], ptShow.x+460, yt3+17+i*42, aTxtShow[2].m_pntShow);
				}
			}	

		

			n = astr_ctext[u].length();
			// Mirrors SetData's wrap loop: k advances count+1 per line, and lines step 21 px, or
			// 10 px when empty.
			for (i=k=0, y=-20, nCost=0; k<n; i++)
			{
				if (aanCut_ctext[u][i]==0) y += 10;
				else
				{
					y += 21;
					s = astr_ctext[u].substring(k, k+aanCut_ctext[u][i]);
					if (s.indexOf("!!!!")<0)
						CGV.cv.drawText(s, ptShow.x+18, ptShow.y+hFrame + 17 + hTitle*2 + hSpace*2+y, aTxtShow[0].m_pntShow); 
					else
					{
						// Splitting with -1 keeps empty pieces, so each marker yields one
						// following piece. Each piece after the first is preceded by the next
						// stored cost icon in the 17-px gap left by measureText+17. nCost runs
						// across all lines of the row.
						String as_s[] = s.split("!!!!", -1);
						m = 0;
						for (String s0: as_s)
						{
							CGV.cv.drawText(s0, ptShow.x+18+m, ptShow.y+hFrame + 17 + hTitle*2 + hSpace*2+y, aTxtShow[0].m_pntShow);
							if (m>0)
							{
								ShowCost(aastrCut_ctextCost[u][nCost], ptShow.x+m+1, ptShow.y+hFrame + 3 + hTitle*2 + hSpace*2+y, false);
								nCost++;
							}
							m += aTxtShow[0].m_pntShow.measureText(s0)+17;
						}
					}
				}				
				k += aanCut_ctext[u][i]+1;
			}
			
			
			if (astr_color[u].indexOf("B") >= 0 && acrCardBackL[u]==0xc0c0c0 && acrCardBackR[u]==0xc0c0c0)
				CGV.cv.drawText(str_rarity, ptShow.x+460, yt2+17, aTxtShow[3].m_pntShow);
			else
				CGV.cv.drawText(str_rarity, ptShow.x+460, yt2+17, aTxtShow[2].m_pntShow);
			
			n = (int)aTxtShow[0].m_pntShow.measureText(str_rarity);
			
			// The set icon sits left of the rarity text, raised so its bottom lines up with a
			// 21-px bar.
			if (CGV.a_bmpSetIcon[rowCard.sets_id_match]!=null)
				CGV.cv.drawBitmap(CGV.a_bmpSetIcon[rowCard.sets_id_match], ptShow.x+458-n-CGV.a_bmpSetIcon[rowCard.sets_id_match].getWidth(), yt2-(CGV.a_bmpSetIcon[rowCard.sets_id_match].getHeight()-21), null);
			s = astr_type[u];
			// The type gets 450 px minus the rarity width and 25. When cut, one more character is
			// dropped to make room for "..".
			n = CGV.GetStringShowCnt(s, aTxtShow[0].m_pntShow, 450-n-25, false);
			if (n<s.length()) 
			{
				s = s.substring(0, n-1)+"..";
			}
			CGV.cv.drawText(s, ptShow.x+18, yt2+17, pnt);

			
			if (u==cntCardId-1)
			{
				// Slot 0 is included here, so every printing gets a price line one title bar below
				// its bar. Set names are limited to 220 px.
				for (i=0; i<cntSameName; i++)
				{
					if (yt3+17+hTitle+i*42 > 800) continue;
					
					currentCard = CGV.sysData.a_mcard[aidSameName[i]];
					
					int pl = currentCard.priceL;
					int pf = currentCard.priceF;
				
			   		s = CGV.sysData.a_mset[currentCard.sets_id_match].strName;

					n = CGV.GetStringShowCnt(s, aTxtShow[0].m_pntShow, 200+20, false);
					if (n<s.length()) s = s.substring(0, n-1)+"..";
				   	
					if (CGV.a_bmpSetIcon[currentCard.sets_id_match]!=null)
					{
						CGV.cv.drawBitmap(CGV.a_bmpSetIcon[currentCard.sets_id_match], ptShow.x+18, yt3+hTitle+i*42-(CGV.a_bmpSetIcon[currentCard.sets_id_match].getHeight()-21), null);
					}
					
				  	CGV.cv.drawText(s, ptShow.x+18+25, yt3+17+hTitle+i*42, aTxtShow[0].m_pntShow);
					ShowPrice(pl, ptShow.x+270, yt3+17+hTitle+i*42);
					CGV.cv.drawText("F:", ptShow.x+362, yt3+17+hTitle+i*42, aTxtShow[0].m_pntShow);
					n = (int)aTxtShow[0].m_pntShow.measureText("F:");
					ShowPrice(pf, ptShow.x+360+n+5, yt3+17+hTitle+i*42);
				}
			}
			else
			{
				// Only rows before the last advance, by the same ahMiddle+hFrame*2-11 that SetData
				// adds to hAll.
				ptShow.y += ahMiddle[u]+hFrame*2-11;
			}
		}
		
		picBackTop.m_isShow = true;
		// Drawn last at a fixed, unscrolled position so it covers rows scrolled past the top. It
		// is made visible only for this call.
		picBackTop.OnPaint(new Point(ptPaint.x+m_ptPos.x, ptPaint.y-CGV.hCM));
		picBackTop.m_isShow = false;
	}
	
	
	/**
	 * p is in hundredths, so 1234 shows "$12.34". Values <= 0 show "?", and any value up to 25
	 * shows "$0.25". Each higher tier uses its own paint and shifts left for the longer text, and
	 * 100000 or more shows a capped text.
	 */
	public void ShowPrice(int p, int x, int y)
	{
		if (y>800) return;
		
		int l = p/100, f = p%100;
		String s = String.format("$%d.%02d", l, f);
		if (p<=0)
			CGV.cv.drawText("?", x+33, y, aTxtShow[0].m_pntShow);
		else if (p<=25)
			CGV.cv.drawText("$0.25", x+33-11, y, aTxtShow[12].m_pntShow);
		else if (p<100) 
			CGV.cv.drawText(s, x+33-11, y, aTxtShow[11].m_pntShow);
		else if (p<1000)  
			CGV.cv.drawText(s, x+33-11, y, aTxtShow[10].m_pntShow);
		else if (p<10000) 
			CGV.cv.drawText(s, x+33-22, y, aTxtShow[9].m_pntShow);
		else if (p<100000) 
			CGV.cv.drawText(s, x+33-33, y, aTxtShow[8].m_pntShow);
		else			
			CGV.cv.drawText("999.99↑", x+33-33, y, aTxtShow[7].m_pntShow);
	}

}
