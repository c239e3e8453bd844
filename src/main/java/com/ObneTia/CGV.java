/*
 * Serves as the root screen and the shared static hub of the app: it keeps the last input message,
 * a pause-aware clock, the table of registered screens and a delayed-sound queue, and the static
 * helpers read these while children handle input. Screens are switched through SetFlagUiNext, then
 * SetBlendUiEffect, with OnPaint driving UpdateBlendEffect until _EndBlendOn snaps both screens
 * into place. LoadData fills sysData and the set icons from zip archives, builds a per-character
 * name index and reports progress through flagData. FindMatchCard compares image signatures
 * against the loaded cards, and small parsers and text-fitting helpers finish the file.
 */
package com.ObneTia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.google.ads.AdView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Every field except picBack is static, so each CGV instance shares one screen table, message,
 * clock and data store; constructing one resets the UI part of that state through _CheckInit.
 */
public class CGV extends CUiBase
{
	static AdView adView=null;
	static AbsoluteLayout rlMain=null;
	CUiPic picBack=new CUiPic(R.drawable.back);
	
	static String strMsgShow="";
	static Resources res=null;
	static EditText cEditText;
	
	static int	actTouch=-1;
	static Point pt0=new Point(0,0);
	static Canvas cv=null;
	
	static int wDesk=0;
	static int hDesk=0;
	/**
	 * Logical layout size: the game area is wGame by hGame, and hCM is added to hGame for vertical
	 * scaling and used as the y offset of every screen during transitions.
	 */
	static int wGame=480;
	static int hGame=715;
	static int hCM=85;
	
	static int _wIcon;
	static int _hIcon;
	
	static Point msgPt=new Point(0,0);
	/**
	 * Last message code stored by OnMessage; the static Is* helpers test it, with 1 read as a
	 * move, -1 as the release IsMouseUp looks for, and 2 or 6 as presses in IsMouseDown.
	 */
	static int 	msgMsg=0;
	static int 	msgP1=0;
	static int 	msgP2=0;
	/**
	 * _timeSys is the wall clock of the last frame and _timeNow is that clock minus all paused
	 * time, so delayed sounds wait only while the clock runs.
	 */
	static long _timeNow=0;
	static long _timeSys=0;
	
	static boolean 	isShowFirst=false;
	//Ui
	static int 		flagUiNow=-1;
	static int 		flagUiNext=-1;
	static int 		_cntFlagUi=0;
	static int  		_aFlagUi[]=new int[100];
	static CUiBase	_aUiBase[]=new CUiBase[100];
	
	//Sound
	static SoundHW soundHw=new SoundHW(100);
	
	static Context		_con=null;
	static MainActivity  _ac=null;
	
	static SysData sysData=new SysData();
	
	// time
	static boolean	isPauseTime=false;
	/**
	 * Milliseconds spent paused, added up by OnPaint while isPauseTime is set.
	 */
	static long timePause=0;
	
	static int modeTouch=0;
	
	/**
	 * Screen scale factors, for example a 720 px wide desk over the 480 px game gives fxs 1.5.
	 */
	static float fxs=1.0f;
	static float fys=1.0f;
	
	static int levelPlayer=0;
	
	static boolean isCreateOK=false;
	static boolean isNeedSaveData=false;
	//load data
	static int flagData=0;
	static int flagScanne=0;
	
	static int aIdResult[]=null;
	
	static int idxResultNow=0;
	/**
	 * Once above zero, LoadData stops at its next check and returns -1; an OutOfMemoryError sets
	 * it to 1.
	 */
	static int flagRunOut=0;
	
	static boolean isShowPhoto=false;
	static Bitmap bmpPhoto=null;
	/**
	 * Set icons indexed by the number in each image file name, so ids must stay below 1000.
	 */
	static Bitmap[] a_bmpSetIcon=new Bitmap[1000];
	
	public CGV()
	{
		// Reset first, so the static screen table and message state of an earlier instance do not
		// carry over.
		_CheckInit();
		CUiButton._m_ctimeFlash.m_isNoPause=true;
		// A factor changes only when the sizes differ; when they match it keeps its current value.
		if(wDesk!=wGame)
			fxs=(float)wDesk/wGame;
		if(hDesk!=hGame+hCM)
			fys=(float)hDesk/(hGame+hCM);
		CUiPic.mtxScaled.reset();
		CUiPic.mtxScaled.postScale(fxs, fys);
		for(int i=0;i<1000;i++)
		{
			a_bmpSetIcon[i]=null;
		}
		for(int i=0;i<100;i++)
		{
			// true marks a sound slot as free for SetSound.
			_m_aIsPlayed[i]=true;
		}
		for(int i=0;i<256;i++)
		{
			// Each character bucket starts with room for 1000 ids and AddNameIndex grows it on
			// demand.
			aaNameIndex[i]=new int[1000];
			acntNameIndex[i]=0;
		}
	}
	
	//Games index name
	static int aaNameIndex[][]=new int[256][];
	static int acntNameIndex[]=new int[256];
	/**
	 * Adds id at most once to the bucket of every distinct byte of the name, for example name
	 * "Abba" and id 7 put 7 once into bucket 97 and once into bucket 98. Names with bytes outside
	 * the plain set are first turned to ASCII and the card is marked special, so
	 * sysData.a_mcard[id] and its detail must already exist.
	 */
	static public void AddNameIndex(byte []abName,int id)
	{
		boolean[] isAdd=new boolean[256];
		Arrays.fill(isAdd, false);
		byte []ab=abName;
		if(IsBytegSpecial(abName))
		{
			String strName=new String(abName);
			String strTran=TransSpecialString(strName);
			ab=strTran.getBytes();
			//Add Marker to Name-Special
			sysData.a_mcard[id].detail.isNameSpecial=true;
		}
		//Gettheindex
		for(int i=0;i<ab.length;i++)
		{
			//A~Z->a~z
			int idx=ab[i];
			// Only ASCII capitals are folded; other bytes are indexed as they are.
			if(65<=idx && idx<=90)
				idx+=(97-65);
			// Java bytes are signed, so -128 to -1 map to buckets 128 to 255.
			if(idx<0)idx+=256;
			if(isAdd[idx]==false)
			{
				isAdd[idx]=true;
				// A full bucket is copied into an array 1000 entries larger.
				if(aaNameIndex[idx].length<=acntNameIndex[idx])
				{
					int []aNameIndexNew=new int[acntNameIndex[idx]+1000];
					Arrays.fill(aNameIndexNew, 0);
					for(int j=0;j<acntNameIndex[idx];j++)
					{
						aNameIndexNew[j]=aaNameIndex[idx][j];
					}
					aaNameIndex[idx]=aNameIndexNew;
				}
				aaNameIndex[idx][acntNameIndex[idx]++]=id;
			}
		}
	}
	
	/**
	 * Replaces the screen of an already registered flag in place, otherwise appends a new pair at
	 * the end of the table read by GetUi.
	 */
	static public void SetFalgGameData(int flag,CUiBase ui,boolean isBlendUi)
	{
		for(int i=0;i<_cntFlagUi;i++)
		{
			if(_aFlagUi[i]==flag)
			{
				_aUiBase[i]=ui;
				return;
			}
		}
		_aFlagUi[_cntFlagUi]=flag;
		_aUiBase[_cntFlagUi]=ui;
		_cntFlagUi++;
	}
	
