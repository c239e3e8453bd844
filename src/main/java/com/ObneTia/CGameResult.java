/*
 * Result screen, registered as screen 10000, showing one card of the list in CGV.aIdResult at a
 * time. Two CGameResultD panels take turns: the visible one at idxGrdNow and a spare at idxGrdPre
 * that receives the next card. Paging by the left and right buttons or the scroll bar goes through
 * UpdateData, which starts a timed slide. OnPaint advances the slide through UpdateBlend, input is
 * ignored until it ends, and then the panels swap roles. SetTitle is static so other screens can
 * set the heading before switching here.
 */
package com.ObneTia;

import android.graphics.Color;
import android.graphics.Point;

public class CGameResult extends CUiBase
{
	/**
	 * Two title sizes share one spot; SetTitle shows only one of them.
	 */
	static CUiText		txtTitle3	= new CUiText(30,Color.WHITE,1);
	static CUiText		txtTitle2	= new CUiText(24,Color.WHITE,1);
	
	CUiPic		picBack		= new CUiPic(R.drawable.back0);
	
	CUiButton[]	aBtnPage	= new CUiButton[2];
	CUiPic		picBarBack	= new CUiPic(R.drawable.bar_back);
	CUiScroll	scrPage		= new CUiScroll(163,0, 100, R.drawable.btn_bar0,
			R.drawable.btn_bar1,R.drawable.btn_bar1, this);
	CUiText		txtPage	= new CUiText(30,Color.BLACK,1);
	
	CGameResultD[] agrd		= new CGameResultD[2];
	int					flagUiPre	= 0;
	int					idxGrdNow	= 0;
	int					idxGrdPre	= 1;
	int					modeBlend	= 0; //0right, 1left
	boolean				isBlend		= false;
	CTimeHW				ctimeBlend	= new CTimeHW(0, 500);
	
	int					idxResultPre= -1;
	int					nBarPosSave	= -1;
	
	public CGameResult()
	{
		CGV.SetFalgGameData(10000, this, true);
		
		Add(picBack,0,- CGV.hCM+66);
		
		agrd[0]	= new CGameResultD();
		agrd[1]	= new CGameResultD();
		Add(agrd[0],0,110);
		Add(agrd[1],0,110);
		
		Add(txtTitle3, 240, 25);
		Add(txtTitle2, 240, 25);
		
		Add(picBarBack,50, 60);

		aBtnPage[0]	= new CUiButton(R.drawable.btn_left0,
				R.drawable.btn_left1,R.drawable.btn_left1,false,false);
		aBtnPage[1]	= new CUiButton(R.drawable.btn_right0,
				R.drawable.btn_right1,R.drawable.btn_right1,false,false);
		Add(aBtnPage[0],10,40);
		Add(aBtnPage[1],389,40);
		Add(scrPage,91, 40);
		scrPage.m_btnMain.Add(txtPage, 67, 40);
	}
	
	public static void SetTitle(String str)
	{
		// Titles narrower than 470 pixels at the larger size use it; longer ones switch to the
		// 24-point text.
		if(txtTitle3.m_pntShow.measureText(str)<470)
		{
			txtTitle3.SetText(str);
			txtTitle3.SetEnable(true);
			txtTitle2.SetEnable(false);
		}
		else
		{
			txtTitle2.SetText(str);
			txtTitle2.SetEnable(true);
			txtTitle3.SetEnable(false);
		}
	}
	
	@Override
	public void OnMessage(Point ptMainPos, int msg, int x, int y) {
		if(isBlend)
			return;
		
		super.OnMessage(ptMainPos, msg, x, y);
		
		// Refreshes the page label only when the scroll position changed since it was last
		// written.
		if(nBarPosSave!=scrPage.GetPoint())
			UpdateBarText();

		if(CGV.aIdResult.length>1)
		{
			// When msg is -1 and the scroll position differs from the shown index, the view
			// follows the scroll bar.
			if(msg==-1&&CGV.idxResultNow!=scrPage.GetPoint())
			{
				UpdateData();
			}			
			else if(CGV.IsMouseUp(aBtnPage[0]))
			{
				// Left wraps from the first page to the last; the right button below wraps from
				// the last page to the first.
				scrPage.SetPoint(scrPage.GetPoint()==0?scrPage.m_cntPoint-1:
					scrPage.GetPoint()-1);
				UpdateData();
			}
			else if(CGV.IsMouseUp(aBtnPage[1]))
			{
				scrPage.SetPoint(scrPage.GetPoint()==scrPage.m_cntPoint-1?0:
					scrPage.GetPoint()+1);
				UpdateData();
			}
		}
	}

