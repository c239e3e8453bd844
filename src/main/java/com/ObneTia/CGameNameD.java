/*
 * Shows one page of name-search matches as a column of buttons and opens the result screen for the
 * tapped one. SetData picks page i and copies that page's card indices from CGameName.aidxData
 * into aidName, disabling the rows that fall past CGameName.cntData. OnPaint draws each card name,
 * shortened to fit, and then overprints the part matching the search text CGameName.strName in
 * green. A tap gathers every card sharing the tapped card's detail, hands that list to CGV and
 * switches to screen 10000.
 */
package com.ObneTia;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;

public class CGameNameD extends CUiBase{

	static String[] astrTypeShow = {"Expansions","Core","Special","Promo","Extra",};

	CUiText		txtShow	= new CUiText(30,Color.BLACK,0);
	CUiText		txtShowG	= new CUiText(30,Color.rgb(0, 128, 0),0);
	
	CUiButton[]	aBtnData	= new CUiButton[CGameSet.pageData];
	
	int	idxName	= -1;
	/**
	 * Card index shown by each row of the current page; -1 marks a row with no entry.
	 */
	int[]	aidName	= new int[CGameSet.pageData];
	int[]	aidCard	= new int[1000];
	
	int	hTitle	= 21;
	int	hSpace	= 5;
	
	Matrix	mtx	= new Matrix();
	public CGameNameD()
	{
		// Rows are stacked 70 pixels apart, starting at y 5.
		for(int i=0;i<CGameSet.pageData;i++)
		{
			aBtnData[i]	= new CUiButton(R.drawable.btn_long0,
					R.drawable.btn_long1,R.drawable.btn_long1,false,true);
			Add(aBtnData[i],10,5+70*i);
		}
	}
	int		hFrame	= 17;
	@Override
	public void OnMessage(Point ptMainPos,  int msg, int x, int y) {
		super.OnMessage(ptMainPos, msg, x, y);
		
		for(int i=0;i<CGameSet.pageData;i++)
		{
			if(CGV.IsMouseDown(aBtnData[i]))
			{
				CMcard mcard	= CGV.sysData.a_mcard[aidName[i]];
				int cnt	= 0;
				// Cards match when their detail is the same object, so every entry pointing to the
				// tapped card's detail is collected in index order.
				for(int j=0;j<CGV.sysData.a_mcard.length;j++)
				{
					if(CGV.sysData.a_mcard[j]!=null
							&&CGV.sysData.a_mcard[j].detail==mcard.detail)
						aidCard[cnt++]	= j;
				}
				
				// Logs the first matching index with kind 2, then publishes the whole list as the
				// result set, starting at its first entry.
				CGameLog.AddResultSave(2, aidCard[0]);
				CGV.aIdResult	= new int[cnt];
				for(int j=0;j<cnt;j++)
					CGV.aIdResult[j]	= aidCard[j];
				CGV.idxResultNow	= 0;
				
				CGV.SetFlagUiNext(10000, 1, 500);
				CGameResult.SetTitle(new String(CGV.sysData.a_mcard[aidName[i]].detail.name));
				return;
			}
		}
	}

	public void SetEnable(boolean isEnable)
	{
		super.SetEnable(isEnable);
	}
	
	public void SetData(int i)
	{
		idxName	= i;
		for(int j=0;j<aBtnData.length;j++)
		{
			// Row j of page i shows entry i*pageData+j; with a page size of 5, page 2 row 3 reads
			// entry 13.
			if(i*CGameName.pageData+j>=CGameName.cntData)
			{
				aidName[j]	= -1;
				aBtnData[j].SetEnable(false);
			}
			else
			{
				aidName[j]	= CGameName.aidxData[i*CGameName.pageData+j];
				aBtnData[j].SetEnable(true);
			}
		}
	}
	
	@Override
	public void OnPaint(Point ptScreenPos) {
		Point ptShow	= new Point(ptScreenPos.x+m_ptPos.x,ptScreenPos.y+m_ptPos.y);
		
		super.OnPaint(ptScreenPos);
		
		for(int i=0;i<CGameSet.pageData;i++)
			if(aidName[i]>0){
				String strName	= new String(CGV.sysData.a_mcard[aidName[i]].detail.name);
				// nLen is how many leading characters fit in 425 pixels; if a 20-character name
				// fits only 15, the first 14 plus ".." are drawn.
				int nLen	= CGV.GetStringShowCnt(strName ,txtShow.m_pntShow,425,false);
				if(nLen==strName.length())
					CGV.cv.drawText(strName,ptShow.x+25,ptShow.y+aBtnData[i].m_ptPos.y+40,txtShow.m_pntShow);
				else
					CGV.cv.drawText(strName.substring(0,nLen-1)+"..",
							ptShow.x+25,ptShow.y+aBtnData[i].m_ptPos.y+40,txtShow.m_pntShow);
				
				// Case-insensitive search for the typed text; the green copy is drawn over the
				// black text on the same baseline.
				int pos	= strName.toLowerCase().indexOf(CGameName.strName.toLowerCase());
				if(pos>=0){
					if(pos==0){
						CGV.cv.drawText(strName.substring(0,CGameName.strName.length()),
								ptShow.x+25,ptShow.y+aBtnData[i].m_ptPos.y+40,txtShowG.m_pntShow);
					}else if(pos>0){
						// The width of the text before the match shifts the green overlay so it
						// lines up over the same letters.
						int chkPos	= (int)txtShow.m_pntShow.measureText(strName.substring(0,pos));
						CGV.cv.drawText(strName.substring(pos,pos+CGameName.strName.length()),
								ptShow.x+25+chkPos,ptShow.y+aBtnData[i].m_ptPos.y+40,txtShowG.m_pntShow);
					}
				}else{
					// Fallback when the plain text does not match: both strings pass through
					// TransSpecialString before searching again.
					String strName2	= CGV.TransSpecialString(strName).toLowerCase();
					String strVal2	= CGV.TransSpecialString(CGameName.strName.toLowerCase()).toLowerCase();
					// Overlay length is the name length minus the difference of the converted
					// lengths; a 10-character name converted to 8 with a 3-character query gives
					// 10-(8-3)=5 characters.
					int val2Len	= strName.length()-(strName2.length()-strVal2.length());
					pos	= strName2.indexOf(strVal2);
					if(pos==0){
						CGV.cv.drawText(strName.substring(0,val2Len),
								ptShow.x+25,ptShow.y+aBtnData[i].m_ptPos.y+40,txtShowG.m_pntShow);
					}else if(pos>0){
						int chkPos	= (int)txtShow.m_pntShow.measureText(strName.substring(0,pos));
						CGV.cv.drawText(strName.substring(pos,pos+val2Len),
								ptShow.x+25+chkPos,ptShow.y+aBtnData[i].m_ptPos.y+40,txtShowG.m_pntShow);
					}
				}
			}
	}
}
