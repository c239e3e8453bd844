/*
 * Runs a name search over all cards and shows the matches page by page. UpdateData is called from
 * every paint and rereads CGV.cEditText; when the text changes, it rebuilds the static result list
 * aidxData/cntData, sorts it and resets the page scroll. A page change from the scroll or the two
 * arrow buttons loads the new page into the spare of two CGameNameD grids. UpdateBlend then slides
 * that grid in, and OnMessage ignores input meanwhile. OnPaint also shows the text field and
 * raises the keyboard only while flag 2000 is current.
 */
package com.ObneTia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Arrays;

public class CGameName extends CUiBase{
    static int cntData=0;
	static int pageData=8;
    /**
     * Holds a match counter per card index during a search, then the result card indices in its
     * first cntData slots.
     */
    static int[] aidxData=new int[50000];
	static String[] astrType={"Expansions","Core Sets","Special Sets","Promo Cards","Extra"};
	/**
	 * Last searched text. Starting at "-1" makes the first UpdateData rebuild unless the field
	 * holds exactly that.
	 */
	static String strName="-1";
		CUiPic picBack=new CUiPic(R.drawable.back0);
	CUiButton aBtnPage[]=new CUiButton[2];
	CUiPic picBarBack=new CUiPic(R.drawable.bar_back);
	CUiScroll scrPage=new CUiScroll(163,0,100,R.drawable.btn_bar0,R.drawable.btn_bar1,R.drawable.btn_bar1,this);
	CUiText txtPage=new CUiText(30,Color.BLACK,1);
	/**
	 * The two grids alternate: idxGrdNow is shown, and idxGrdPre receives the next page and slides
	 * in.
	 */
	CGameNameD agrd[]=new CGameNameD[2];
	int idxGrdNow=0;
	int idxGrdPre=1;
	int modeBlend=0;
	boolean isBlend=false;
	CTimeHW ctimeBlend=new CTimeHW(0,500);
	int idxNamePre=-1;
	int idxNameNow=-1;
	boolean isNeedReLoad=true;
	int nBarPosSave=-1;
	
