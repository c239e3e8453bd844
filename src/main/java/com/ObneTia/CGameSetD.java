/*
 * Draws one page of up to CGameSet.pageData set entries, each a long button with the set's icon,
 * type label and name. CGameSet calls SetData with a page number; SetData copies that page's set
 * indices from CGameSet.aidxData into aidSet and disables the buttons whose slot holds 0. OnPaint
 * draws directly on CGV.cv over the buttons. Pressing a button gathers that set's cards into
 * CGV.aIdResult and switches to the results screen, titled with the set name.
 */
package com.ObneTia;

import android.graphics.Matrix;
import android.graphics.Point;

public class CGameSetD extends CUiBase {
	CUiText[] aTxtShow = new CUiText[3];
	CUiButton [] aBtnData = new CUiButton[CGameSet.pageData];
	
	int idxSet = -1;
	int [] aidSet = new int[CGameSet.pageData];
	/**
	 * Scratch list of matching card indices, filled from 0 on each press and then copied out at
	 * its exact length.
	 */
	int [] aidCard = new int[1000];
	
	/**
	 * Indexed by a set's type, so types 0 to 4 map to these labels.
	 */
	static String[] astrTypeShow = new String[]{"Expansions", "Core", "Special", "Promo", "Extra"};
	
	int hTitle = 21;
	int hSpace = 5;

	Matrix mtx = new Matrix();
	int hFrame = 17;
	public CGameSetD() {
		for ( int i=0; i<CGameSet.pageData; i++ ){
			aBtnData[i] = new CUiButton(R.drawable.btn_long0, R.drawable.btn_long1, R.drawable.btn_long1, false, true);
			// Buttons sit 75 apart starting at y 5: button 0 is at 5 and button 7 at 530.
			Add(aBtnData[i], 20/2, i*(130+20)/2+5);
		}
		
		aTxtShow[0] = new CUiText(20, 0xFF000000, 2);
		aTxtShow[1] = new CUiText(30, 0xFF000000, 0);
		aTxtShow[2] = new CUiText(24, 0xFF000000, 0);
	}
	
	@Override
	public void OnMessage(Point pt, int msg, int wParam, int lParam) 
	{
		super.OnMessage(pt, msg, wParam, lParam);

		int cntCard = 0;
		for ( int i=0; i<CGameSet.pageData; i++ ){
			if ( CGV.IsMouseDown(aBtnData[i])==true ){
				int j;
				// A card belongs to the pressed set when its sets_id_match equals the set's index,
				// and it is kept only when it has no number or the last byte of its number is at
				// most 'a'.
				for ( j=0; j<CGV.sysData.a_mcard.length; j++ ){
					if ( CGV.sysData.a_mcard[j]!=null &&
						CGV.sysData.a_mcard[j].sets_id_match==aidSet[i] &&
						(CGV.sysData.a_mcard[j].no==null || CGV.sysData.a_mcard[j].no[CGV.sysData.a_mcard[j].no.length-1]<='a') ){
							aidCard[cntCard++] = j;
					}
				}

				CGameLog.AddResultSave(1, aidSet[i]);
				
				// The result array is replaced rather than reused, and the view starts from its
				// first card.
				CGV.aIdResult = new int[cntCard];
				for ( j=0; j<cntCard; j++ ){
					CGV.aIdResult[j] = aidCard[j];
				}
				CGV.idxResultNow = 0;
				
				CGV.SetFlagUiNext(10000, 1, 500);
				CGameResult.SetTitle(CGV.sysData.a_mset[aidSet[i]].strName);
				// Only the first pressed button is handled for each message.
				return ;
			}
		}
	}
	
	@Override
	public void SetEnable(boolean isEnable)
	{
		super.SetEnable(isEnable);
	}
	
	public void SetData(int id)
	{
		idxSet = id;
		for ( int i=0; i<CGameSet.pageData; i++ ){
			// Page id reads entries pageData*id through pageData*id+7, so page 2 reads
			// aidxData[16..23].
			aidSet[i] = CGameSet.aidxData[CGameSet.pageData*id+i];
			
			// A 0 entry marks an empty slot past the end of the list, so its button is hidden.
			if ( aidSet[i]<=0 )
				aBtnData[i].SetEnable(false);
			else
				aBtnData[i].SetEnable(true);
		}
	}
	
	@Override
	public void OnPaint(Point pt) {
		// Absolute origin of this page, used for raw canvas drawing; the children receive pt
		// through super.OnPaint.
		Point ptShow = new Point(pt.x+m_ptPos.x, pt.y+m_ptPos.y);
		super.OnPaint(pt);
		CMset cmset;
		
		for ( int i=0; i<CGameSet.pageData; i++ ){
			
			if ( aidSet[i]<=0 )
				continue;
			
			// The icon's y is raised by its height minus 21, so icons of any height share the same
			// bottom line.
			if ( CGV.a_bmpSetIcon[aidSet[i]]!=null ){
				CGV.cv.drawBitmap(CGV.a_bmpSetIcon[aidSet[i]],  
						22+ptShow.x, 
						40/2+aBtnData[i].m_ptPos.y+ptShow.y-(CGV.a_bmpSetIcon[aidSet[i]].getHeight()-21), 
						null);
			}
			
			cmset = CGV.sysData.a_mset[aidSet[i]];
			// When the type is negative no label is drawn, and 40 is used as the label's width.
			int wShowTypeEnd=40;
			if ( cmset.type>=0 ){
				wShowTypeEnd = (int)aTxtShow[0].m_pntShow.measureText(astrTypeShow[cmset.type]);
				CGV.cv.drawText(astrTypeShow[cmset.type], 900/2+ptShow.x, 75/2+aBtnData[i].m_ptPos.y+ptShow.y , aTxtShow[0].m_pntShow);
				
			}
			
			// A 60-wide type label, for example, leaves 450-60-50 = 340 for the name.
			int wShowName = 450-wShowTypeEnd-25-25;
			int showNameEnd = CGV.GetStringShowCnt(cmset.strName, 
									aTxtShow[1].m_pntShow,
									wShowName, 
									false);
			// The result equals the name's length when the whole name fits within wShowName at the
			// 30-size paint.
			if ( showNameEnd==cmset.strName.length()){
				CGV.cv.drawText(cmset.strName, 25+25+ptShow.x, 80/2+aBtnData[i].m_ptPos.y+ptShow.y, aTxtShow[1].m_pntShow);
			}else{
				// A name too wide at size 30 is retried at size 24 and drawn 2 higher; if it is
				// still too wide, it is cut to one character fewer than what fits, followed by
				// "..".
				showNameEnd = CGV.GetStringShowCnt(cmset.strName, 
						aTxtShow[2].m_pntShow, 
						wShowName, 
						false);
				
				if ( showNameEnd==cmset.strName.length() )
					CGV.cv.drawText(cmset.strName, 
							25+25+ptShow.x, 
							80/2+aBtnData[i].m_ptPos.y+ptShow.y-2, 
							aTxtShow[2].m_pntShow);
				else
					CGV.cv.drawText(cmset.strName.substring(0, showNameEnd-1)+"..", 
							25+25+ptShow.x, 
							80/2+aBtnData[i].m_ptPos.y+ptShow.y-2, 
							aTxtShow[2].m_pntShow);
			}
		}
		
	}
}
