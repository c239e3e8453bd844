/*
 * Shows the list of card sets as pages of pageData buttons, with a title, a page scroll bar and
 * left and right arrows. SetEnable rebuilds the shared sorted index aidxData when isNeedReLoad is
 * set, and each page is drawn by a CGameSetD that reads its own slice of that array. Two CGameSetD
 * pages take turns: UpdateData loads the new page into the hidden one and starts a slide. OnPaint
 * then calls UpdateBlend every frame to move both pages until the timer ends and they swap roles.
 * Input is ignored while a slide runs.
 */
package com.ObneTia;

import android.graphics.Point;

public class CGameSet extends CUiBase{
	
	/**
	 * The two title sizes are static so that the static SetTitle can choose between them; only one
	 * of them is enabled at a time.
	 */
	static CUiText txtTitle3 = new CUiText(30, 0xFFC0C0FF, 1);
	static CUiText txtTitle2 = new CUiText(24, 0xFFC0C0FF, 1);
	CUiPic picBack = new CUiPic(R.drawable.back0);
	CUiButton [] aBtnPage = new CUiButton[2];
	CUiPic picBarBack = new CUiPic(R.drawable.bar_back);
	CUiScroll scrPage = new CUiScroll(163, 0, 100, R.drawable.btn_bar0, R.drawable.btn_bar1, R.drawable.btn_bar1, this);
	CUiText txtPage = new CUiText(30, 0xFF000000, 1);
	
	/**
	 * Number of sets per page; it also sizes the button and id arrays of CGameSetD.
	 */
	static int pageData = 8;
	
	/**
	 * agrd[idxGrdNow] is the visible page and agrd[idxGrdPre] is the one that slides in during a
	 * blend.
	 */
	CGameSetD []agrd = new CGameSetD[2];
	int idxGrdNow = 0;
	int idxGrdPre = 1;
	/**
	 * 1 when moving to a higher page index, so the old page leaves to the left and the new one
	 * enters from the right; 0 reverses both directions.
	 */
	int modeBlend = 0;
	boolean isBlend = false;
	CTimeHW ctimeBlend = new CTimeHW(0, 500);
	
	int idxSetPre = -1;
	int idxSetNow = -1;
	int cntData = 0;

	/**
	 * Indices into CGV.sysData.a_mset of the listed sets, sorted, with 0 in every entry past
	 * cntData; CGameSetD.SetData reads page p from entry p*pageData onward.
	 */
	static int [] aidxData = new int[1000];

	static String []astrType = new String[]{
		"Expansions",
		"Core Sets",
		"Special Sets",
		"Promo Cards",
		"Extra"};
	
	/**
	 * Set again after new set data is loaded, so that the next SetEnable(true) rebuilds aidxData.
	 */
	static boolean isNeedReLoad = true; 
	
	public CGameSet() {
		CGV.SetFalgGameData(3000, this, true);

		Add(picBack, 0, -CGV.hCM+33*2);
		
		agrd[0] = new CGameSetD();
		agrd[1] = new CGameSetD();
		Add(agrd[0], 0, 110);
		Add(agrd[1], 0, 110);
		
		Add(txtTitle3, 240, 25);
		Add(txtTitle2, 240, 25);
		Add(picBarBack, 50, 120/2);
		
		aBtnPage[0] = new CUiButton(R.drawable.btn_left0, R.drawable.btn_left1, R.drawable.btn_left1, false, false);
		aBtnPage[1] = new CUiButton(R.drawable.btn_right0, R.drawable.btn_right1, R.drawable.btn_right1, false, false);
		Add(aBtnPage[0], 20/2, 80/2);
		Add(aBtnPage[1], 778/2, 80/2);
		Add(scrPage, 91, 80/2);
		
		scrPage.m_btnMain.Add(txtPage, 134/2, 80/2);
		
		isNeedReLoad = true;
	}

	public static void SetTitle(String str)
	{
		// A title narrower than 470 at the 30-size paint uses the large text; any longer title
		// uses the 24-size text.
		if ( txtTitle3.m_pntShow.measureText(str)<940/2 ){
			txtTitle3.SetText(str);
			txtTitle3.SetEnable(true);
			txtTitle2.SetEnable(false);
		}else{
			txtTitle2.SetText(str);
			txtTitle2.SetEnable(true);
			txtTitle3.SetEnable(false);
		}
	}
	
	@Override
	public void OnMessage(Point pt, int msg, int wParam, int lParam) 
	{
		// Input during a slide is dropped, so the page cannot change again in the middle of the
		// animation.
		if ( isBlend==true ){
			return;
		}

		super.OnMessage(pt, msg, wParam, lParam);
		// Dragging the scroll bar changes its point without calling UpdateData, so the label is
		// refreshed here whenever the point differs from the last one shown.
		if ( nBarPosSave!=scrPage.GetPoint() ){
			UpdateBarText();
		}
		
		// With one set or none there is no other page to switch to.
		if ( cntData>1 ){
			// When msg is -1 and the scroll point differs from the shown page, that page is
			// loaded; otherwise the arrow buttons are checked.
			if ( msg==-1 && idxSetNow!=scrPage.GetPoint() )
				UpdateData();
			else {
				if ( CGV.IsMouseUp(aBtnPage[0]) ){
					// The arrows wrap around: with 3 pages, left from page 0 goes to page 2, and
					// right from page 2 goes to page 0.
					scrPage.SetPoint(scrPage.GetPoint()==0?(scrPage.m_cntPoint-1):scrPage.GetPoint()-1);
					UpdateData();
				}else if ( CGV.IsMouseUp(aBtnPage[1]) ){
					scrPage.SetPoint(scrPage.GetPoint()==scrPage.m_cntPoint-1?0:scrPage.GetPoint()+1);
					UpdateData();
				}
			}
		}
	}
	