	/**
	 * Clears the message, focus and screen state; setting _cntFlagUi to 0 makes earlier pairs
	 * unreachable without clearing them. picBack is added hidden and disabled because OnPaint
	 * draws it explicitly.
	 */
	public void _CheckInit()
	{
		actTouch=-1;
		cv=null;
		msgMsg=0;
		msgP1=0;
		msgP2=0;
		isShowFirst=false;
		
		//Ui
		flagUiNow=-1;
		flagUiNext=-1;
		_cntFlagUi=0;
		
		isPauseTime=false;
		Add(picBack,0,0);
		picBack.SetEnable(false);
	}
	
	/**
	 * Left and top are inclusive, right and bottom exclusive: with rect (0,0,10,10) the point
	 * (9,9) is inside and (10,5) is not.
	 */
	static public boolean IsPtInRect(Point pt,Rect rt)
	{
		return(	rt.left<=pt.x&&pt.x<rt.right&&
				rt.top<=pt.y&&pt.y<rt.bottom	);
	}
	
	/**
	 * Grows ui's area by the child's area at the child's position. Returns true when it changed.
	 */
	static public boolean CheckUiRect(CUiBase ui,CUiBase uiChild)
	{
		Rect rt=new Rect(uiChild._m_rtArea);
		// The child's area is in its own coordinates, so it is moved by the child's position into
		// the parent's coordinates.
		rt.offset(uiChild.m_ptPos.x,uiChild.m_ptPos.y);
		if(rt.isEmpty()||ui._m_rtArea.contains(rt))
			return false;
		ui._m_rtArea.union(rt);
		return true;
	}
	
	/**
	 * True only while the message is -1 and the button's parent has it as uiFocusPre, so a release
	 * is reported for that one button.
	 */
	static public boolean IsMouseUp(CUiButton ui)
	{
		boolean r=false;
		if(	
				ui!=null&&ui.IsActive()&&
				ui._m_uiParent!=null&&
				ui._m_uiParent.uiFocusPre==ui&&
				msgMsg==-1)
		{
			r=true;
		}
		return r;
	}
	
	/**
	 * With a focused button that checks down-moves, only that button reports a press. Otherwise
	 * the parent's focus must be this button and the message 2 or 6; a button with a down flash
	 * ignores 2 and reports on 6, which OnPaint sends when the flash ends.
	 */
	static public boolean IsMouseDown(CUiButton ui)
	{
		boolean r=false;
		if(	
				ui!=null&&ui.IsActive()&&
				ui._m_uiParent!=null&&
				ui.m_flag==1&&
				CUiButton.g_btnFocus!=null)
		{
			if(CUiButton.g_btnFocus.m_isCheckDownMove)
			{
				if(CUiButton.g_btnFocus==ui)
				{
					r=true;
				}
			}
			else if(ui._m_uiParent.m_uiFocus==ui)
			{
				if(	msgMsg==2||
					msgMsg==6)
				{
					if(
						ui.m_isDownFlash==false||
						msgMsg==6)
					{
						r=true;
					}
				}
			}
		}
		return r;
	}
	
	 
	/**
	 * Returns 1 for right, 3 for left, 2 for down and 4 for up, measured from the press point; 0
	 * within 10 px on both axes or when both offsets have equal size. For example an offset of
	 * (30,-5) is horizontal and positive, giving 1.
	 */
	static public int IsDownMove(CUiButton ui)
	{
		int r=0;
		if(	
				ui!=null&&ui.IsActive()&&
				ui._m_uiParent!=null&& 
				CUiButton.g_btnFocus!=null&&
				CUiButton.g_btnFocus==ui&&
				ui.m_isCheckDownMove)
		{
			int xOf=msgPt.x-CUiButton.g_ptBtnDown.x;
			int yOf=msgPt.y-CUiButton.g_ptBtnDown.y;
			if(Math.abs(xOf)<10&&Math.abs(yOf)<10)
			{
				//too small to count as a move
			}
			else if(Math.abs(xOf)>Math.abs(yOf))
			{
				if(xOf>0)
					r=1;
				else if(xOf<0)
					r=3;
			}
			else if(Math.abs(xOf)<Math.abs(yOf))
			{
				if(yOf>0)
					r=2;
				else if(yOf<0)
					r=4;
			}
			// Once a direction is found the button gets a release and loses focus, so one drag is
			// reported only once.
			if(r>0)
			{
				CUiButton.g_btnFocus.OnMessage(CGV.pt0, -1, 0, 0);
				CUiButton.g_btnFocus=null;
			}
		}
		return r;
	}
	/**
	 * ui is not read; the result only depends on the last message being a move.
	 */
	static public boolean IsMouseMove(CUiBase ui)
	{
		boolean r=false;
		if(msgMsg==1)
		{
			r=true;
		}
		return r;
	}
	static Point _ptShowReturn=new Point(0,0);
	/**
	 * Adds the positions of the whole parent chain, for example a child at (5,5) in a parent at
	 * (10,20) under a root at (0,85) gives (15,110). The returned Point is shared and overwritten
	 * on the next call, so a caller must copy it to keep it.
	 */
	static public Point GetShowPoint(CUiBase ui)
	{
		_ptShowReturn.set(ui.m_ptPos.x,ui.m_ptPos.y);
		CUiBase uiNow=ui._m_uiParent;
		while(uiNow!=null)
		{
			_ptShowReturn.x+=uiNow.m_ptPos.x;
			_ptShowReturn.y+=uiNow.m_ptPos.y;
			uiNow=uiNow._m_uiParent;
		}
		
		return _ptShowReturn;
	}

	//if is blending
	static int _isBlendOn=0;
	
	@Override
	public void OnMessage(Point pt, int message, int p1, int p2)
	{
		if(_isBlendOn>0)
			return;
		
		// The message is stored before any early return, so the static helpers see it even when
		// dispatch is skipped.
		msgPt=pt;
		msgMsg=message;
		msgP1=p1;
		msgP2=p2;
		
		// While the focused button's down flash runs, input is recorded but not dispatched.
		if(CUiButton.g_btnFocus!=null&&CUiButton._m_isDownFlashOn)
			return;
		
		if(IsActive()==false)
			return;
		
		//Move
		if(msgMsg==1)
		{
			// A move also goes to the scroll that holds focus and to its notify target, with
			// g_isNotifyUi set only around that call.
			if(CUiScroll.g_scrollFocus!=null)
			{
				CUiScroll.g_scrollFocus.OnMessage(CGV.pt0,1,0,0);
				if(CUiScroll.g_scrollFocus.m_uiNotify!=null)
				{
					CUiScroll.g_isNotifyUi=true;
					CUiScroll.g_scrollFocus.m_uiNotify.OnMessage(CGV.pt0,1,0,0);
					CUiScroll.g_isNotifyUi=false;
				}
			}
		}
		
		super.OnMessage(pt, message, p1, p2);
		// After normal dispatch a release also reaches the focused button and scroll, so they
		// clear their state even if the pointer left them.
		if(msgMsg<0)
		{
			if(CUiButton.g_btnFocus!=null)
				CUiButton.g_btnFocus.OnMessage(pt0, -1,0,0);
			
			if(CUiScroll.g_scrollFocus!=null)
				CUiScroll.g_scrollFocus.OnMessage(pt0, -1,0,0);
		}
	}