	public void SetEnable(boolean isEnable)
	{
		if(isEnable)
		{
			// Remembers the screen that opened this one so OnBack returns there; re-entering from
			// itself keeps the old value.
			if(CGV.flagUiNow!=10000)
				flagUiPre	= CGV.flagUiNow;
			// An empty or missing list becomes a single entry 0, so the indexing below always has
			// an element to read.
			if(CGV.aIdResult==null||CGV.aIdResult.length==0)
			{
				CGV.aIdResult	= new int[1];
				CGV.aIdResult[0]	= 0;
			}
			if(CGV.aIdResult.length<=1)
			{
				// With one result the scroll bar shows three points with the middle one marked and
				// takes no input.
				scrPage.SetCntPoint(3);
				scrPage.SetPoint(1);
				scrPage.m_isActive	= false;
			}
			else
			{
				scrPage.SetCntPoint(CGV.aIdResult.length);
				scrPage.SetPoint(CGV.idxResultNow);
				scrPage.m_isActive	= true;
			}
			
			agrd[idxGrdNow].SetData(CGV.aIdResult[CGV.idxResultNow]);
			agrd[idxGrdNow].SetEnable(true);
			agrd[idxGrdPre].SetEnable(false);
			
			// Matching idxResultPre to the shown index keeps the UpdateData call below from
			// starting a slide on entry.
			idxResultPre	= CGV.aIdResult.length>1?scrPage.GetPoint():0;

			UpdateData();
			
			CGV.isNeedSaveData	= true;
			CGV.SaveSys();
		}
		super.SetEnable(isEnable);
	}
	
	public void UpdateBarText()
	{		
		if(CGV.aIdResult.length<=1){
			txtPage.SetText("1/1");
		}
		else if(CGV.aIdResult.length<1000)
		{
			txtPage.SetText(String.format("%d/%d",
					scrPage.GetPoint()+1, CGV.aIdResult.length ));
		}
		else
		{
			// Lists of 1000 or more show only the current page number.
			txtPage.SetText(String.format("%d",
					scrPage.GetPoint()+1 ));
		}
		nBarPosSave	= scrPage.GetPoint();
	}
	public void UpdateData()
	{
		CGV.idxResultNow	= (CGV.aIdResult.length<=1)?0:
							scrPage.GetPoint();
		
		UpdateBarText();
		
		if(idxResultPre!=CGV.idxResultNow)
		{
			// Moving to a higher index sets mode 1, which slides the panels to the left.
			modeBlend	= (idxResultPre<CGV.idxResultNow)?1:0;
			idxResultPre	= CGV.idxResultNow;
			
			isBlend	= true;
			ctimeBlend.Set();
			// The new card loads into the hidden panel, which is made visible before the slide
			// begins.
			agrd[idxGrdPre].SetData(CGV.aIdResult[CGV.idxResultNow]);
			agrd[idxGrdPre].SetEnable(true);
			UpdateBlend();
		}
	}
	public void UpdateBlend()
	{
		// At the end of the timer the old panel is hidden, both panels return to x 0 and the
		// indices swap.
		if(ctimeBlend.Get()==ctimeBlend.GetSetTime())
		{
			agrd[idxGrdNow].SetEnable(false);
			SetChildPos(agrd[0], 0,agrd[0].m_ptPos.y);
			SetChildPos(agrd[1], 0,agrd[1].m_ptPos.y);
			idxGrdNow	= idxGrdPre;
			idxGrdPre	= idxGrdNow!=0?0:1;
			isBlend		= false;
		}
		else if(modeBlend==1)
		{
			// Offsets scale with elapsed time over the set time; halfway through mode 1 the old
			// panel sits at -wGame/2 and the new one at +wGame/2, both moving left.
			SetChildPos(agrd[idxGrdNow], -CGV.wGame*(ctimeBlend.Get())/ctimeBlend.GetSetTime(),
					agrd[0].m_ptPos.y);
			SetChildPos(agrd[idxGrdPre], CGV.wGame*
					(ctimeBlend.GetSetTime()-ctimeBlend.Get())/ctimeBlend.GetSetTime(),
					agrd[0].m_ptPos.y);
		}
		else
		{
			// Mode 0 mirrors this, moving both panels to the right.
			SetChildPos(agrd[idxGrdNow], CGV.wGame*(ctimeBlend.Get())/ctimeBlend.GetSetTime(),
					agrd[0].m_ptPos.y);
			SetChildPos(agrd[idxGrdPre], -CGV.wGame*
					(ctimeBlend.GetSetTime()-ctimeBlend.Get())/ctimeBlend.GetSetTime(),
					agrd[0].m_ptPos.y);
		}
	}

	@Override
	public void OnBack() {
		CGV.SetFlagUiNext(flagUiPre, 2, 500);
	}

	@Override
	public void OnPaint(Point ptScreenPos) {
		// The slide advances once per paint, so painting drives the animation.
		if(isBlend)
			UpdateBlend();		
		
		super.OnPaint(ptScreenPos);
	}	
}