	public void SetEnable(boolean isEnable){
		if ( isEnable==true ){

			if ( (isNeedReLoad==true) ){
				isNeedReLoad = false;
				cntData = 0;
				int i, j;
				// Only sets with a non-negative type are listed; null slots and sets with a
				// negative type are skipped.
				for ( i=0; i<CGV.sysData.a_mset.length; i++ ){
					if ( CGV.sysData.a_mset[i]!=null){
						if ( CGV.sysData.a_mset[i].type>=0 )
							aidxData[cntData++] = i;
					}
				}
				// Entries left from an earlier, longer list are cleared.
				for ( i=cntData; i<aidxData.length; i++ )
					aidxData[i] = 0;
				
				// Exchange sort by type ascending, then by name through compareTo, so sets of one
				// type sit together in name order.
				for ( i=0; i<cntData-1; i++ ){
					for ( j=i+1; j<cntData; j++ ){
						if ( CGV.sysData.a_mset[aidxData[j]].type<CGV.sysData.a_mset[aidxData[i]].type ||
								CGV.sysData.a_mset[aidxData[j]].type==CGV.sysData.a_mset[aidxData[i]].type &&
								CGV.sysData.a_mset[aidxData[j]].strName.compareTo(CGV.sysData.a_mset[aidxData[i]].strName)<0){
							int tmp = aidxData[i];
							aidxData[i] = aidxData[j];
							aidxData[j] = tmp;
						}
					}
				}
				
				// After a rebuild the list starts again at the first page.
				idxSetNow = 0;
			}

			// The page count is (cntData-1)/pageData+1: 17 sets give 16/8+1 = 3 pages, and 0 sets
			// give 0+1 = 1 page because Java division truncates toward zero.
			scrPage.SetCntPoint((cntData-1)/pageData+1);
			scrPage.SetPoint(idxSetNow);
			
			agrd[idxGrdNow].SetData(idxSetNow);
			agrd[idxGrdNow].SetEnable(true);
			agrd[idxGrdPre].SetEnable(false);
			// Recording the current point as the previous page means the UpdateData call below
			// starts no slide when the point equals the page just loaded.
			idxSetPre = scrPage.GetPoint();
			UpdateData();
		}
		super.SetEnable(isEnable);
	}
	
	int nBarPosSave = -1;
	public void UpdateBarText(){
		// One page shows 1/1, up to 999 pages show current/total such as 2/3, and more pages show
		// only the current number.
		if ( (cntData-1)/pageData+1<=1 )
			txtPage.SetText("1/1");
		else if ( (cntData-1)/pageData+1<1000 )
			txtPage.SetText(String.format("%d/%d", scrPage.GetPoint()+1, (cntData-1)/pageData+1));
		else
			txtPage.SetText(String.format("%d", scrPage.GetPoint()+1));
		// Remembered so that OnMessage can detect a change of the scroll point.
		nBarPosSave = scrPage.GetPoint();
	}	
	
	public void UpdateData(){
		
		// With one set or none, the page is forced to 0.
		idxSetNow = cntData<=1?0:scrPage.GetPoint();
		UpdateBarText();
		
		// On a real page change, the hidden grid is loaded with the new page and enabled, and both
		// grids are placed for the first frame of the slide.
		if ( idxSetPre!=idxSetNow ){
			modeBlend = idxSetPre<idxSetNow?1:0;
			idxSetPre = idxSetNow;
			isBlend = true;
			ctimeBlend.Set();
			agrd[idxGrdPre].SetData(idxSetNow);
			agrd[idxGrdPre].SetEnable(true);
			UpdateBlend();
		}
	}
	
	public void UpdateBlend() {
		// When the timer reaches its set time, the old grid is hidden, both grids return to x 0
		// and the indices swap, so the incoming page becomes idxGrdNow.
		if ( ctimeBlend.Get()==ctimeBlend.GetSetTime() ){
			agrd[idxGrdNow].SetEnable(false);
			SetChildPos(agrd[0], 0, agrd[0].m_ptPos.y);
			SetChildPos(agrd[1], 0, agrd[1].m_ptPos.y);
			idxGrdNow = idxGrdPre;
			idxGrdPre = idxGrdNow!=0?0:1;
			isBlend = false;
		}else{
			// Both grids move by the elapsed fraction of wGame. With wGame 480, a set time of 500
			// and 250 elapsed, mode 1 puts the old grid at -240 and the new one at 240, and mode 0
			// puts them at 240 and -240. Both grids use agrd[0]'s y.
			if ( modeBlend==1){
				SetChildPos(agrd[idxGrdNow], 0-CGV.wGame*ctimeBlend.Get()/ctimeBlend.GetSetTime(), agrd[0].m_ptPos.y);
				SetChildPos(agrd[idxGrdPre], CGV.wGame*(ctimeBlend.GetSetTime()-ctimeBlend.Get())/ctimeBlend.GetSetTime(), agrd[0].m_ptPos.y);
			}else{
				SetChildPos(agrd[idxGrdNow], CGV.wGame*ctimeBlend.Get()/ctimeBlend.GetSetTime(), agrd[0].m_ptPos.y);
				SetChildPos(agrd[idxGrdPre], 0-CGV.wGame*(ctimeBlend.GetSetTime()-ctimeBlend.Get())/ctimeBlend.GetSetTime(), agrd[0].m_ptPos.y);
			}
		}		
	}
	
	@Override
	public void OnBack() {
		CGV.SetFlagUiNext(1, 2, 500);
	}
	
	@Override
	public void OnPaint(Point ptShow) {
		// The slide advances once per paint, before the children are drawn at their new positions.
		if ( isBlend==true ){
			UpdateBlend();
		}
		super.OnPaint(ptShow);
	}

}