	//Play Sound Arr
	static int[] 			_m_aIdSound=new int[100];
	static long[] 			_m_aTimeDelaySound=new long[100];
	static boolean[] 		_m_aIsPlayed=new boolean[100];
	/**
	 * Takes the first free slot with due time _timeNow plus timeDelay; when all 100 slots are
	 * pending the request is not queued.
	 */
	static public void SetSound(int timeDelay,int idSound)
	{
		SoundHW.CheckPool(idSound);
		for(int i=0;i<100;i++)
		{
			if(_m_aIsPlayed[i]==true)
			{
				_m_aIsPlayed[i]=false;
				_m_aTimeDelaySound[i]=timeDelay+_timeNow;
				_m_aIdSound[i]	=idSound;
				break;
			}
		}
	}
	
	/**
	 * Transition timer; mode 1 slides the screens left, any other mode slides them right, over
	 * _timeBlend.
	 */
	static CTimeHW _ctimeBlendUi=new CTimeHW();
	static int _modeBlend=0;
	static int _timeBlend=0;
	
	/**
	 * Linear search of the registered pairs; returns null for an unknown flag, and the transition
	 * methods use the result without a check, so their flags must be registered first.
	 */
	static public CUiBase GetUi(int flag)
	{
		CUiBase r=null;
		for(int i=0;i<_cntFlagUi;i++)
		{
			if(_aFlagUi[i]==flag)
			{
				r=_aUiBase[i];
				break;
			}
		}
		return r;
	}
	
	/**
	 * Ignored while a transition is pending or running, or when flagUi is already next. With no
	 * current screen or mode -1 the switch happens at once, for example SetFlagUiNext(3,1,300)
	 * from flagUiNow -1 just enables screen 3; otherwise _isBlendOn becomes 1 and SetBlendUiEffect
	 * starts the slide.
	 */
	static public void SetFlagUiNext(int flagUi,int mode,int time)
	{
		if(_isBlendOn<=0&&flagUiNext!=flagUi)
		{
			if(flagUiNow!=-1&&mode!=-1)
				_isBlendOn=1;
			flagUiNext=flagUi;
			_modeBlend=mode;
			_timeBlend=time;
			//if No need..Directly OFF
			if(flagUiNow==-1||mode==-1)
			{
				if(flagUiNow>=0)
				{
					CGV.GetUi(flagUiNow).SetEnable(false);	
				}
				CGV.GetUi(flagUiNext).SetEnable(true);
				flagUiNow=flagUiNext;
			}
			// Mode 0 is treated as mode 1.
			if(_modeBlend==0)_modeBlend=1;
		}
	}
	/**
	 * Starts the timer at 0 and places both screens for time zero before enabling the incoming
	 * one, so it is enabled at its starting position off the game area. Queued sounds are dropped
	 * and _isBlendOn becomes 2 so OnPaint keeps calling UpdateBlendEffect.
	 */
	public void SetBlendUiEffect()
	{
		if(flagUiNow!=flagUiNext)
		{
			_ctimeBlendUi.Set(0,_timeBlend);
			//Show UI
			UpdateBlendEffect();
			GetUi(flagUiNext).SetEnable(true);
			_isBlendOn=2;
			ClearSound();
		}
	}
	/**
	 * Moves both screens by the elapsed fraction, multiplying before dividing to keep integer
	 * precision. In mode 1 with 300 ms set and 150 elapsed, the old screen sits at -480*150/300 =
	 * -240 and the new one at 480*150/300 = 240, so both slide left together; the y stays at hCM.
	 */
	public void UpdateBlendEffect()
	{
		// When the timer value equals its set time the slide finishes in _EndBlendOn.
		if(_ctimeBlendUi.Get()==_ctimeBlendUi.GetSetTime())
		{
			_EndBlendOn();
		}
		else
		{
			if(_modeBlend==1)
			{
				if(flagUiNow>=0)
					SetChildPos(CGV.GetUi(flagUiNow),-wGame*_ctimeBlendUi.Get()/_ctimeBlendUi.GetSetTime(),hCM);
				SetChildPos(CGV.GetUi(flagUiNext),wGame*(_ctimeBlendUi.GetSetTime()-_ctimeBlendUi.Get())/_ctimeBlendUi.GetSetTime(),hCM);
			}
			else
			{
				if(flagUiNow>=0)
					SetChildPos(CGV.GetUi(flagUiNow),wGame*_ctimeBlendUi.Get()/_ctimeBlendUi.GetSetTime(),hCM);
				SetChildPos(CGV.GetUi(flagUiNext),-wGame*(_ctimeBlendUi.GetSetTime()-_ctimeBlendUi.Get())/_ctimeBlendUi.GetSetTime(),hCM);
			}
		}
	}
	//Sound play
	static public void ClearSound()
	{
		for(int i=0;i<100;i++)
		{
			_m_aIsPlayed[i]=true;
		}
	}
		
	/**
	 * Puts the next screen at x 0, disables the old one after resetting its position, makes the
	 * next screen current and reopens input.
	 */
	public void _EndBlendOn()
	{
		if(flagUiNow!=flagUiNext&&flagUiNow>=0)
		{
			SetChildPos(CGV.GetUi(flagUiNow),0,hCM);
			CGV.GetUi(flagUiNow).SetEnable(false);
		}
		SetChildPos(CGV.GetUi(flagUiNext),0,hCM);
		flagUiNow=flagUiNext;
		_isBlendOn=0;
	}
	
	@Override
	public void OnPaint(Point pt)
	{
		// While paused the frame's elapsed time goes into timePause, so with frames at 1000 and
		// 1040 ms, timePause grows by 40 and _timeNow stays put.
		long timeSys=System.currentTimeMillis();
		if(isPauseTime)
		{
			timePause+=timeSys-_timeSys;
		}
		_timeSys=timeSys;
		_timeNow=_timeSys-timePause;
		if(_isBlendOn==2)
			UpdateBlendEffect();
		
		super.OnPaint(pt);
		
		//Play Sound Arr
		for(int i=0;i<100;i++)
		{
			if(_m_aIsPlayed[i]==false&&
			_timeNow>=_m_aTimeDelaySound[i])
			{
				_m_aIsPlayed[i]=true;
				SoundHW.Play(_m_aIdSound[i]);
				break;
			}
		}
		
		//end of the button's down flash
		if(CUiButton.g_btnFocus!=null&&CUiButton._m_isDownFlashOn&&
				CUiButton._m_ctimeFlash.Get()==CUiButton._m_ctimeFlash.GetSetTime())
		{
			CUiButton._m_isDownFlashOn=false;
			OnMessage(CUiButton.g_ptBtnDown, 6, 0, 0);
			// Focus is checked again because handling message 6 can clear it.
			if(CUiButton.g_btnFocus!=null)
			CUiButton.g_btnFocus.SetFlag((CUiButton.g_btnFocus.m_isAutoChange)?2:0);
			CUiButton.g_btnFocus=null;
		}
		// picBack is shown only for this call, so it is drawn last, over the other content.
		picBack.m_isShow=true;
		picBack.OnPaint(pt);
		picBack.m_isShow=false;
	}
	