	boolean isNeedFocus=false;
	public CGameName()
	{
		CGV.SetFalgGameData(2000,this,true);
		Add(picBack,0,-CGV.hCM+66);
		agrd[0]=new CGameNameD();
		agrd[1]=new CGameNameD();
		Add(agrd[0],0,150);
		Add(agrd[1],0,150);
		Add(picBarBack,50,100);
		aBtnPage[0]=new CUiButton(R.drawable.btn_left0,
				R.drawable.btn_left1,
				R.drawable.btn_left1,false,false);
		aBtnPage[1]=new CUiButton(R.drawable.btn_right0,
				R.drawable.btn_right1,
				R.drawable.btn_right1,false,false);
		Add(aBtnPage[0],10,80);
		Add(aBtnPage[1],389,80);
		Add(scrPage,91,80);
		scrPage.m_btnMain.Add(txtPage,67,40);
		isNeedReLoad=true;
	}
	public void OnMessage(Point pt,int message,int wParam,int lParam)
	{
		if(isBlend==false)
		{
			super.OnMessage(pt, message, wParam, lParam);
			if(nBarPosSave!=scrPage.GetPoint())
			{
				UpdateBarText();
			}
			if(cntData>1)
			{
				// On message -1, a scroll point that differs from idxNameNow reloads the page.
				if(message==-1&&idxNameNow!=scrPage.GetPoint())
				{
					UpdateData();
				}
				else if(CGV.IsMouseUp(aBtnPage[0]))
				{
					// The arrows wrap: left from page 0 goes to the last page, and right from the
					// last page goes to 0.
					scrPage.SetPoint(scrPage.GetPoint()==0?scrPage.m_cntPoint-1:scrPage.GetPoint()-1);
					UpdateData();
				}
				else if(CGV.IsMouseUp(aBtnPage[1]))
				{
					scrPage.SetPoint(scrPage.GetPoint()==scrPage.m_cntPoint-1?0:scrPage.GetPoint()+1);
					UpdateData();
				}
			}
		}
	}
	public void SetEnable(boolean isActive)
	{
		// Data is refreshed before the base call enables the children.
		if(isActive) UpdateData();
		super.SetEnable(isActive);
	}
	public void UpdateBarText()
	{
		if(cntData<0)
		{
			txtPage.SetText("--");
		}
		else if(cntData==0)
		{
			txtPage.SetText("0/0");
		}
		else if((((cntData-1)/pageData)+1)<=1)
		{
			txtPage.SetText("1/1");
		}
		else if((((cntData-1)/pageData)+1)<1000)
		{
			// For example, 17 results give (16/8)+1 = 3 pages, so page 0 shows 1/3. At 1000 pages
			// or more, only the current page number is shown.
			txtPage.SetText(String.format("%d/%d",scrPage.GetPoint()+1,(((cntData-1)/pageData)+1)));
		}
		else
		{
			txtPage.SetText(String.format("%d",scrPage.GetPoint()+1));
		}
		nBarPosSave=scrPage.GetPoint();
	}
	public void UpdateData()
	{
		if(strName.compareTo(CGV.cEditText.getText().toString())!=0)
		{
			strName=CGV.cEditText.getText().toString();
			// -1 marks no search, shown as "--". It stays so for empty text or a one-byte search.
			cntData=-1;
			if(strName.length()>0)
			{
				boolean[] isAdd=new boolean[256];
				Arrays.fill(isAdd,false);
				Arrays.fill(aidxData,0);
				String strSearch=CGV.TransSpecialString(strName).toLowerCase();
				byte[] aName=strSearch.getBytes();
				if(aName.length>1)
				{
					cntData=0;
					int icName=0;
					for(int i=0;i<aName.length;i++)
					{
						int idx=aName[i];
						if(idx<0) idx+=256;
						// A repeated byte is counted in icName instead of being indexed again, so
						// each distinct byte raises a listed card's counter once. The later
						// subtraction turns icName into the distinct count; for example, "aab"
						// gives 3-1 = 2.
						if(isAdd[idx]) icName++;
						else
						{
							isAdd[idx]=true;
							for(int j=0;j<CGV.acntNameIndex[idx];j++) aidxData[CGV.aaNameIndex[idx][j]]++;
						}
					}
					icName=aName.length-icName;
					// Only cards whose counter equals the distinct-byte count are verified, and
					// index 0 is never a candidate. Matches can be written in place because
					// cntData stays below i, so no counter still to be read is overwritten.
					for(int i=1;i<aidxData.length;i++)
					{
						if(aidxData[i]==icName)
						{
							if(CGV.sysData.a_mcard[i].detail.isNameSpecial==false)
							{
								byte[] cName=CGV.sysData.a_mcard[i].detail.name;
								
								// Plain names are compared byte by byte at each offset, with A-Z
								// in the card name folded to lower case to meet the lower-cased
								// search bytes.
								for(int k=0;k<=(cName.length-aName.length);k++)
								{
									int j=0;
									for(;j<aName.length;j++)
									{
										if(cName[k+j]>='A'&&cName[k+j]<='Z')
										{
											
											if(cName[k+j]-'A'+'a'==aName[j]) continue;
										}
										else
										{
											if(cName[k+j]==aName[j]) continue;
										}
										break;
									}
									if(j>=aName.length)
									{
										aidxData[cntData++]=i;
										break;
									}
								}
							}
							else
							{
								// Special names go through the same TransSpecialString and
								// lower-casing as the search before indexOf.
								if(CGV.TransSpecialString(new String(CGV.sysData.a_mcard[i].detail.name)).toLowerCase().indexOf(strSearch)>=0)
								{
									aidxData[cntData++]=i;
								}
							}
						}
					}
				}
				// Results are sorted by signed byte comparison of names. A name that is a prefix
				// of another goes first, because running out of cName swaps the pair. After a
				// swap, cSmallName is reloaded from the new slot i.
				for(int i=0;i<(cntData-1);i++)
				{
					byte[] cSmallName=CGV.sysData.a_mcard[aidxData[i]].detail.name;
					for(int j=i+1;j<cntData;j++)
					{
						byte[] cName=CGV.sysData.a_mcard[aidxData[j]].detail.name;
						for(int k=0;k<cSmallName.length;k++)
						{
							if(k>=cName.length||cSmallName[k]>cName[k])
							{
								int temp=aidxData[j];
								aidxData[j]=aidxData[i];
								aidxData[i]=temp;
								cSmallName=CGV.sysData.a_mcard[aidxData[i]].detail.name;
								break;
							}
							else if(cSmallName[k]<cName[k]) break;
						}
					}
				}
			}
			// With 0 or 1 results the scroll is frozen on the middle of three points. The
			// idxNameNow line after this block then gives point 1 as well, so no slide starts.
			if(cntData<=1)
			{
				scrPage.SetCntPoint(3);
				scrPage.SetPoint(1);
				scrPage.m_isActive=false;
			}
			else
			{
				// The page count is the result count divided by pageData, rounded up, and the
				// scroll is reset to page 0.
				scrPage.SetCntPoint(((cntData-1)/pageData)+1);
				idxNameNow=0;
				scrPage.SetPoint(idxNameNow);
				scrPage.m_isActive=true;
			}
			// After a rebuild, the shown grid gets page 0 and the spare grid is disabled.
			agrd[idxGrdNow].SetData(0);
			agrd[idxGrdNow].SetEnable(true);
			agrd[idxGrdPre].SetEnable(false);
			idxNamePre=scrPage.GetPoint();
			UpdateBarText();
		}
		idxNameNow=cntData<=1?1:scrPage.GetPoint();
		if(idxNamePre!=idxNameNow)
		{
			UpdateBarText();
			// modeBlend 1 means a higher page, which enters from the right while the shown grid
			// leaves to the left.
			modeBlend=idxNamePre<idxNameNow?1:0;
			idxNamePre=idxNameNow;
			isBlend=true;
			ctimeBlend.Set();
			agrd[idxGrdPre].SetData(idxNameNow);
			agrd[idxGrdPre].SetEnable(true);
			UpdateBlend();
		}
	}
	public void UpdateBlend()
	{
		// When the timer reaches its set time, the old grid is disabled, both grids return to x=0
		// and the two indices swap.
		if(ctimeBlend.Get()==ctimeBlend.GetSetTime())
		{
			agrd[idxGrdNow].SetEnable(false);
			SetChildPos(agrd[0],0,agrd[0].m_ptPos.y);
			SetChildPos(agrd[1],0,agrd[1].m_ptPos.y);
			idxGrdNow=idxGrdPre;
			idxGrdPre=idxGrdNow==0?1:0;
			isBlend=false;
		}
		else if(modeBlend==1)
		{
			// For example, halfway through a forward slide the shown grid sits at -wGame/2 and the
			// new one at +wGame/2.
			SetChildPos(agrd[idxGrdNow],-CGV.wGame*ctimeBlend.Get()/ctimeBlend.GetSetTime(),agrd[0].m_ptPos.y);
			SetChildPos(agrd[idxGrdPre],CGV.wGame*(ctimeBlend.GetSetTime()-ctimeBlend.Get())/ctimeBlend.GetSetTime(),agrd[0].m_ptPos.y);
		}
		else
		{
			SetChildPos(agrd[idxGrdNow],CGV.wGame*ctimeBlend.Get()/ctimeBlend.GetSetTime(),agrd[0].m_ptPos.y);
			SetChildPos(agrd[idxGrdPre],-CGV.wGame*(ctimeBlend.GetSetTime()-ctimeBlend.Get())/ctimeBlend.GetSetTime(),agrd[0].m_ptPos.y);
		}
	}
	public void OnBack()
	{
		CGV.SetFlagUiNext(1,2,500);
		CGV.cEditText.setEnabled(false);
		CGV.cEditText.setVisibility(View.INVISIBLE);
	}
	public void OnPaint(Point pt)
	{
		if(isBlend)
		{
			UpdateBlend();
		}
		// The field is shown only while flag 2000 is current and _isBlendOn is 0. It is hidden
		// when the flag differs, or when _isBlendOn is positive while the field is visible.
		if(CGV.flagUiNext==2000&&(CGV._isBlendOn<=0||CGV.cEditText.getVisibility()==View.INVISIBLE))
		{
			if(CGV._isBlendOn==0&&CGV.cEditText.getVisibility()!=View.VISIBLE)
			{
				isNeedFocus=true;
				
				CGV.cEditText.setVisibility(View.VISIBLE);
				if(!CGV.cEditText.isEnabled())
					CGV.cEditText.setEnabled(true);
			}
		}
		else
		{
			CGV.cEditText.setVisibility(View.INVISIBLE);
		}
		// Focus is requested on each paint until the field holds it; then the soft keyboard is
		// toggled once and the flag is cleared.
		if(isNeedFocus)
		{
			CGV.cEditText.requestFocus();
			if(!CGV.cEditText.isFocused())
			{
				CGV.cEditText.setFocusable(true);
			}
			else
			{
				((InputMethodManager)CGV._ac.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				isNeedFocus=false;
			}
		}
		// Calling UpdateData on each paint picks up edits to the field and scroll changes, and
		// starts the page slide.
		UpdateData();
		super.OnPaint(pt);
	}
}