	static byte []bufZip=null;
	/**
	 * Fills bufZip from offset 0 in steps of 512 bytes and then the rest; for size 1300 it reads
	 * at 0 and 512, then 276 bytes at 1024. Exceptions are printed, not thrown.
	 */
	public static void _ReadBuf(byte[] bufZip,ZipInputStream zis,int size)
	{
		int cnt=0;
		try
		{
			while(cnt+512<size)
			{
				zis.read(bufZip,cnt,512);
				cnt+=512;
			}
			zis.read(bufZip,cnt,size-cnt);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Makes sure the shared bufZip holds at least size bytes, growing it only, and reads until
	 * size bytes arrived. Returns size, or -1 when a read gives 0 or less before that.
	 */
	public static int _ReadZipBuf(ZipInputStream zis,int size)
	{
		try
		{
			if(bufZip==null)
				bufZip=new byte[size];
			else if(bufZip.length<size)
				bufZip=new byte[size];
			int cntZip=0;
			while(cntZip<size)
			{
				int cntAdd=zis.read(bufZip,cntZip,size-cntZip);
				if(cntAdd>0)
				{
					cntZip+=cntAdd;
				}
				else
				{
					size=-1;
					break;
				}
			}
			
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return size;
	}
	
	
	/**
	 * Reads sizeRead bytes into bufZip from offset 0 without growing it, so the caller must have
	 * made it large enough. A zero-length read keeps the loop going; only -1 ends it with -1.
	 */
	public static int _ReadZipBuf2(ZipInputStream zis,int sizeRead)
	{
		try
		{
			int idxNow=0;
			int idxRead=0;
			while(idxNow<sizeRead)
			{
				if((idxRead=zis.read(bufZip,idxNow,sizeRead-idxNow))>=0)
				{
					idxNow+=idxRead;
				}
				else 
				{
					sizeRead=-1;
					break;
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return sizeRead;
	}
	//reads a 2-byte length, then that many bytes into bufZip
	public static int _ReadZipBuf3(ZipInputStream zis)
	{
		int r=-1;
		if(CGV._ReadZipBuf2(zis,2)>=0)
		{
			// The length is the first byte times 100 plus the second, using Java's signed byte
			// values; bytes 3 and 25 give 325.
			r=CGV._ReadZipBuf2(zis,bufZip[0]*100+bufZip[1]);
		}
		return r;
	}

	/**
	 * A resource id with an empty name selects the raw resource path of LoadData.
	 */
	public static int LoadResData(int id)
	{
		return LoadData(id,"");
	}
	
	/**
	 * rangLoadFlagSave keeps the flag passed to LoadFileData; r_an_idx and r_an_id hold
	 * FindMatchCard's result in slot 0, with -1 for none.
	 */
	static int rangLoadFlagSave=0;
	static int rangLoadFlagNow=0;
	static int r_an_idx[]=new int[10];
	static int r_an_id[]=new int[10];
	static int r_an_match[]=new int[10];
	static int r_an_match_r[]=new int[10];
	static int r_an_match_g[]=new int[10];
	static int r_an_match_b[]=new int[10];
	
	/**
	 * Stores the flag, then reads an archive from the app's private files, where -1 means no
	 * resource.
	 */
	static public int LoadFileData(String strFileName,int rangLoadFlag)
	{
		rangLoadFlagSave=rangLoadFlag;
		return LoadData(-1,strFileName);
	}
	    
	/**
	 * Returns the number of file entries handled, or -1 on a short read, a run-out flag, an
	 * exception or lack of memory. Entry order matters: cards whose set is not loaded yet are
	 * skipped and prices only reach existing cards, so set and card data must come before the
	 * files that refer to them.
	 */
	static public int LoadData(int idRes,String strFileName)
	{
		int cntLoad=0;
		try
		{
			boolean isReadRes=(idRes!=-1);
			InputStream isRes=null;
			InputStream isFile=null;
			ZipInputStream zis=null;
			
			//count the entries for the progress display
			int cntZipEntry=0;
			// A separate first pass counts the entries so progress can be shown as a fraction of
			// the resource archive.
			if(isReadRes)
			{
				InputStream isReadCount=_ac.getResources().openRawResource(idRes);
				ZipInputStream zis2=new ZipInputStream(new BufferedInputStream(isReadCount));
				while(zis2.getNextEntry()!=null)
				{
					cntZipEntry++;
				}
				zis2.close();
				isReadCount.close();
			}
			
			if(isReadRes)
			{
				isRes=_ac.getResources().openRawResource(idRes);
				zis=new ZipInputStream(new BufferedInputStream(isRes));
			}
			else
			{
				zis=new ZipInputStream(new BufferedInputStream(_ac.openFileInput(strFileName)));
			}
			
			ZipEntry zeRead=null;
			int cnt=0;
			
			while((zeRead=zis.getNextEntry())!=null)
			{
				if(flagRunOut>0)
					return -1;
				cnt++;
				if(zeRead.isDirectory()==false)
				{
					cntLoad++;
					int size=(int)zeRead.getSize();
					// The type is taken from the last three characters of the entry name; every
					// other entry is decoded as an icon image.
					if(zeRead.getName().substring(zeRead.getName().length()-3).compareTo("dat")==0)
					{
						// The marker must appear after the first character of the name, as inside
						// a folder path.
						if(zeRead.getName().indexOf("data_pic")>0)
						{
							if(_ReadZipBuf(zis,size)<0)
								return -1;
							// Each record is 84 bytes: a 6-byte id, two 4-byte numbers and 70
							// bytes of image data, so the third record starts at offset 168.
							final int cntRec=6+4+4+35+35;//string*(idcard,high_r,high_g,bufR,bufG)
							for(int i=0;i<size;i+=cntRec)
							{
								byte []ab=Arrays.copyOfRange(bufZip, i, i+cntRec);
								byte []abId=Arrays.copyOf(ab, 6);
								int id=atoi(abId,0);
								if(sysData.a_mcard[id]==null)
								{
									sysData.a_mcard[id]=new CMcard();
								}
								// An id of 0 ends the table; later records are not read.
								if(id==0)
									break;
								sysData.a_mcard[id].an_img_match_r=atoi(Arrays.copyOfRange(ab, 6, 10),0);
								sysData.a_mcard[id].an_img_match_g=atoi(Arrays.copyOfRange(ab, 10, 14),0);
								sysData.a_mcard[id].ab_img_data	=Arrays.copyOfRange(ab, 14, 84);
							}
						}
						else if(zeRead.getName().indexOf("data_sets")>0)
						{
							if(_ReadZipBuf(zis,size)<0)
								return -1;
							
							// UTF-8 text with records split by "%!!%" and fields by "%!%"; the
							// first record with fewer than 7 fields ends the entry.
							String strMsg=org.apache.http.util.EncodingUtils.getString(bufZip,0,size,"UTF-8");
							String[] aStr=strMsg.split("%!!%");
							for(String strT:aStr)
							{
								if(flagRunOut>0)
									return -1;
								String[] aStrSub=strT.split("%!%");
								//sets_id, code, imgtype, name, year, type, is_no
								final int cntRecord=7;
								if(aStrSub.length<cntRecord)break;
								int id=atoi(aStrSub[0]);
								if(sysData.a_mset[id]==null)
									sysData.a_mset[id]=new CMset();
								sysData.a_mset[id].strImgType=aStrSub[2];
								sysData.a_mset[id].strName=aStrSub[3];
								sysData.a_mset[id].strYear=aStrSub[4];
								CMset cMset=sysData.a_mset[id];
								int typeSet=-1;

								// The type text becomes its index in CGameSet.astrType, or -1 when
								// no entry matches.
								for(int i=0;i<CGameSet.astrType.length;i++)
								{
									if(aStrSub[5].compareTo(CGameSet.astrType[i])==0){typeSet=i;break;}
								}
								cMset.type=typeSet;
								cMset.is_no=(atoi(aStrSub[6])!=0);
							}
						}
						//price
						else if(zeRead.getName().indexOf("data_price")>0)
						{
							if(_ReadZipBuf(zis,size)<0)
								return -1;
							String strMsg=org.apache.http.util.EncodingUtils.getString(bufZip,0,size,"UTF-8");
							// Records split by "%%" and fields by "%": id, then the two prices;
							// ids without a loaded card are ignored.
							String[] aStr=strMsg.split("%%");
							for(String strT:aStr)
							{
								if(flagRunOut>0)
									return -1;
								String[] aStrSub=strT.split("%");
								//id, priceL, priceF
								final int cntRecord=3;
								if(aStrSub.length<cntRecord)break;
								int id=atoi(aStrSub[0]);
								if(sysData.a_mcard[id]!=null)
								{
									sysData.a_mcard[id].priceL=atoi(aStrSub[1]);
									sysData.a_mcard[id].priceF=atoi(aStrSub[2]);
								}
							}
						}
						else 
						{
							// The buffer holds at least 10000 bytes; the entry starts with a
							// 2-byte record count used only for progress, then records each
							// prefixed by a 2-byte length.
							int cntCheck=0;
							if(bufZip==null)
								bufZip=new byte[10000];
							else if(bufZip.length<10000)
								bufZip=new byte[10000];
							_ReadZipBuf2(zis,2);
							int cntStrAdd=bufZip[0]*100+bufZip[1];
							int cntZip=2;
							while(cntZip<size)
							{
								if(flagRunOut>0)
									return -1;
								cntCheck++;
								int strLen=_ReadZipBuf3(zis);
								if(strLen<0)
									return -1;
								
								// The position advances by the length prefix plus the text, ending
								// the loop when it reaches the entry size.
								cntZip=2+cntZip+strLen;
								String str=new String(bufZip,0,strLen);
								String[] aStr=str.split("%!%");
								final int cntReqBasic=2;//id,value
								if(aStr.length<cntReqBasic)
									break;
								// A record starting with 'a' stores display text under the number
								// that follows, read later by GetDataStringShow.
								if(aStr[0].indexOf('a')==0)
								{
									int id=atoi(aStr[0].substring(1));
									sysData.a_str_show[id]=aStr[1];
								}
								else if(aStr[0].indexOf('c')==0)
								{
									//nothing to load from this record
								}
								else 
								{
									// Card fields by index: 0 id, 1 no, 2 no_max, 3 set, 4 name or
									// a reference, 6 cost, 7 color, 8 rarity, 9 ctext, 10 to 12
									// types, 13 power, 14 toughness, 15 loyalty, 17 artist and 18
									// frame_color.
									final int cntReq=19;
									//Card
									if(aStr.length<cntReq)
										break;
									int id=atoi(aStr[0]);
									int id_sets_match=atoi(aStr[3]);
									//cards of an unknown set are skipped, without a progress update
									if(sysData.a_mset[id_sets_match]==null)
										continue;
									if(sysData.a_mcard[id]==null)
										sysData.a_mcard[id]=new CMcard();
									
									sysData.a_mcard[id].no=aStr[1].length()>0?aStr[1].getBytes():null;
									sysData.a_mcard[id].no_max=atoi(aStr[2]);
									sysData.a_mcard[id].sets_id_match=id_sets_match;
									sysData.a_mset[sysData.a_mcard[id].sets_id_match].Add(id);
									// A name starting with '{' points to a card already loaded,
									// and both cards then share one detail object, so a change
									// through either one shows in both.
									if(aStr[4].charAt(0)=='{')
									{
										//shares the detail of another card
										int idB=atoi(aStr[4].substring(1));
										sysData.a_mcard[id].detail=sysData.a_mcard[idB].detail;
									}
									else
									{
										sysData.a_mcard[id].detail=new CMcard_detail();
										sysData.a_mcard[id].detail.name	=aStr[4].length()>0?aStr[4].getBytes():null;
										// Only cards that own their detail enter the name index.
										AddNameIndex(sysData.a_mcard[id].detail.name,id);
										sysData.a_mcard[id].detail.cost	=aStr[6].length()>0?aStr[6].getBytes():null;
										sysData.a_mcard[id].detail.color=aStr[7].length()>0?aStr[7].getBytes():null;
										sysData.a_mcard[id].detail.ctext=aStr[9].length()>0?aStr[9].getBytes():null;
										sysData.a_mcard[id].detail.type=atoi(aStr[10]);
										sysData.a_mcard[id].detail.type_1=atoi(aStr[11]);
										sysData.a_mcard[id].detail.type_2=atoi(aStr[12]);
										sysData.a_mcard[id].detail.power	=aStr[13].length()>0?aStr[13].getBytes():null;
										sysData.a_mcard[id].detail.toughness=aStr[14].length()>0?aStr[14].getBytes():null;
										sysData.a_mcard[id].detail.loyalty	=aStr[15].length()>0?aStr[15].getBytes():null;
									}
									sysData.a_mcard[id].rarity=atoi(aStr[8]);
									sysData.a_mcard[id].artist=atoi(aStr[17]);
									sysData.a_mcard[id].frame_color=atoi(aStr[18]);
								}
								if(isReadRes)
								{
									// Reports progress one third and two thirds through the entry;
									// with 4 entries and cnt 2, the first gives 1+(1*3+1)*98/12 =
									// 33 and the end of the entry gives 1+2*98/4 = 50.
									if(cntCheck==cntStrAdd/3)
									{
										flagData=flagData/100*100+1+((cnt-1)*3+1)*98/(cntZipEntry*3);
										_ac.mainView.postInvalidate();
										Thread.sleep(10);
									}
									else if(cntCheck==cntStrAdd*2/3)
									{
										flagData=flagData/100*100+1+((cnt-1)*3+2)*98/(cntZipEntry*3);
										_ac.mainView.postInvalidate();
										Thread.sleep(10);
									}
								}
							}
						}
					}
					else
					{
						//set icon, the id is the file name after the last '/'
						int idxSlash=0;
						int idx=0;
						// Walks to the last '/', for example "icons/sets/12.png" ends with
						// idxSlash 10, and the text up to the first '.' gives id 12.
						do
						{
							idxSlash=idx;
							idx=zeRead.getName().indexOf("/", idx+1);
						}while(idx>=0);
						int id=atoi(zeRead.getName().substring(idxSlash+1, zeRead.getName().indexOf(".")));
						Bitmap bmpIcon=BitmapFactory.decodeStream(zis);
						
						if(bmpIcon!=null)
						{
							// The icon is drawn with a 1-pixel white border on every side, so a 30
							// by 20 image becomes 32 by 22 and _CheckBufColor can reach white
							// areas from the edge.
							_wIcon=bmpIcon.getWidth()+2;
							_hIcon=bmpIcon.getHeight()+2;
							// The pixel buffers are reused while icons keep the same size.
							if(_bufn==null||_bufn.length!=_wIcon*_hIcon)
							{
								_bufn=new int[CGV._wIcon*CGV._hIcon];
								_aIsconsecutiveWhite=new boolean[CGV._wIcon*CGV._hIcon];
							}
							Arrays.fill(_aIsconsecutiveWhite, false);
							a_bmpSetIcon[id]=Bitmap.createBitmap(_wIcon, _hIcon, Bitmap.Config.ARGB_8888);
							Canvas can=new Canvas(a_bmpSetIcon[id]);
							can.drawColor(Color.WHITE);
							can.drawBitmap(bmpIcon, 1, 1, null);
							a_bmpSetIcon[id].getPixels(_bufn, 0, _wIcon, 0, 0, _wIcon, _hIcon);
							//near-white turns white, other pixels swap red and blue
							for(int i=0;i<_wIcon*_hIcon;i++)
							{
								if(_bufn[i]!=0xffffffff)
								{
									// A pixel whose three color channels are all at least 0xd0
									// becomes pure white, for example 0xffd8e0f0; others keep
									// alpha and green and swap the low and high color bytes,
									// turning 0xff112233 into 0xff332211.
									if(
										(_bufn[i]&0x000000ff)>=0xd0&&
										(_bufn[i]&0x0000ff00)>=0x0000d000&&
										(_bufn[i]&0x00ff0000)>=0x00d00000)
									{
										_bufn[i]=0xffffffff;
									}
									else
									{
										_bufn[i]=(_bufn[i]&0xff00ff00)+
											((_bufn[i]&0x000000ff)<<16)+
											((_bufn[i]&0x00ff0000)>>16);
									}
								}
							}
							_CheckBufColor();
							a_bmpSetIcon[id].copyPixelsFromBuffer(IntBuffer.wrap(_bufn));
						}
					}
					// Resource loads write the fraction of entries done, reaching 99 at the last
					// entry; postInvalidate and the short sleep let the view draw it.
					if(isReadRes)
					{
						flagData=flagData/100*100+1+cnt*98/cntZipEntry;
					}
					_ac.mainView.postInvalidate();
					Thread.sleep(10);
				}
			}
			
			if(zis!=null)zis.close();
			if(isRes!=null)isRes.close();
			if(isFile!=null)isFile.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			cntLoad=-1;
		}
		catch(OutOfMemoryError ex)
		{
			strMsgShow="D.MtgSearch need more Memory";
			flagRunOut=1;
			cntLoad=-1;
		}
		return cntLoad;
	}
	static int[] _bufn=null;
	static boolean []_aIsconsecutiveWhite=null;
	//true when no neighbour is a colored pixel
	static private boolean _CheckBufColor2(int x,int y)
	{
		return(
			(x-1<0||_bufn[_wIcon*y+(x-1)]==0||_bufn[_wIcon*y+(x-1)]==0xffffffff||_bufn[_wIcon*y+(x-1)]==0xfff8f8f8)&&
			(x+1>=_wIcon||_bufn[_wIcon*y+(x+1)]==0||_bufn[_wIcon*y+(x+1)]==0xffffffff||_bufn[_wIcon*y+(x+1)]==0xfff8f8f8)&&
			(y-1<0||_bufn[_wIcon*(y-1)+x]==0||_bufn[_wIcon*(y-1)+x]==0xffffffff||_bufn[_wIcon*(y-1)+x]==0xfff8f8f8)&&
			(y+1>=_hIcon||_bufn[_wIcon*(y+1)+x]==0||_bufn[_wIcon*(y+1)+x]==0xffffffff||_bufn[_wIcon*(y+1)+x]==0xfff8f8f8));
	}
	//white reachable from the border turns transparent, or light gray next to colored pixels
	static private void _CheckBufColor()
	{
		
		// Two raster passes spread the border mark: the forward pass carries it right and down,
		// the backward pass left and up. A white pixel is marked when it touches the edge or a
		// marked pixel, and then becomes transparent, or light gray if a colored pixel is beside
		// it; converted pixels are no longer white, so they are not visited again.
		for(int i=0;i<_hIcon;i++)
		{
			for(int j=0;j<_wIcon;j++)
			{
				if(_bufn[_wIcon*i+j]==0xffffffff)
				{
					if(
						j-1<0||_aIsconsecutiveWhite[_wIcon*i+j-1]||
						j+1>=_wIcon||_aIsconsecutiveWhite[_wIcon*i+j+1]||
						i-1<0||_aIsconsecutiveWhite[_wIcon*(i-1)+j]||
						i+1>=_hIcon||_aIsconsecutiveWhite[_wIcon*(i+1)+j])
					{
						_aIsconsecutiveWhite[_wIcon*i+j]=true;
						_bufn[_wIcon*i+j]=(_CheckBufColor2(j,i))?0:0xfff8f8f8;
					}
				}
			}
		}
		for(int i=_hIcon-1;i>=0;i--)
		{
			for(int j=_wIcon-1;j>=0;j--)
			{
				if(_bufn[_wIcon*i+j]==0xffffffff)
				{
					if(
						j-1<0||_aIsconsecutiveWhite[_wIcon*i+j-1]||
						j+1>=_wIcon||_aIsconsecutiveWhite[_wIcon*i+j+1]||
						i-1<0||_aIsconsecutiveWhite[_wIcon*(i-1)+j]||
						i+1>=_hIcon||_aIsconsecutiveWhite[_wIcon*(i+1)+j])
					{
						_aIsconsecutiveWhite[_wIcon*i+j]=true;
						_bufn[_wIcon*i+j]=(_CheckBufColor2(j,i))?0:0xfff8f8f8;
					}
				}
			}
		}
		
	}
	
	

	/**
	 * Reads data.txt from the app's private files when at least 20 bytes are available, ends the
	 * buffer with a zero byte and gives the UTF-8 text to sysData.SetData; a missing file leaves
	 * the data as it is.
	 */
	static public void LoadSys()
	{
		try
		{
			FileInputStream fis=_ac.openFileInput("data.txt");
			if(fis!=null)
			{
				int cntInt=0;
				if((cntInt=fis.available())>=20)
				{
					byte buf[]=new byte[cntInt+1];
					fis.read(buf);
					buf[buf.length-1]=0;
					String str=org.apache.http.util.EncodingUtils.getString(buf,"UTF-8");
					sysData.SetData(str);
				}
				fis.close();
			}
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes only when isNeedSaveData is set, replacing data.txt with sysData.GetData(); the flag
	 * is cleared even when writing failed.
	 */
	static public void SaveSys()
	{
		if(isNeedSaveData)
		{
			try 
			{
				FileOutputStream fos=_ac.openFileOutput("data.txt",Context.MODE_PRIVATE);
				if(fos!=null)
				{
					fos.write(sysData.GetData().getBytes());
					fos.close();
				}
			}catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			isNeedSaveData=false;
		}
	}

	/**
	 * Accepts a sign only at index 0, skips spaces before the digits and stops at a space after
	 * them; any other character returns 0. " 42 x" gives 42, "42x" gives 0, "  -5" gives 0, and
	 * "99999999999" is clamped to 2147483647, or -2147483647 with a leading minus.
	 */
	public static int atoi(String str)
	{
		int r=0;
		boolean isNegative=false;
		long i=0;
		if(str==null||str.equals(""))
			return r;
		
		boolean isFindNum=false;
		for(int cntStr=0;cntStr<str.length();cntStr++)
		{
			if(cntStr==0&&(str.charAt(0)=='-'||str.charAt(0)=='+'))
			{
				if(str.charAt(0)=='-')
					isNegative=true;
			}
			else if('0'<=str.charAt(cntStr)&&'9'>=str.charAt(cntStr))
			{
				if(isFindNum==false)
					isFindNum=true;
				i=10*i+(str.charAt(cntStr)-'0');
				if(i>0x7fffffff)
				{
					i=0x7fffffff;
					break;
				}
			}
			else
			{
				if(str.charAt(cntStr)==' ')
				{
					if(isFindNum)
						break;
				}
				else
					return r;
			}
		}
		if(isNegative)
			i=-1*i;
		r=(int)i;
		return r;
	}
	/**
	 * Same rules from idxStart, with the sign allowed only at idxStart; it suits space-padded
	 * fixed-width fields such as the 6-byte ids of the image table.
	 */
	public static int atoi(byte ab[],int idxStart)
	{
		int r=0;
		boolean isNegative=false;
		long i=0;
		if(ab==null||ab.length<1)
			return r;
		
		boolean isFindNum=false;
		for(int cntStr=idxStart;cntStr<ab.length;cntStr++)
		{
			if(cntStr==idxStart&&(ab[idxStart]=='-'||ab[idxStart]=='+'))
			{
				if(ab[idxStart]=='-')
					isNegative=true;
			}
			else if('0'<=ab[cntStr]&&'9'>=ab[cntStr])
			{
				if(isFindNum==false)
					isFindNum=true;
				i=10*i+(ab[cntStr]-'0');
				if(i>0x7fffffff)
				{
					i=0x7fffffff;
					break;
				}
			}
			else
			{
				if(ab[cntStr]==' ')
				{
					if(isFindNum)
						break;
				}
				else
					return r;
			}
		}
		if(isNegative)
			i=-1*i;
		r=(int)i;
		return r;
	}
	
	/**
	 * Digits before the first '.' form the whole part, clamped like atoi; each later digit adds
	 * 0.1, 0.01 and so on, so "3.25" gives about 3.25 in float precision. Other characters return
	 * 0 as in atoi.
	 */
	public static float atof(String str)
	{
		float r=0;
		boolean isNegative=false;
		float i=0;
		if(str==null||str.equals(""))
			return r;
		float funcMod=0.1f;
		boolean isFindNum=false;
		boolean isMod=false;
		for(int cntStr=0;cntStr<str.length();cntStr++)
		{
			if(cntStr==0&&(str.charAt(0)=='-'||str.charAt(0)=='+'))
			{
				if(str.charAt(0)=='-')
					isNegative=true;
			}
			else if('0'<=str.charAt(cntStr)&&'9'>=str.charAt(cntStr))
			{
				if(isFindNum==false)
					isFindNum=true;
				if(isMod==false)
				{
					i=10*i+(str.charAt(cntStr)-'0');
					if(i>0x7fffffff)
					{
						i=0x7fffffff;
						break;
					}
				}
				else
				{
					i+=(str.charAt(cntStr)-'0')*funcMod;
					funcMod*=0.1f;
				}
			}
			else
			{
				if(str.charAt(cntStr)=='.')
				{
					isMod=true;
				}
				else if(str.charAt(cntStr)==' ')
				{
					if(isFindNum)
						break;
				}
				else
					return r;
			}
		}
		if(isNegative)
			i=-1*i;
		r=i;
		return r;
	}
	/**
	 * Counts decimal digits: 0 gives 1, 12345 gives 5, and any negative number gives 1.
	 */
	static public int CheckNumberDigit(int n)
	{
		int r=1;
		while(n/10>=1)
		{
			r++;
			n/=10;
		}
		return r;
	}
	/**
	 * For a positive max the result is from 0 to max-1.
	 */
	static public int Rand(int max)
	{
		return (int)(Math.random()*max);
	}
	
	/**
	 * True when any byte lies outside ASCII digits, letters, space and the punctuation listed;
	 * every non-ASCII byte is negative and so counts. An empty name gives false.
	 */
	static public boolean IsBytegSpecial(byte abName[])
	{
		boolean r=false;
		for(int i=0;i<abName.length;i++)
			if(!(
				(48<=abName[i]&&abName[i]<=57)||
				(97<=abName[i]&&abName[i]<=122)||
				(65<=abName[i]&&abName[i]<=90)||
				32==abName[i]||
				39==abName[i]||
				47==abName[i]||
				34==abName[i]||
				38==abName[i]||
				58==abName[i]||
				33==abName[i]||
				46==abName[i]||
				44==abName[i]||
				40==abName[i]||
				41==abName[i]||
				63==abName[i]||
				45==abName[i]))
			{
				r=true;
				break;
			}
		return r;
	}
	
	static public String TransSpecialString(String str)
	{
		// Maps accented Latin letters to plain ASCII, with two-letter ligature forms to two or
		// three letters, and turns an en dash, a left single quote and the HTML reference for an
		// apostrophe into ASCII signs. Characters not listed remain and are indexed by their
		// encoded bytes.
		String strReturn=
		str.replaceAll("Æ", "AE" ).replaceAll("æ", "ae").replaceAll("Ð", "ETH").replaceAll("ð", "eth").replaceAll("À", "A")
		.replaceAll("Á", "A").replaceAll("Â", "A").replaceAll("Ã", "A").replaceAll("Ä", "A").replaceAll("Å", "A").replaceAll("Ç", "C").replaceAll("È", "E")
		.replaceAll("É", "E").replaceAll("Ê", "E").replaceAll("Ë", "E").replaceAll("Ì", "I").replaceAll("Í", "I").replaceAll("Î", "I").replaceAll("Ï", "I")
		.replaceAll("Ñ", "N").replaceAll("Ò", "O").replaceAll("Ó", "O").replaceAll("Ô", "O").replaceAll("Õ", "O").replaceAll("Ö", "O").replaceAll("Ø", "O")
		.replaceAll("Ù", "U").replaceAll("Ú", "U").replaceAll("Û", "U").replaceAll("Ü", "U").replaceAll("Ý", "Y").replaceAll("à", "a")
		.replaceAll("á", "a").replaceAll("â", "a").replaceAll("ã", "a").replaceAll("ä", "a").replaceAll("å", "a").replaceAll("ç", "c")
		.replaceAll("è", "e").replaceAll("é", "e").replaceAll("ê", "e").replaceAll("ë", "e").replaceAll("ì", "i").replaceAll("í", "i")
		.replaceAll("î", "i").replaceAll("ï", "i").replaceAll("ñ", "n").replaceAll("ò", "o").replaceAll("ó", "o").replaceAll("ô", "o")
		.replaceAll("õ", "o").replaceAll("ö", "o").replaceAll("ø", "o").replaceAll("ù", "u").replaceAll("ú", "u").replaceAll("û", "u")
		.replaceAll("ü", "u").replaceAll("ý", "y").replaceAll("ÿ", "y")
		.replaceAll("\u2013", "-").replaceAll("\u2018", "'").replaceAll("&#x27;", "'");
		
		return strReturn;
	}

	/**
	 * Picks the loaded card whose stored signature is closest to the input. Two counts must be
	 * within 2000 of the card's values, then the 70 four-bit values of each half are compared with
	 * aRange2 and aRange1 by summed absolute difference. Both arrays need at least 70 entries. The
	 * result goes to r_an_id[0] only when it clearly beats the previous best.
	 */
	public static void FindMatchCard(int cnt_black0,int cnt_black1,int[]aRange1,int[]aRange2,int frame_color)
	{
		for(int i=0;i<10;i++)
		{
			r_an_idx[i]=-1;
			r_an_id[i]=-1;
		}
		// Large starting distances make the first candidate that passes the filter the best.
		int an_1_min_pre=888888888;
		int an_2_min_pre=888888888;
		int an_1_min=888888888;
		int an_2_min=888888888;
		int iSave=-1;
		int iSave_pre=-1;
		//find 
		for(int i=0;i<sysData.a_mcard.length;i++)
		{
			if(_isBlendOn>0)
				return;
			if(sysData.a_mcard[i]==null||
			sysData.a_mcard[i].ab_img_data==null||
			sysData.a_mcard[i].detail==null)continue;
			int cr=sysData.a_mcard[i].an_img_match_r;
			int cg=sysData.a_mcard[i].an_img_match_g;

			int cntAdd2=Math.abs(cr-cnt_black0);
			int cntAdd3=Math.abs(cg-cnt_black1);
			if(cntAdd2<=2000&&cntAdd3<=2000)
			{
			}
			else{continue;}

			int an_gap_3=0;

			byte []bufImg=sysData.a_mcard[i].ab_img_data;
			int bitNow=0;
			final int cntMaxLimit=70;
			int j;
			//second half of the data, two 4-bit values per byte
			for(j=0;j<cntMaxLimit;j++)
			{
				// Even j takes the high nibble and odd j the low one; for the byte 0xA3, >>4 gives
				// -6 and &0x0f gives 10, so the sign extension is removed.
				switch(j%2)
				{
					case 1: bitNow=bufImg[j/2+35]&0x0f;break;
					default:bitNow=(bufImg[j/2+35]>>4)&0x0f;break;
				}
				an_gap_3+=Math.abs(aRange2[j]-bitNow);
				// Stops early once the sum exceeds the best second-half distance by more than 20;
				// such a card then fails the test below.
				if(an_2_min<an_gap_3-20)
					break;
			}
			if(an_2_min>an_gap_3-20)
			{
				int an_gap=0;
				//first half of the data
				for(j=0;j<cntMaxLimit;j++)
				{
					switch(j%2)
					{
						case 1: bitNow=bufImg[j/2]&0x0f;break;
						default:bitNow=(bufImg[j/2]>>4)&0x0f;break;
					}
					an_gap+=Math.abs(aRange1[j]-bitNow);
					// The first half uses a margin of 50, and only a card whose loop ran all 70
					// values can become best.
					if(an_1_min<an_gap-50)
						break;
				}
				
				// A card becomes best when it beats the second-half best by more than 20, the
				// first-half best by more than 50, or is no worse in both; the old best moves to
				// the _pre values.
				if(
					j>=cntMaxLimit&&
					(
						an_2_min-20>an_gap_3||
						an_1_min-50>an_gap||
						an_2_min>=an_gap_3&&
						an_1_min>=an_gap))
				{
					iSave_pre=iSave;
					iSave=i;
					an_1_min_pre=an_1_min;
					an_2_min_pre=an_2_min;
					an_1_min	=an_gap;
					an_2_min	=an_gap_3;
				}
			}
		}
		
		//find
		boolean isFind=false;
		// Accepted when only one card ever became best, when the old and new best have the same
		// lower-cased name, or when the new best beats the old by at least 20 in either half; card
		// 0 is never returned.
		if(iSave_pre<0&&iSave>0)
		{
			isFind=true;
		}
		//same name as the previous best
		else if(iSave_pre>0&&iSave>0&&
		(		new String(sysData.a_mcard[iSave_pre].detail.name).toLowerCase().compareTo(
		new String(sysData.a_mcard[iSave].detail.name).toLowerCase())==0
		))
		{
			isFind=true;
		}
		else if(
		an_1_min_pre-20>=an_1_min||
		an_2_min_pre-20>=an_2_min)
		{
			isFind=true;
		}
		
		if(isFind)
		{
			r_an_id[0]=iSave;
			r_an_idx[0]=0;
		}
	
	}

	/**
	 * Same as the full form with cutting at spaces.
	 */
	static public int GetStringShowCnt(String str,Paint pntShow,int w_cut)
	{
		return GetStringShowCnt(str,pntShow,w_cut,true);
	}
	/**
	 * Returns how many characters fit into w_cut pixels. When cutting at spaces, width is measured
	 * only at spaces and r is that space's index: with 10 px per character and w_cut 55, "ab cd
	 * ef" gives 2. Otherwise r becomes the index of the last character whose prefix still fits. A
	 * newline stops the scan, and a string that fits whole returns its length.
	 */
	static public int GetStringShowCnt(String str,Paint pntShow,int w_cut,boolean isMatchSpaceCut)
	{
		int r=0;
		int len=str.length();
		char[] ab=str.toCharArray();
		int i=0;
		for(;i<len;i++)
		{
			if(ab[i]=='\n'){
				if(pntShow.measureText(str,0,i)<=w_cut)
					r=i;
				break;
			}
			else if(!(isMatchSpaceCut&&ab[i]!=' ')){
				if(pntShow.measureText(str,0,i+1)<=w_cut)
					r=i;
				else
					break;
			}
		}
		if(i>=len)
			if(pntShow.measureText(str,0,len)<=w_cut)
				r=len;
		return r;
	} 
	static public String GetDataStringShow(int idx)
	{
			// Text loaded from the 'a' records, or "?" when that id has none.
			return (sysData.a_str_show[idx]==null)?"?"
			:sysData.a_str_show[idx];
	}
}
