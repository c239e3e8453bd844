/*
 * Hosts a full-screen Android screen that runs a frame-driven UI and a camera scanner. onCreate
 * fills the shared static state in CGV, opens the camera, and stacks the preview, the drawing
 * view, a hidden text field and an ad banner in one layout; it then starts a web-data thread.
 * ViewMain0 paints through CGV on each redraw, feeds it touches, and starts ThreadMain0 on the
 * first draw. The worker loops about every 10 ms: it builds the UI screens and loads data one
 * stage per pass, and posts mUpdateResults to the UI thread for camera, toast, ad and exit work.
 * previewCb analyses preview frames while CGV.flagScanne is 20, locating a four-sided outline,
 * building colour and edge maps inside it for CGV.FindMatchCard, and stopping the preview once two
 * frames in a row agree.
 */
package com.ObneTia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.nio.IntBuffer;
import java.util.Locale;

@SuppressLint("NewApi") public class MainActivity extends Activity {
    /**
     * Screen objects shared with the worker thread: loadUi is built in the ViewMain0 constructor,
     * and ThreadMain0 builds each of the others in its staged flagData sequence, adding it to
     * gameView disabled.
     */
    CGameLoad loadUi = null;
    CGameOption optionUi = null;
    CGameCamera cameraUi = null;
    CGameResult resultUi = null;
    CGameSet settingUi = null;
    CGameName nameUi = null;
    CGameLog logUi = null;
    CGameWeb webUi = null;
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    int flagMainLoop = 0; // 0:初始 1:创建视图中 2:一切正常 3:预览画面被销毁
    int wScreen, hScreen;
    CGV gameView = null;
    ViewMain0 mainView = null;
    SurfaceHolder myholder = null;
    AdRequest adRequest = null;
    ThreadMain0 thread0 = null;
    Handler cwjHandler = null;
    /**
     * Ad reload handshake: onResume sets 1, the worker sees 1, sets 2 and posts the runnable, and
     * the runnable reloads the ad and sets -1 again. Any value above zero makes the runnable
     * reload.
     */
    int flagNeedReLoadAd = -1;
    int flagNeedDraw = -1;
    /**
     * -1 until the ViewMain0 constructor creates the worker and sets 1; the first onDraw sets 2
     * and starts the thread, so start() is called only once.
     */
    int flagThread = -1;
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    private Camera mCamera = null;
    private CameraPreview mPreview;
    Bitmap bmpCode0 = null;
    Bitmap bmpCode = null;
    Bitmap bmp2434 = null;
    /**
     * Overwritten in onCreate with the full default locale string, which can include a country
     * part, for example "en_US" rather than "en".
     */
    String strLanguageCode = "en"; // 语言衔接码
    //////////////////////////////////////////////////////////////////////////////////////////////////////
	static {
		// Runs once, when the class is loaded and before onCreate; if the native library cannot be
		// found, loading the class fails with UnsatisfiedLinkError.
		System.loadLibrary("iconv");
	}
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean previewing = true;
    /**
     * Written only by autoFocusCB, which sets it true once any focus pass has finished; the
     * runnable's periodic retry asks for another focus pass only while it is true and the preview
     * is running.
     */
    boolean is_auto_focus = false;
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // StrictMode first appeared in API 9, so the policy is replaced only above that level;
        // permitAll means disk and network work done on this thread draws no StrictMode penalty.
        if (Build.VERSION.SDK_INT > 9) {
    	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    	    StrictMode.setThreadPolicy(policy);
    	}

        // Stays false until the end of onCreate; ViewMain0.OnMessage ignores touches until it
        // turns true, so nothing is dispatched while the views are still being built.
        CGV.isCreateOK = false;
        flagMainLoop = 0;
        // Only created here; it is started near the end of onCreate, after the views exist.
        TWebData threadWeb = new TWebData();

        // The activity and, further down, the context and resources are kept in CGV statics so
        // other classes can reach them; _ac is set before LoadSys and before any view or screen
        // object is built.
        CGV._ac = this;
        CGV.LoadSys();
        
        strLanguageCode = Locale.getDefault().toString();
        cwjHandler = new Handler();
        autoFocusHandler = new Handler();
		// The previous-state flag is set to the opposite of the current one, so the two start out
		// different.
		MusicHW.m_isPlayBgm = false;
		MusicHW.m_isPlayBgmPre = ! MusicHW.m_isPlayBgm;

        // Screen size in pixels; every layout size and position below is derived from wDesk and
        // hDesk.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        CGV.wDesk = dm.widthPixels;
        CGV.hDesk = dm.heightPixels;
        CGV.res = getResources();
        CGV._con = this;
        // requestWindowFeature must come before setContentView, because a window feature cannot be
        // requested after content has been added.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        CGV.rlMain = new AbsoluteLayout(this);
        // Children of this layout are drawn in the order they are added, so the preview added
        // first sits at the bottom, then the drawing view, the text field, and the ad banner on
        // top.
        CGV.rlMain.setLayoutParams(new ViewGroup.LayoutParams(CGV.wDesk, CGV.hDesk));
        setContentView(CGV.rlMain);

        // Create an instance of Camera
        try {
            // Camera.open() opens the first back-facing camera and throws if the camera is busy or
            // unavailable; the exception text goes into CGV.strMsgShow, which the worker later
            // hands to the runnable to show as a toast.
            mCamera = Camera.open();
        } catch (Exception e) {
            CGV.strMsgShow = e.getMessage();
            mCamera = null;
        }
        
        // The preview surface is only added when a camera was opened; without one, flagScanne
        // starts at -1 instead of 0.
        if (mCamera != null) {
            // Create our Preview view and add it to the layout.
            mPreview = new CameraPreview(this);
            CGV.rlMain.addView(mPreview);
            CGV.flagScanne = 0;
        } else {
            CGV.flagScanne = -1;
        }
        //////////////////////////////////////////////////////////////////////////////////////////////////////

        CGV.flagData = 100;
        // flagData was just set to 100, which makes the worker start its staged loading on its
        // first pass; flagRunOut 0 means no exit has been asked for.
        CGV.flagRunOut = 0;
        CGV._isBlendOn = 0;

        CGameWeb.flagGetData = 0;
        CGameSet.isNeedReLoad = true;
        CGV.isShowPhoto = false;
        CGV.bmpPhoto = null;

        CGameWeb.ctimeWeb.SetRunTime(CGameWeb.ctimeWeb.GetSetTime() - 1000);

        ////////////////////////////////////////////////////////////////////////////////////////////////////////////
        mainView = new ViewMain0(this);
        // Added after the preview surface, so the game drawing is painted over the camera picture.
        CGV.rlMain.addView(mainView);

        CGV.cEditText = new EditText(this);
        // The field spans the screen width, is hDesk/12 tall, and sits at y =
        // hDesk*90/(hGame+hCM); for example hDesk 1280 with hGame+hCM 1280 gives a 106-pixel-high
        // field at y 90. It starts hidden.
        CGV.rlMain.addView(CGV.cEditText, new AbsoluteLayout.LayoutParams(CGV.wDesk, CGV.hDesk / 12, 0, CGV.hDesk * 90 / (CGV.hGame + CGV.hCM) ));
        CGV.cEditText.setVisibility(View.INVISIBLE);
        CGV.cEditText.setTextColor(0xFF008000);

        // Added last, so the banner draws above everything else; the first ad is requested at
        // once, and later reloads come through the runnable.
        CGV.adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        CGV.rlMain.addView(CGV.adView);
        CGV.adView.loadAd(new AdRequest()); // 准备就绪后再去请求

        // Runs CGameWeb.GetWebDate off the UI thread; started only now that the layout and views
        // exist.
        threadWeb.start();
        // Set last so that touch handling begins only after every view and field above has been
        // created.
        CGV.isCreateOK = true;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
    @Override
    public void onResume() {
    	super.onResume();
        // flagMainLoop becomes 3 when the preview surface is destroyed, which happens when the
        // screen goes to the background; coming back asks for a new ad through flagNeedReLoadAd
        // and returns the state to 2.
        if (flagMainLoop == 3) {
            flagNeedReLoadAd = 1;
        	flagMainLoop = 2;
        }
    }
    @Override
    public void onDestroy() {
        // The camera is released when the activity goes, so other apps can open it.
        if (mCamera != null) {
            // The preview callback is cleared first so no more frames reach previewCb, then the
            // preview is stopped and the camera released; the runnable's exit branch does the same
            // steps.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onDestroy();
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onBackPressed() {
        // 10002 is set by the runnable's exit branch after it releases the camera; that branch
        // then calls this method, and only now does the system back action finish the screen.
        if (CGV.flagRunOut == 10002) {
            super.onBackPressed();
        } else if (flagMainLoop == 0 || flagMainLoop == -3) {
            // With flagMainLoop at 0 or -3, a flagData below 1000 requests the worker's exit
            // sequence instead of finishing directly.
            if (CGV.flagData < 1000) {
                CGV.flagRunOut = 1;
            } else {
                super.onBackPressed();
            }
        } else if (CGV.flagUiNow <= 1) { // 是主菜单
            // On the screens with flagUiNow 0 or 1, system state is saved before the exit is
            // requested; the worker then sets 10001 and posts the runnable, which releases the
            // camera and finishes the screen.
            CGV.SaveSys();
            CGV.flagRunOut = 1;
        } else {
            // On other screens the press goes to that screen's OnBack, but it is dropped while a
            // blend transition is running (_isBlendOn not 0).
            if (CGV._isBlendOn == 0) {
                CGV.GetUi(CGV.flagUiNow).OnBack();
            }
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public class ViewMain0 extends View {
        int i;

        /**
         * Touch state crosses threads through these fields: onTouchEvent writes ptMainTouch and
         * actMainTouch, and OnMessage copies them into ptDrawTouch and CGV.actTouch during a draw,
         * dispatching only when something changed.
         */
        Point ptMainTouch = new Point(-1, -1);
        Point ptDrawTouch = new Point(-1, -1);
        int actMainTouch = -1;

        CTimeHW ctimeFps = new CTimeHW(2, 2000);

        /**
         * Handshake between touch input and drawing: true means the last recorded touch has been
         * handed on; onTouchEvent records a new event only when it is true (or on ACTION_UP) and
         * then clears it, and OnMessage sets it again after dispatching. At most one move is
         * therefore taken per frame, while a release is never lost.
         */
        boolean isRunMessage = true;
        /**
         * Guards onDraw against running its body again before the previous pass has finished.
         */
        boolean isDraw = false;
        Rect rtCvLock = new Rect();
        /**
         * An identity matrix, used to restore the canvas after painting with the scale matrix.
         */
        Matrix mtxScaled0 = new Matrix();
        Point ptTrans = new Point();

        /**
         * Builds the CGV view tree, adds the loading screen at y = CGV.hCM, selects screen 0 and
         * stamps the frame clock; flagMainLoop moves 1 then 2 while this runs.
         */
        public ViewMain0(Context context) {
            super(context);
            
            gameView = new CGV();

            flagMainLoop = 1;

            loadUi = new CGameLoad();
            gameView.Add(loadUi, 0, CGV.hCM);
            
            CGV.SetFlagUiNext(0, -1, 0);
            
            CGV._timeSys = System.currentTimeMillis();
            CGV._timeNow = CGV._timeSys;
            flagMainLoop = 2;
            
            // The worker is only created here; it is started on the first onDraw, so it never
            // posts redraws before the view has drawn once.
            thread0 = new ThreadMain0();
            flagThread = 1;
        }
        //////////////////////////////////////////////////////////////////////////////////////////////
        @Override
        public void onDraw(Canvas canvas) {
            // The flag is cleared again at the end of the block; all work for one frame is done
            // inside it.
            if (isDraw == false) {
                isDraw = true;
                if (flagThread == 1) {
                    flagThread = 2;
                    thread0.start();
                }
                // Touch input is dispatched before painting, so a change made by a touch shows in
                // the same frame.
                OnMessage();
                // CGV.cv points at this frame's canvas, which is only valid during this onDraw
                // call; painting code reaches the canvas through it.
                CGV.cv = canvas;
                // The photo is drawn before any scale matrix is set, in screen pixels: on a
                // 720x1280 screen it lands at (48, 160).
                if (CGV.isShowPhoto && CGV.bmpPhoto != null) {
                	CGV.cv.drawBitmap(CGV.bmpPhoto, CGV.wDesk * 8 / 120, CGV.hDesk * 20 / 160, null);
                }
    			// When the scale factors differ from 1, the canvas matrix is replaced by
    			// CUiPic.mtxScaled for the game painting, then reset to identity so nothing drawn
    			// later inherits it.
    			if (CGV.fxs != 1.0f || CGV.fys != 1.0f) {
    				CGV.cv.setMatrix(CUiPic.mtxScaled);
    			}
          		gameView.OnPaint(CGV.pt0);
    			CGV.cv.setMatrix(mtxScaled0);
            	isDraw = false;
            }
        }

        public void OnMessage() {
            if (CGV.isCreateOK) {
                boolean isOnMessage = false;
                // A position change alone counts as a new message; the point is copied so the next
                // frame compares against what was dispatched.
                if (ptDrawTouch.x != ptMainTouch.x || ptDrawTouch.y != ptMainTouch.y) {
                    ptDrawTouch.x = ptMainTouch.x;
                    ptDrawTouch.y = ptMainTouch.y;
                    isOnMessage = true;
                }
                if (CGV.actTouch != actMainTouch) {
                    CGV.actTouch = actMainTouch;
                    isOnMessage = true;
                }
                // Dispatch happens only when isRunMessage is false, which means onTouchEvent has
                // recorded an event since the last dispatch; setting it true afterwards lets
                // onTouchEvent take the next event.
                if (isOnMessage && isRunMessage == false) {
                    if (gameView != null) {
        				// Raw screen coordinates are divided by the scale factors to reach
        				// unscaled game coordinates: with fxs 1.5, a touch at x 300 is sent as x
        				// 200.
        				if (CGV.fxs != 1.0f || CGV.fys != 1.0f) {
        					ptTrans.set((int)(ptDrawTouch.x / CGV.fxs), (int)(ptDrawTouch.y / CGV.fys));
        					gameView.OnMessage(ptTrans, CGV.actTouch, 0, 0);
        				} else {
        					gameView.OnMessage(ptDrawTouch, CGV.actTouch, 0, 0);
        				}
                    }
                }
                isRunMessage = true;
            }
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        @Override
        public boolean onTouchEvent(MotionEvent ae) {
            int act = ae.getAction();
            // getRawX/getRawY give screen coordinates, not view-relative ones. Down maps to 2, up
            // to -1, and a move to 1 or 2 depending on the last dispatched state.
            if (isRunMessage || act == MotionEvent.ACTION_UP) {
                ptMainTouch.x = (int) ae.getRawX();
                ptMainTouch.y = (int) ae.getRawY();
                
                switch (act) {
                case MotionEvent.ACTION_DOWN: {
                    actMainTouch = 2;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The move mapping depends on the last dispatched action: from 1 with
                    // modeTouch 1 it goes back to 2; from 2 it becomes 1, but with modeTouch 1
                    // only if the point has moved since the last dispatch.
                    switch (CGV.actTouch) {
                    case 1: {
                        if (CGV.modeTouch == 1) {
                            if (isRunMessage) {
                                actMainTouch = 2;
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (isRunMessage) {
                            if (CGV.modeTouch == 1) {
                                if (ptDrawTouch.x != ptMainTouch.x || ptDrawTouch.y != ptMainTouch.y) {
                                    actMainTouch = 1;
                                }
                            } else {
                                actMainTouch = 1;
                            }
                        }
                        break;
                    }
                    // A move with no down dispatched before it (for example after a release, at
                    // -1) is reported as 2.
                    default: {
                        actMainTouch = 2;
                    }
                    }
                    break;
                }
                // ACTION_UP is recorded even when the previous event has not been dispatched yet,
                // so a release is never lost.
                case MotionEvent.ACTION_UP: {
                    actMainTouch = -1;
                    break;
                }
                }
                // Holds off further non-release events until OnMessage has dispatched this one.
                isRunMessage = false;
            }
            // Returns true for every event so the view keeps receiving the rest of each gesture.
            return true;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public class ThreadMain0 extends Thread {
        /**
         * The loop body runs roughly every 10 ms; after the fixed steps at its top, one else-if
         * chain picks a single job per pass, so each loading stage, and each request for the
         * runnable, takes at least one pass.
         */
        public void run() {
            // The loop only ends through the exit break below, or if either field becomes null.
            while (mainView != null && cwjHandler != null) {
                try {
                    // The exit check comes before everything else: 10001 tells the runnable to
                    // release the camera and finish, and the thread ends so it posts nothing more.
                    if (CGV.flagRunOut > 0) {
                        CGV.flagRunOut = 10001;
                        cwjHandler.post(mUpdateResults);
                        break;
                    } else {
                        // The 10 ms sleep paces the loop, and each pass asks for a redraw from
                        // this thread with postInvalidate.
                        sleep(10L);
                        mainView.postInvalidate();

                        // When neither a current nor a next screen is set, blending is turned off
                        // and screen 0 is selected again.
                        if (CGV.flagUiNext == -1 && CGV.flagUiNow == -1) {
                          	CGV._isBlendOn = 0;
                            CGV.SetFlagUiNext(0, -1, 0);
                        }
                        // A running screen transition takes priority over the rest of the chain,
                        // including the staged loading.
                        if (CGV.flagUiNow != CGV.flagUiNext && CGV._isBlendOn == 1) {
                          	gameView.SetBlendUiEffect();
                        } else if (flagNeedReLoadAd == 1) {
                        	flagNeedReLoadAd = 2;
                            cwjHandler.post(mUpdateResults);
                        } else if (CGV.flagData == 100) {
                            CGV.flagData = 101;
                            optionUi = new CGameOption();
                            optionUi.SetEnable(false);
                            gameView.Add(optionUi, 0, CGV.hCM);
                            CGV.flagData = 120;
                        } else if (CGV.flagData == 120) {
                            CGV.flagData = 121;
                            cameraUi = new CGameCamera();
                            cameraUi.SetEnable(false);
                            gameView.Add(cameraUi, 0, CGV.hCM);
                            CGV.flagData = 130;
                        } else if (CGV.flagData == 130) {
                            CGV.flagData = 131;
                            resultUi = new CGameResult();
                            resultUi.SetEnable(false);
                            gameView.Add(resultUi, 0, CGV.hCM);
                            CGV.flagData = 150;
                        } else if (CGV.flagData == 150) {
                            CGV.flagData = 151;
                            settingUi = new CGameSet();
                            settingUi.SetEnable(false);
                            gameView.Add(settingUi, 0, CGV.hCM);
                            CGV.flagData = 160;
                        } else if (CGV.flagData == 160) {
                            CGV.flagData = 161;
                            nameUi = new CGameName();
                            nameUi.SetEnable(false);
                            gameView.Add(nameUi, 0, CGV.hCM);
                            CGV.flagData = 170;
                        } else if (CGV.flagData == 170) {
                            CGV.flagData = 171;
                            logUi = new CGameLog();
                            logUi.SetEnable(false);
                            gameView.Add(logUi, 0, CGV.hCM);
                            CGV.flagData = 180;
                        } else if (CGV.flagData == 180) {
                            CGV.flagData = 181;
                            webUi = new CGameWeb();
                            webUi.SetEnable(false);
                            gameView.Add(webUi, 0, CGV.hCM);
                            CGV.flagData = 200;
                        } else if (CGV.flagData == 200) {
                            // The four data resources load in the order sets, data, pic, price,
                            // one per pass; the download stage below uses the same order.
                            CGV.flagData = 201;
                            CGV.LoadResData(R.raw.data_sets0);
                            CGV.flagData = 300;
                        } else if (CGV.flagData == 300) {
                            CGV.flagData = 301;
                            CGV.LoadResData(R.raw.data0);
                            CGV.flagData = 400;
                        } else if (CGV.flagData == 400) {
                            CGV.flagData = 401;
                            CGV.LoadResData(R.raw.data_pic0);
                            CGV.flagData = 500;
                        } else if (CGV.flagData == 500) {
                            CGV.flagData = 501;
                            CGV.LoadResData(R.raw.data_price0);
                            CGV.flagData = 600;
                        } else if (CGV.flagData == 600) {
                            // This whole stage runs inside one pass, so the redraw requests and
                            // scanner checks of this loop wait until every download has finished.
                            CGV.flagData = 601;
                            int cntFileDownload = 0;
                            int i, j, k, i0, ie;
                            // Total file count is the sum over entries of (year - 2013); for
                            // example entries with years 2015, 2014, 2013 and 2016 give 2+1+0+3 =
                            // 6 files. The division by this total happens only inside the download
                            // loop, which does not run when no year exceeds 2013.
                            for (i = 0; i < CGV.sysData.astrDate.length; i++) { // 计算总次数
                                i0 = 2013;
                                ie = CGV.atoi(CGV.sysData.astrDate[i].substring(0, 4));
                                cntFileDownload += (ie - i0);
                            }
                            int n = 0;
                            String strFileName = "";
                            // Maps the pass order to entries: entry 1 is sets, 3 is data, 0 is pic
                            // and 2 is price. With four entries in a_idx, astrDate must hold
                            // exactly four entries, or an index runs out of bounds.
                            int a_idx[] = { 1, 3, 0, 2 };
                            for (k = 0; k < CGV.sysData.astrDate.length; k++) {
                                j = a_idx[k];
                                i0 = 2013;
                                ie = CGV.atoi(CGV.sysData.astrDate[j].substring(0, 4));
                                switch (j) {
                                case 0:
                                    strFileName = "data_pic";
                                    break;
                                case 1:
                                    strFileName = "data_sets";
                                    break;
                                case 2:
                                    strFileName = "data_price";
                                    break;
                                case 3:
                                    strFileName = "data";
                                    break;
                                default:
                                    strFileName = "";
                                    break;
                                }
                                // One zip per year from 2013 up to, not including, the entry's
                                // year: "data_sets" with year 2015 loads data_sets2013.zip and
                                // data_sets2014.zip.
                                for (i = i0; i < ie; i++) {
                                    String strFileZipName = String.format("%s%d.zip", strFileName, i);
                                    // The second argument is this file's share of 99 progress
                                    // units, the difference of two rounded-down totals so the
                                    // shares add to exactly 99: with 4 files they are 24, 25, 25
                                    // and 25. A negative result resets the entry's date to a fixed
                                    // value whose year is 2013, so its file count becomes zero.
                                    if (CGV.LoadFileData(strFileZipName, (n + 1) * 99 / cntFileDownload - n * 99
                                            / cntFileDownload) < 0) {
                                        CGV.sysData.astrDate[j] = "20131115";
                                    }
                                    n++;
                                    // Progress stays between 601 and 699 (601 + n*98/total ends at
                                    // 699), so no stage value is matched during downloads, and 700
                                    // is only set after the loop.
                                    CGV.flagData = 601 + n * 98 / cntFileDownload;
                                    Thread.sleep(10L);
                                }
                            }
                            CGV.flagData = 700;
                        } else if (CGV.strMsgShow.length() > 0) {
                            // The worker keeps posting on every pass while the message is
                            // non-empty; the runnable clears it after showing the toast.
                            cwjHandler.post(mUpdateResults);
                        } else if (CGV.flagScanne == 80) {
                            // Scanner hand-offs: from 80 this sets 90 and the runnable then sets
                            // 30; from 1 this sets 2 and the runnable starts the preview.
                            CGV.flagScanne = 90;
                            cwjHandler.post(mUpdateResults);
                        } else if (CGV.flagScanne == 1) {
                            CGV.flagScanne = 2;
                            cwjHandler.post(mUpdateResults);
                        } else if (CGV.flagUiNow != 1000 
                        		&& CGV.flagUiNext != 1000 
                        		&& previewing == true && CGV.flagScanne == 20) {
                            // Outside screen 1000, with the preview running at state 20, the photo
                            // is hidden and the runnable is asked to stop the preview and set
                            // flagScanne back to 0.
                            CGV.isShowPhoto = false;
                            cwjHandler.post(mUpdateResults);
                        }

                        // The captured photo is only kept while the current or next screen is
                        // 1000.
                        if (CGV.flagUiNow != 1000 && CGV.flagUiNext != 1000) {
                            CGV.isShowPhoto = false;
                        }
                        
                        // Runs on every pass, outside the else-if chain, so the runnable is asked
                        // whenever the timer's Get() equals its set time; the runnable then
                        // requests a focus pass and calls Set() on the timer.
                        if (ctime_auto_focus.Get() == ctime_auto_focus.GetSetTime()) {
                            cwjHandler.post(mUpdateResults);
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt during a sleep is only printed; the loop goes on with its next
                    // pass.
                    e.printStackTrace();
                }
            }
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public class TWebData extends Thread {
        /**
         * Fetches web data once on its own thread, so the UI thread is not blocked while
         * GetWebDate runs.
         */
        public void run() {
            CGameWeb.GetWebDate();
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    private Handler autoFocusHandler;
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    Runnable mUpdateResults = new Runnable() {
        public void run() {
            // One runnable serves every request, and each run handles only the highest-priority
            // pending case. A pending message delays the rest until the worker posts again. The
            // exit comes first: the worker has ended and posts no more.
            if (CGV.flagRunOut == 10001) {
                // Runs on the UI thread because cwjHandler was created there in onCreate; the
                // camera is released here, then 10002 makes the following onBackPressed call take
                // the branch that finishes the screen.
                if (mCamera != null) {
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
                CGV.flagRunOut = 10002;
                CGV._ac.onBackPressed();
            } else if (CGV.strMsgShow.length() > 0) {
                Toast.makeText(CGV._con, CGV.strMsgShow, Toast.LENGTH_LONG).show();
                CGV.strMsgShow = "";
            } else if (CGV.flagScanne == 2) {
                // Starting the preview: state moves 2 to 3, frames go to previewCb, and a focus
                // pass is requested. Without a camera the state drops back to 1, and the worker
                // moves it to 2 again on its next pass, so the request repeats.
                if (mCamera != null) {
                    bmpCode = null;
                    CGV.flagScanne = 3;
                    mCamera.setPreviewCallback(previewCb);
                    mCamera.startPreview();
                    previewing = true;
                    mCamera.autoFocus(autoFocusCB);
                } else {
                    // Together with the worker's step from 1 to 2, this keeps the request cycling
                    // every pass while no camera is open.
                    CGV.flagScanne = 1;
                }
            } else if (CGV.flagScanne == 90) {
                // Finishes the 80 to 90 to 30 hand-off that the worker started.
                CGV.flagScanne = 30;
            } else if (flagNeedReLoadAd > 0) {
                // Covers both values 1 and 2 of the reload flag; -1 ends the handshake, and
                // onResume starts it again.
                CGV.adView.loadAd(new AdRequest());
                flagNeedReLoadAd = -1;
            } else if (CGV.flagUiNow != 1000 
            		&& CGV.flagUiNext != 1000 
            		&& previewing == true && CGV.flagScanne == 20) {
                // Clearing previewing first stops the worker from requesting this branch again;
                // the callback is removed before stopPreview so no frame reaches previewCb after
                // it.
                previewing = false;
                if (mCamera != null) {
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                }
                CGV.flagScanne = 0;
            } else if (ctime_auto_focus.Get() == ctime_auto_focus.GetSetTime()) {
                // autoFocus throws a RuntimeException when it fails, so each attempt is wrapped;
                // the attempt is only made after an earlier focus pass has finished and while the
                // preview runs.
                if (mCamera != null && is_auto_focus == true && previewing == true) {
                    try {
                        mCamera.autoFocus(autoFocusCB);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Set() is called after every check of this branch, whether or not a focus pass
                // was requested.
                ctime_auto_focus.Set();
            }
        }
    };
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    CTimeHW ctime_auto_focus = new CTimeHW(0, 3000);
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
    	// Two-frame confirmation: a first match stores its id and sets cnt_search to 1; the next
    	// match is accepted only if it names the same entry, by id or by case-insensitive name,
    	// and any rejection resets the count to 2.
    	int cnt_search = 2;
    	int id_search = 0;

        // Camera callbacks arrive on the thread that opened the camera, here the UI thread from
        // onCreate, so this analysis runs between draws. State 3 becomes 4 on the first frame
        // after the preview starts.
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (CGV.flagScanne == 3) {
                CGV.flagScanne = 4;
            	CGV.isShowPhoto = false;
            }
            // Only state 20 is analysed; 21 marks a frame in progress so no other frame starts.
            // Every early return puts 20 back, so the next frame tries again.
            if (mCamera != null && CGV.flagScanne == 20) {
                CGV.flagScanne = 21;
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();
                int x,y,i,k;

                // This check is repeated between the costly steps, so a screen transition cancels
                // the frame and it is retried later.
                if (CGV._isBlendOn > 0) {
                    CGV.flagScanne = 20;
                    return;
                }

                mainView.postInvalidate();
                // NV21 is the camera's default preview format, and the frame is read in that
                // layout.
                YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);

                ByteArrayOutputStream os = new ByteArrayOutputStream(data.length);

                if (CGV._isBlendOn > 0) {
                    CGV.flagScanne = 20;
                    return;
                }
                int flagError = 0;
                // Only the centre is compressed, as a JPEG at quality 50: for a 640x480 preview
                // the rectangle runs from (80, 32) to (544, 448), giving 464x416 pixels.
                if(image.compressToJpeg(new Rect(size.width * 20 / 160,  size.height * 8 / 120, size.width * 136 / 160, size.height * 112 / 120), 50, os)){
                    mainView.postInvalidate();
                    if (CGV._isBlendOn > 0) {
                        CGV.flagScanne = 20;
                        return;
                    }
                    byte[] tmp = os.toByteArray();
                    Bitmap bmp = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
                    // The crop is rotated 90 degrees, then scaled in the rotated frame by 360/h/2
                    // across and 600/w/2 down; for the 640x480 example, 416x464 becomes about
                    // 156x218 pixels, the bitmap that is searched.
                    Matrix matrix = new Matrix(); /// 以下代码为旋转90度 
                    matrix.postRotate(90);
                    matrix.postScale(360.0f / size.height / 2.0f, 600.0f / size.width / 2.0f);
                    bmpCode = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

                    if (CGV._isBlendOn > 0) {
                        CGV.flagScanne = 20;
                        return;
                    }
                    ///////////////////////////////////////////////////////////////
                    int wShow = bmpCode.getWidth();
                    int hShow = bmpCode.getHeight();
                    int[] pixels = new int[wShow * hShow];

                    bmpCode.getPixels(pixels, 0, wShow, 0, 0, wShow, hShow); // 数据拷贝，加快速度

                    if (CGV._isBlendOn > 0) {
                        CGV.flagScanne = 20;
                        return;
                    }
                    // aPtMatch gets the corners from the top and bottom edge traces, aPtMatch2 the
                    // same corners from the left and right traces; both use the order top-left,
                    // top-right, bottom-right, bottom-left.
                    Point aPtMatch[] = new Point[4]; // 四角 0:左上 1:右上 2:右下 3:左下
                    for (i=0; i<4; i++) { aPtMatch[i] = new Point(-1, -1); }
                    Point aPtMatch2[] = new Point[4];
                    for (i=0; i<4; i++) { aPtMatch2[i] = new Point(-1, -1); }
                    Point aPtFrame[] = new Point[4]; // 0:边左上 1:边左下 2:边右下 3:边右上
                    aPtFrame[0] = new Point(0, 0);
                    aPtFrame[1] = new Point(0, wShow);
                    aPtFrame[2] = new Point(hShow, wShow);
                    aPtFrame[3] = new Point(hShow, 0);

                    // step 1
                    for (k=0; k<3; k++) {
                        // Up to three attempts, the edge threshold n3 dropping 3, 2, 1; a failed
                        // edge check continues with the next attempt and a complete match breaks
                        // out, so k is 3 only when all three fail.
                        if (CGV._isBlendOn > 0) {
                            CGV.flagScanne = 20;
                            return;
                        }
                        int n3 = 3 - k;
                        // 上边线: 从左上角沿对角线向内找起点，再向右跟踪
                        for (x = 1; x<wShow - 2; x++) {
                            // The outer x and inner y walk anti-diagonals from the top-left corner
                            // (x2 = x - y, y2 = y), so points nearer the corner are tried first. A
                            // start needs a colour step of at least n3 to the pixel two down and
                            // two right.
                            scanTop:
                            for (y = 1; y < x; y++) {
                                int x2 = x - y;
                                int y2 = y;
                                if (x2 < 3 || x2 > wShow - 3) { continue; }
                                if (rangeColor (pixels[(y2 + 2) * wShow + x2 + 2], pixels[y2 * wShow + x2]) < n3) { continue; } // 颜色距离
                                ////////////////////////////////////////////
                                while (y2 < hShow - 3 && rangeColor(pixels[(y2 + 2) * wShow + x2 + 2], pixels[(y2 + 1) * wShow + x2 + 1]) > 20 && x2 < 50) { x2++; y2++; }
                                // After sliding diagonally, then right, while neighbours still
                                // differ by more than 20, the start must remain within the first
                                // 50 columns.
                                while (rangeColor (pixels[(y2 + 2) * wShow + x2 + 2], pixels[y2 * wShow + x2 + 1]) > 20 && x2 < 50) { x2++; }
                                if (x2 < 50) {
                                    // The trace moves right three pixels at a time: it stays on
                                    // the row if the run is uniform (under 20) with an edge one or
                                    // two rows above (at least n3), or else shifts one row down or
                                    // up. Once a direction is chosen, only that direction is tried
                                    // again.
                                    int x3 = x2 + 1;
                                    int y3 = y2 + 1;
                                    int dir = 0; // 线的偏移方向 1:向下 -1:向上
                                    while (true) {
                                        x2 += 3;
                                        if (x2 < wShow - 2 && y2 <= hShow - 4 && y2 > 3) {
                                            if (rangeColor(pixels[y2 * wShow + x2], pixels[y2 * wShow + x2 + 2]) < 20
                                                    && (rangeColor(pixels[(y2 - 2) * wShow + x2 + 2], pixels[y2 * wShow + x2 + 2]) >= n3
                                                            || rangeColor(pixels[(y2 - 1) * wShow + x2 + 2], pixels[y2 * wShow + x2 + 2]) >= n3)) {
                                                continue;
                                            }
                                            if (dir >= 0 && rangeColor(pixels[(y2 + 1) * wShow + x2], pixels[(y2 + 1) * wShow + x2 + 2]) < 20
                                                    && (rangeColor(pixels[(y2 + 1 - 2) * wShow + x2 + 2], pixels[(y2 + 1) * wShow + x2 + 2]) >= n3
                                                            || rangeColor(pixels[(y2 + 1 - 1) * wShow + x2 + 2], pixels[(y2 + 1) * wShow + x2 + 2]) >= n3)) {
                                                dir = 1;
                                                y2++;
                                                continue;
                                            }
                                            if (dir <= 0 && rangeColor(pixels[(y2 - 1) * wShow + x2], pixels[(y2 - 1) * wShow + x2 + 2]) < 20
                                                    && (rangeColor(pixels[(y2 - 1 - 2) * wShow + x2 + 2], pixels[(y2 - 1) * wShow + x2 + 2]) >= n3
                                                            || rangeColor(pixels[(y2 - 1 - 1) * wShow + x2 + 2], pixels[(y2 - 1) * wShow + x2 + 2]) >= n3)) {
                                                dir = -1;
                                                y2--;
                                                continue;
                                            }
                                        }
                                        // When the trace breaks, it counts as the top edge only if
                                        // it ran more than 80 pixels; x = wShow ends the outer
                                        // search after the labelled break.
                                        if (x2 - x3 > 80) {
                                            aPtMatch[0].x = x3;
                                            aPtMatch[0].y = y3;
                                            aPtMatch[1].x = x2 + 1;
                                            aPtMatch[1].y = y2 + dir;
                                            x = wShow;
                                            break scanTop;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // The top edge must be found and must start within 50 pixels of the top,
                        // otherwise this attempt gives up.
                        if (aPtMatch[0].x < 0 || aPtMatch[0].y > 50) { continue; }

                        // 下边线: 从左下角开始
                        for (x = 1; x<wShow - 2; x++) {
                            // Mirror of the top search, starting from the bottom-left corner with
                            // the edge expected below the line; the trace must run more than 50
                            // pixels, and its points are shifted one row down when stored.
                            scanBottom:
                            for (y = 1; y < x; y++) {
                                int x2 = x - y;
                                int y2 = hShow - 1 - y;
                                if (x2 < 3 || x2 > wShow - 3 || y2 >= hShow - 2) { continue; }
                                if (rangeColor (pixels[(y2 - 2) * wShow + x2 + 2], pixels[y2 * wShow + x2]) < n3) { continue; } // 颜色距离
                                ////////////////////////////////////////////
                                while (y2 > 2 && rangeColor(pixels[(y2 - 2) * wShow + x2 + 2], pixels[(y2 - 1) * wShow + x2 + 1]) > 20 && x2 < 50) { x2++; y2--; }
                                while (rangeColor (pixels[(y2 - 2) * wShow + x2 + 2], pixels[y2 * wShow + x2 + 1]) > 20 && x2 < 50) { x2++; }
                                if (x2 < 50) {
                                    int x3 = x2 + 1;
                                    int y3 = y2 - 1;
                                    int dir = 0;
                                    while (true) {
                                        x2 += 3;
                                        if (x2 < wShow - 2 && y2 <= hShow - 4 && y2 > 3) {
                                            if (rangeColor(pixels[y2 * wShow + x2], pixels[y2 * wShow + x2 + 2]) < 20
                                                    && (rangeColor(pixels[(y2 + 2) * wShow + x2 + 2], pixels[y2 * wShow + x2 + 2]) >= n3
                                                            || rangeColor(pixels[(y2 + 1) * wShow + x2 + 2], pixels[y2 * wShow + x2 + 2]) >= n3)) {
                                                continue;
                                            }
                                            if (dir >= 0 && rangeColor(pixels[(y2 + 1) * wShow + x2], pixels[(y2 + 1) * wShow + x2 + 2]) < 20
                                                    && (rangeColor(pixels[(y2 + 1 + 2) * wShow + x2 + 2], pixels[(y2 + 1) * wShow + x2 + 2]) >= n3
                                                            || rangeColor(pixels[(y2 + 1 + 1) * wShow + x2 + 2], pixels[(y2 + 1) * wShow + x2 + 2]) >= n3)) {
                                                dir = 1;
                                                y2++;
                                                continue;
                                            }
                                            if (dir <= 0 && rangeColor(pixels[(y2 - 1) * wShow + x2], pixels[(y2 - 1) * wShow + x2 + 2]) < 20
                                                    && (rangeColor(pixels[(y2 - 1 + 2) * wShow + x2 + 2], pixels[(y2 - 1) * wShow + x2 + 2]) >= n3
                                                            || rangeColor(pixels[(y2 - 1 + 1) * wShow + x2 + 2], pixels[(y2 - 1) * wShow + x2 + 2]) >= n3)) {
                                                dir = -1;
                                                y2--;
                                                continue;
                                            }
                                        }
                                        if (x2 - x3 > 50) {
                                            aPtMatch[3].x = x3;
                                            aPtMatch[3].y = y3 + 1;
                                            aPtMatch[2].x = x2 + 1;
                                            aPtMatch[2].y = y2 + dir + 1;
                                            x = wShow;
                                            break scanBottom;
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // The bottom edge must start at row 150 or lower; with the 218-pixel-high
                        // example bitmap that is the lower third.
                        if (aPtMatch[3].x < 0 || aPtMatch[3].y < 150) { continue; }

                        // 左竖边: 从左上角向下跟踪
                        for (x = 1; x<wShow - 2; x++) {
                            // The left edge is traced downward from the top-left start. A step is
                            // kept while the column is uniform and has an edge one or two pixels
                            // to its left, with shifts of one column right or left as for the rows
                            // above.
                            scanLeft:
                            for (y = 1; y < x; y++) {
                                int x2 = x - y;
                                int y2 = y;
                                if (x2 < 3 || x2 > wShow - 3) { continue; }
                                if (rangeColor (pixels[(y2 + 2) * wShow + x2 + 2], pixels[y2 * wShow + x2]) < n3) { continue; } // 颜色距离
                                // Up to three failed steps in a row are allowed and skipped over;
                                // the counter resets on every good step.
                                int miss = 0; // 连续断线次数
                                ////////////////////////////////////////////
                                while (y2 < hShow - 3 && rangeColor(pixels[(y2 + 2) * wShow + x2 + 2], pixels[(y2 + 1) * wShow + x2 + 1]) > 20 && x2 < 50) { x2++; y2++; }
                                while (rangeColor (pixels[(y2 + 2) * wShow + x2 + 2], pixels[y2 * wShow + x2 + 1]) > 20 && x2 < 50) { x2++; }
                                if (x2 < 50) {
                                    int x3 = x2 + 1;
                                    int y3 = y2 + 1;
                                    int dir = 0;
                                    while (true) {
                                        y2 += 3;
                                        if (y2 < hShow - 2 && x2 <= wShow - 4 && x2 > 3) {
                                            if (rangeColor(pixels[(y2 + 2) * wShow + x2], pixels[(y2 + 0) * wShow + x2]) < 20
                                                    && (rangeColor(pixels[(y2 + 2) * wShow + x2], pixels[(y2 + 2) * wShow + x2 - 2]) >= n3
                                                            || rangeColor(pixels[(y2 + 2) * wShow + x2], pixels[(y2 + 2) * wShow + x2 - 1]) >= n3)) {
                                                miss = 0;
                                                continue;
                                            }
                                            if (dir >= 0 && rangeColor(pixels[(y2 + 2) * wShow + x2 + 1], pixels[(y2 + 0) * wShow + x2 + 1]) < 20
                                                    && (rangeColor(pixels[(y2 + 2) * wShow + x2 + 1 - 2], pixels[(y2 + 2) * wShow + x2 + 1]) >= n3
                                                            || rangeColor(pixels[(y2 + 2) * wShow + x2 + 1 - 1], pixels[(y2 + 2) * wShow + x2 + 1]) >= n3)) {
                                                dir = 1;
                                                x2++;
                                                miss = 0;
                                                continue;
                                            }
                                            if (dir <= 0 && rangeColor(pixels[(y2 + 2) * wShow + x2 - 1], pixels[(y2 + 0) * wShow + x2 - 1]) < 20
                                                    && (rangeColor(pixels[(y2 + 2) * wShow + x2 - 1 - 2], pixels[(y2 + 2) * wShow + x2 - 1]) >= n3
                                                            || rangeColor(pixels[(y2 + 2) * wShow + x2 - 1 - 1], pixels[(y2 + 2) * wShow + x2 - 1]) >= n3)) {
                                                dir = -1;
                                                x2--;
                                                miss = 0;
                                                continue;
                                            }
                                            // After a fourth failed step the trace moves back 6
                                            // pixels before its length is measured, then ends.
                                            if (miss < 3) {
                                                miss++;
                                                continue;
                                            }
                                            y2 -= 6;
                                        }
                                        // Only a run of more than 110 pixels counts as the left
                                        // edge; its ends become the top-left and bottom-left
                                        // corners of aPtMatch2.
                                        if (y2 - y3 > 110) {
                                            aPtMatch2[0].x = x3;
                                            aPtMatch2[0].y = y3;
                                            aPtMatch2[3].x = x2 + 1;
                                            aPtMatch2[3].y = y2 + dir;
                                            x = wShow;
                                            break scanLeft;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // As with the top edge, the left trace must begin within 50 rows of the
                        // top.
                        if (aPtMatch2[0].x < 0 || aPtMatch2[0].y > 50) { continue; }

                        // 右竖边: 从右下角向上跟踪
                        for (x = 1; x<wShow - 2; x++) {
                            // The right edge is traced upward from the bottom-right corner,
                            // searching anti-diagonals from that corner and requiring the start
                            // within 50 columns of the right side; the miss rule and the 110-pixel
                            // minimum match the left edge.
                            scanRight:
                            for (y = 1; y < x; y++) {
                                int x2 = wShow - 1 - x + y;
                                int y2 = hShow - 1 - y;
                                if (x2 < 3 || x2 > wShow - 3 || y2 >= hShow - 2) { continue; }
                                if (rangeColor (pixels[(y2 - 2) * wShow + x2 - 2], pixels[y2 * wShow + x2]) < n3) { continue; } // 颜色距离
                                int miss = 0;
                                ////////////////////////////////////////////
                                while (y2 > 2 && rangeColor(pixels[(y2 - 2) * wShow + x2 - 2], pixels[(y2 - 1) * wShow + x2 - 1]) > 20 && x2 > wShow - 50) { x2--; y2--; }
                                while (rangeColor (pixels[(y2 - 2) * wShow + x2 - 2], pixels[y2 * wShow + x2 - 1]) > 20 && x2 > wShow - 50) { x2--; }
                                if (x2 > wShow - 50) {
                                    int x3 = x2 - 1;
                                    int y3 = y2 - 1;
                                    int dir = 0;
                                    while (true) {
                                        y2 -= 3;
                                        if (y2 >= 2 && y2 < hShow - 2 && x2 <= wShow - 4 && x2 > 3) {
                                            if (rangeColor(pixels[(y2 - 2) * wShow + x2], pixels[(y2 + 0) * wShow + x2]) < 20
                                                    && (rangeColor(pixels[(y2 - 2) * wShow + x2], pixels[(y2 - 2) * wShow + x2 + 2]) >= n3
                                                            || rangeColor(pixels[(y2 - 2) * wShow + x2], pixels[(y2 - 2) * wShow + x2 + 1]) >= n3)) {
                                                miss = 0;
                                                continue;
                                            }
                                            if (dir >= 0 && rangeColor(pixels[(y2 - 2) * wShow + x2 + 1], pixels[(y2 + 0) * wShow + x2 + 1]) < 20
                                                    && (rangeColor(pixels[(y2 - 2) * wShow + x2 + 1 + 2], pixels[(y2 - 2) * wShow + x2 + 1]) >= n3
                                                            || rangeColor(pixels[(y2 - 2) * wShow + x2 + 1 + 1], pixels[(y2 - 2) * wShow + x2 + 1]) >= n3)) {
                                                dir = 1;
                                                x2++;
                                                miss = 0;
                                                continue;
                                            }
                                            if (dir <= 0 && rangeColor(pixels[(y2 - 2) * wShow + x2 - 1], pixels[(y2 + 0) * wShow + x2 - 1]) < 20
                                                    && (rangeColor(pixels[(y2 - 2) * wShow + x2 - 1 + 2], pixels[(y2 - 2) * wShow + x2 - 1]) >= n3
                                                            || rangeColor(pixels[(y2 - 2) * wShow + x2 - 1 + 1], pixels[(y2 - 2) * wShow + x2 - 1]) >= n3)) {
                                                dir = -1;
                                                x2--;
                                                miss = 0;
                                                continue;
                                            }
                                            if (miss < 3) {
                                                miss++;
                                                continue;
                                            }
                                            y2 += 6;
                                        }
                                        if (y3 - y2 > 110) {
                                            aPtMatch2[2].x = x3;
                                            aPtMatch2[2].y = y3 + 1;
                                            aPtMatch2[1].x = x2 + 1;
                                            aPtMatch2[1].y = y2 + dir + 1;
                                            x = wShow;
                                            break scanRight;
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // The two sets of corners must agree: each pair within 8 pixels on both
                        // axes, the bottom-right at row 150 or below, and the bottom ends of the
                        // left and right traces within 20 rows of each other.
                        if (aPtMatch2[2].x < 0 || aPtMatch2[2].y < 150 || Math.abs(aPtMatch2[2].y - aPtMatch2[3].y) > 20
                        	|| Math.abs(aPtMatch[0].x - aPtMatch2[0].x) > 8
                        	|| Math.abs(aPtMatch[0].y - aPtMatch2[0].y) > 8
                        	|| Math.abs(aPtMatch[1].x - aPtMatch2[1].x) > 8
                        	|| Math.abs(aPtMatch[1].y - aPtMatch2[1].y) > 8
                        	|| Math.abs(aPtMatch[2].x - aPtMatch2[2].x) > 8
                        	|| Math.abs(aPtMatch[2].y - aPtMatch2[2].y) > 8
                        	|| Math.abs(aPtMatch[3].x - aPtMatch2[3].x) > 8
                        	|| Math.abs(aPtMatch[3].y - aPtMatch2[3].y) > 8) { continue; }

                        // Each corner from the horizontal traces is first moved inward to the
                        // tighter of the two estimates, then the pair is averaged: top-left (10,
                        // 12) with (12, 9) gives (12, 12), then (12, 10).
                        if (aPtMatch[0].x < aPtMatch2[0].x) { aPtMatch[0].x = aPtMatch2[0].x; }
                        if (aPtMatch[0].y < aPtMatch2[0].y) { aPtMatch[0].y = aPtMatch2[0].y; }
                        if (aPtMatch[1].x > aPtMatch2[1].x) { aPtMatch[1].x = aPtMatch2[1].x; }
                        if (aPtMatch[1].y < aPtMatch2[1].y) { aPtMatch[1].y = aPtMatch2[1].y; }
                        if (aPtMatch[2].x > aPtMatch2[2].x) { aPtMatch[2].x = aPtMatch2[2].x; }
                        if (aPtMatch[2].y > aPtMatch2[2].y) { aPtMatch[2].y = aPtMatch2[2].y; }
                        if (aPtMatch[3].x < aPtMatch2[3].x) { aPtMatch[3].x = aPtMatch2[3].x; }
                        if (aPtMatch[3].y > aPtMatch2[3].y) { aPtMatch[3].y = aPtMatch2[3].y; }
                        aPtMatch[0].x = (aPtMatch[0].x + aPtMatch2[0].x) / 2; ///////////// 截图边界点 //////////////////////////////////////////////
                        aPtMatch[0].y = (aPtMatch[0].y + aPtMatch2[0].y) / 2;
                        aPtMatch[1].x = (aPtMatch[1].x + aPtMatch2[1].x) / 2;
                        aPtMatch[1].y = (aPtMatch[1].y + aPtMatch2[1].y) / 2;
                        aPtMatch[2].x = (aPtMatch[2].x + aPtMatch2[2].x) / 2;
                        aPtMatch[2].y = (aPtMatch[2].y + aPtMatch2[2].y) / 2;
                        aPtMatch[3].x = (aPtMatch[3].x + aPtMatch2[3].x) / 2;
                        aPtMatch[3].y = (aPtMatch[3].y + aPtMatch2[3].y) / 2;

                        break;
                    }

                    // All three attempts failed, so the frame is dropped and the next one is
                    // tried.
                    if (k >= 3) {
                        CGV.flagScanne = 20;
                        return;
                    }

                    //////////////////////////////////////////////////////////////////////
                    //////////////////////////////////////////////////////////////////////
                    aPtMatch[0].x++; aPtMatch[0].y += 4;
                    aPtMatch[1].x--; aPtMatch[1].y += 4;
                    aPtMatch[2].x--; aPtMatch[2].y += 0;
                    aPtMatch[3].x++; aPtMatch[3].y += 0;

                    // Running extremes and per-channel histograms; a_min_* keep one minimum per
                    // sampled row, 170 slots of which the 130 sampled rows use the first 130.
                    int max_r = 0, max_g = 0, max_b = 0;
                    int min_r = 999, min_g = 999, min_b = 999;
                    int a_min_r[] = new int[170], a_min_g[] = new int[170], a_min_b[] = new int[170];
                    int a_cnt_color_r[] = new int[256], a_cnt_color_g[] = new int[256], a_cnt_color_b[] = new int[256];

                    for (i=0; i<256; i++) {
                        if (i < 170) {
                            a_min_r[i] = 999;
                            a_min_g[i] = 999;
                            a_min_b[i] = 999;
                        }
                        a_cnt_color_r[i] = a_cnt_color_g[i] = a_cnt_color_b[i] = 0;
                    }

                    int r, g, b;
                    int pct0, pct1;

                    // Widths of the top and bottom edges, used below to bend the row spacing when
                    // the outline narrows toward one end.
                    int w_x = aPtMatch[1].x - aPtMatch[0].x;
                    int w_y = aPtMatch[2].x - aPtMatch[3].x;
                    
                    for (k=0; k<130; k++) {
                    // Resamples the outline onto a grid of 130 rows by 120 columns. The row index
                    // k becomes a fraction x/170 down the shape, corrected by the width ratio;
                    // with equal widths x = k, and with widths 120 and 100, k 50 gives x = 55.
                    // Negative values are skipped.
                    for (i=0; i<120; i++) {
                    	x = k + (170 - k) * k * (w_x - w_y)/w_x/170;
                    	if (x < 0) { continue; }
                        // Bilinear placement: y0_s and y0_e are the top and bottom edge heights at
                        // column fraction i/120, x_s and x_e the left and right edge positions at
                        // row fraction x/170; mixing each pair gives the sample pixel (x0, y).
                        int y0_s = aPtMatch[0].y + (aPtMatch[1].y - aPtMatch[0].y) * i / 120;
                        int y0_e = aPtMatch[3].y + (aPtMatch[2].y - aPtMatch[3].y) * i / 120;
                        int x_s = aPtMatch[0].x + (aPtMatch[3].x - aPtMatch[0].x) * x / 170;
                        int x_e = aPtMatch[1].x + (aPtMatch[2].x - aPtMatch[1].x) * x / 170;

                        y = y0_s + (y0_e - y0_s) * x / 170;
                        int x0 = x_s + (x_e - x_s) * i / 120;

                        r = (pixels[y * wShow + x0] & 0xff0000) >> 16;
                        g = (pixels[y * wShow + x0] & 0x00ff00) >> 8;
                        b = (pixels[y * wShow + x0] & 0x0000ff) >> 0;
                        // Only the inner window, rows 20 to 89 and columns 10 to 109, is stored
                        // and counted in the histograms: 70 by 100, so 7000 samples.
                        if (k >= 20 && k < 90 && i >= 10 && i < 110) {
                            rangeRed[k][i] = r; rangeGreen[k][i] = g; rangeBlue[k][i] = b;
                            a_cnt_color_r[r]++; a_cnt_color_g[g]++; a_cnt_color_b[b]++;
                        }

                        // Overall and per-row extremes are kept for every sampled point, including
                        // those outside the inner window.
                        if (max_r < r) { max_r = r; }
                        if (max_g < g) { max_g = g; }
                        if (max_b < b) { max_b = b; }
                        if (a_min_r[k] > r) { a_min_r[k] = r; }
                        if (a_min_g[k] > g) { a_min_g[k] = g; }
                        if (a_min_b[k] > b) { a_min_b[k] = b; }
                        if (min_r > r) { min_r = r; }
                        if (min_g > g) { min_g = g; }
                        if (min_b > b) { min_b = b; }
                    }
                    }
                    // min_*2 is the value at which 10 samples of the window have been counted from
                    // the dark end, and max_*2 the same from the bright end; this drops a few
                    // extreme pixels from each side.
                    int sum_r, sum_g, sum_b;
                    sum_r = sum_g =sum_b = 0;
                    int min_r2 = 999, min_g2 = 999, min_b2 = 999;
                    for (i=0; i<256; i++) {
                        sum_r += a_cnt_color_r[i]; sum_g += a_cnt_color_g[i]; sum_b += a_cnt_color_b[i];
                        if (min_r2 == 999 && sum_r >= 10) { min_r2 = i; }
                        if (min_g2 == 999 && sum_g >= 10) { min_g2 = i; }
                        if (min_b2 == 999 && sum_b >= 10) { min_b2 = i; }
                    }
                    sum_r = sum_g =sum_b = 0;
                    int max_r2 = 999, max_g2 = 999, max_b2 = 999;
                    for (i=255; i >= 0; i--) {
                        sum_r += a_cnt_color_r[i]; sum_g += a_cnt_color_g[i]; sum_b += a_cnt_color_b[i];
                        if (max_r2 == 999 && sum_r >= 10) { max_r2 = i; }
                        if (max_g2 == 999 && sum_g >= 10) { max_g2 = i; }
                        if (max_b2 == 999 && sum_b >= 10) { max_b2 = i; }
                    }
                    int range_rgb; // 最大通道上限 - 最大通道下限
                    // range_rgb is the largest of the three upper bounds minus the largest of the
                    // three lower bounds: upper (200, 180, 170) and lower (30, 40, 20) give 200 -
                    // 40 = 160.
                    if (max_r2 >= max_g2 && max_r2 >= max_b2) {
                        range_rgb = max_r2;
                    } else if (max_g2 >= max_r2 && max_g2 >= max_b2) {
                        range_rgb = max_g2;
                    } else {
                        range_rgb = max_b2;
                    }
                    if (min_r2 >= min_g2 && min_r2 >= min_b2) {
                        range_rgb -= min_r2;
                    } else if (min_g2 >= min_r2 && min_g2 >= min_b2) {
                        range_rgb -= min_g2;
                    } else {
                        range_rgb -= min_b2;
                    }
                    // aa_match_color gets one 70-cell count map per search below.
                    int max_range = 0, t, t1, t2, n1, n2;
                    int aa_match_color[][] = new int[3][70];


                    // Samples are clamped into each channel's [min, max] band, then aa_cr_range
                    // holds the summed channel difference to the diagonal neighbour one row up and
                    // one column left; max_range is the largest such difference.
                    for (i=20; i<90; i++) {
                        if (a_min_r[i] < min_r2) { a_min_r[i] = min_r2; }
                        if (a_min_g[i] < min_g2) { a_min_g[i] = min_g2; }
                        if (a_min_b[i] < min_b2) { a_min_b[i] = min_b2; }

                        for (k=10; k<110; k++) {
                            if (rangeRed[i][k] > max_r2) { rangeRed[i][k] = max_r2; } else if (rangeRed[i][k] < min_r2) { rangeRed[i][k] = min_r2; }
                            if (rangeGreen[i][k] > max_g2) { rangeGreen[i][k] = max_g2; } else if (rangeGreen[i][k] < min_g2) { rangeGreen[i][k] = min_g2; }
                            if (rangeBlue[i][k] > max_b2) { rangeBlue[i][k] = max_b2; } else if (rangeBlue[i][k] < min_b2) { rangeBlue[i][k] = min_b2; }

                            // The first row and column of the window have no diagonal neighbour
                            // inside it, so the difference map starts one row and one column
                            // later.
                            if (i > 20 && k > 10) {
                                aa_cr_range[i][k] = ColorRange(rangeRed[i][k], rangeGreen[i][k], rangeBlue[i][k], rangeRed[i-1][k-1], rangeGreen[i-1][k-1], rangeBlue[i-1][k-1]);
                                if (max_range < aa_cr_range[i][k]) { max_range = aa_cr_range[i][k]; }
                            }
                        }
                    }
                    // a_match receives the chosen threshold of each search and a_t3 the matching
                    // sample count.
                    int a_match[] = new int[3];
                    i = max_r2 + max_g2 + max_b2 - min_r2 - min_g2 - min_b2;
                    int a_t3[] = new int[3];
                    a_t3[0] = a_t3[1] = a_t3[2] = 0;
                    // 二分查找阈值，使符合的像素数接近 3500
                    for (int s=0; s<2; s++) {
                        // Search 0 thresholds how far all three channels may rise above their
                        // lower bound, within a third to two thirds of range_rgb; search 1
                        // thresholds the diagonal difference, within a twentieth to a quarter of
                        // max_range.
                        int full_range, min_range, max_range2;
                        if (s == 0) {
                            full_range = range_rgb;
                            min_range = full_range / 3;
                            max_range2 = full_range * 2 / 3;
                        } else {
                            full_range = max_range;
                            min_range = full_range / 20;
                            max_range2 = full_range / 4;
                        }
                        // The target is 3500 passing samples, half the 7000 of the window; the
                        // search starts at the lowest threshold.
                        i = 3500;
                        x = min_range;
                        for (k=0; k<70; k++) {
                            aa_match_color[s][k] = 0;
                        }
                        a_match[s] = 0;
                        t1 = 0;
                        // n1 and n2 bracket the threshold, with t1 and t2 their counts; 7000 is
                        // the count of the full window.
                        t2 = 7000;
                        n1 = 0;
                        n2 = full_range;
                        while (true) {
                            if (x >= max_range2) { x = max_range2; }
                            t = 0;
                            if (s == 0) {
                                for (y = 20; y < 90; y++) {
                                    for (k = 10; k < 110; k++) {
                                        // A sample passes when no channel is more than x above its
                                        // lower bound, so a higher threshold lets more samples
                                        // pass.
                                        if (rangeRed[y][k] - min_r2 > x || rangeGreen[y][k] - min_g2 > x
                                                || rangeBlue[y][k] - min_b2 > x) {
                                            continue;
                                        }
                                        t++;
                                    }
                                }
                            } else {
                                // Here a sample passes when its diagonal difference is at most x;
                                // this map has 69 by 99 samples.
                                for (y = 21; y < 90; y++) {
                                    for (k = 11; k < 110; k++) {
                                        if (aa_cr_range[y][k] > x) { continue; }
                                        t++;
                                    }
                                }
                            }

                            a_t3[s] = t;
                            // A count within 50 of the target is accepted at once, as is a limit
                            // threshold when the count already overshoots at the lowest value or
                            // falls short at the highest.
                            if (Math.abs(i-t) < 50) {
                                a_match[s] = x;
                            } else if ((t >= i && x == min_range) || (t <= i && x == max_range2)) {
                                a_match[s] = x; // 能过滤出来的颜色太多
                            } else {
                                // Too few: x becomes the lower bracket. While the upper bracket is
                                // still at its start, search 0 jumps halfway and search 1 only a
                                // sixteenth; after that it bisects. With range 160: x = 53 gives
                                // 2000, then 53 + 106/2 = 106; if 106 gives 5000, the next try is
                                // (53 + 106) / 2 = 79.
                                if (t < i) {
                                    n1 = x;
                                    t1 = t;
                                    if (n2 == full_range) {
                                        if (s == 0) {
                                            x = n1 + (n2 - n1 - 1) / 2;
                                        } else {
                                            x = n1 + (n2 - n1 - 1) / 16;
                                        }
                                    } else {
                                        x = (n1 + n2) / 2;
                                    }
                                    // Makes sure the threshold always moves, so the brackets keep
                                    // narrowing and the loop ends.
                                    if (x == n1) { x++; }
                                } else {
                                    n2 = x;
                                    t2 = t;
                                    if (n1 == 0) {
                                        if (s == 0) {
                                            x = n1 + (n2 - n1 - 1) / 2;
                                        } else {
                                            x = n1 + (n2 - n1 - 1) / 16;
                                        }
                                    } else {
                                        x = (n1 + n2) / 2;
                                    }
                                    if (x == n2) { x--; }
                                }
                                // Once the brackets are adjacent, the bound whose count was closer
                                // to 3500 is taken, n1 on a tie, then kept within 1 to full_range
                                // - 1.
                                if (n2 - n1 > 1) {
                                    continue;
                                }
                                if (Math.abs(i-t1) >= Math.abs(i-t2)) {
                                    a_match[s] = n1;
                                    if (a_match[s] < 1) { a_match[s] = 1; }
                                } else {
                                    a_match[s] = n2;
                                    if (a_match[s] >= full_range) { a_match[s] = full_range - 1; }
                                }
                            }
                            break;
                        }
                    }
                    // With each chosen threshold the passing samples are counted per 10x10 cell of
                    // the window, 7 rows by 10 columns.
                    for (int s=0; s<2; s++) {
                        x = a_match[s];
                        if (s == 0) {
                            for (y = 20; y < 90; y++) {
                                for (k = 10; k < 110; k++) {
                                    if (rangeRed[y][k] - min_r2 > x || rangeGreen[y][k] - min_g2 > x
                                            || rangeBlue[y][k] - min_b2 > x) {
                                        continue;
                                    }
                                    // Cell index is row band times 10 plus column band: row 35 and
                                    // column 57 give 1*10 + 4 = 14.
                                    t = (y - 20) / 10 * 10 + (k - 10) / 10;
                                    aa_match_color[s][t]++;
                                }
                            }
                        } else {
                            for (y = 21; y < 90; y++) {
                                for (k = 11; k < 110; k++) {
                                    if (aa_cr_range[y][k] > x) { continue; }
                                    t = (y - 20) / 10 * 10 + (k - 10) / 10;
                                    aa_match_color[s][t]++;
                                }
                            }
                        }
                    }
                    // Passed to CGV.FindMatchCard as 0.
                    int frame_color = 0;
                    int a_match_color[][] = new int[3][70];
                    for (int s=0; s<2; s++) {
                        for (i=0; i<70; i++) {
                            // Each cell count is scaled to 0-15: counts of 96 or more give 15,
                            // others are divided by 6, so 50 gives 8.
                            if (aa_match_color[s][i] >= 96) {
                                a_match_color[s][i] = 15;
                            } else {
                                a_match_color[s][i] = aa_match_color[s][i] / 6; // 6*16=96
                            }
                        }
                    }

                    i = max_r2 + max_g2 + max_b2 - min_r2 - min_g2 - min_b2;
                    pct0 = a_match[0] * 100 / i;
                    pct1 = a_match[1] * 100 / i;

                    // Hands both sample counts and both 70-cell maps to CGV.FindMatchCard; the
                    // checks below then read its ranking from CGV.r_an_idx and CGV.r_an_id.
                    CGV.FindMatchCard(a_t3[0], a_t3[1], a_match_color[0], a_match_color[1], frame_color);
                    ///////////////////////////////////////////////////////////////
                    x = a_match[1];
                    // Draws the second threshold as a black and white mask, 120 pixels per row:
                    // samples at or below it are opaque black, the rest opaque white.
                    for (i=20; i<89; i++) {
                        for (k=10; k<109; k++) {
                        	if (aa_cr_range[i][k] <= x) {
                        		cutPixels[i*120+k] = (255 << 24) | (0 << 16) | (0 << 8) | 0;
                        	} else {
                        		cutPixels[i*120+k] = (255 << 24) | (255 << 16) | (255 << 8) | 255;
                        	}
                        }
                    }
                    // copyPixelsFromBuffer copies raw pixel bytes without channel conversion; the
                    // mask only uses all-zero or all-255 colour channels with full alpha, so byte
                    // order does not change it.
                    IntBuffer iBuffer = IntBuffer.wrap(cutPixels);
                    // bmpCard receives the mask and is shown through picCardSearch, frame by
                    // frame, even before the result is confirmed.
                    cameraUi.bmpCard.copyPixelsFromBuffer(iBuffer);
                    cameraUi.picCardSearch.SetEffect(cameraUi.bmpCard);
                    cameraUi.picCardSearch.SetEnable(true);
                    ///////////////////////////////////////////////////////////////

                    if (CGV.r_an_idx[0] < 0 || CGV.r_an_id[CGV.r_an_idx[0]] <= 0) {
                        // No usable result (a negative first index, or an id of zero or less), so
                        // the frame is retried.
                        CGV.flagScanne = 20;
                        return;
                    }

                    // The first match only stores its id and waits for the next frame.
                    if (cnt_search == 2) {
                        cnt_search = 1;
                        id_search = CGV.r_an_id[CGV.r_an_idx[0]];

                        CGV.flagScanne = 20;
                        return;
                    } else {
                    	// The count is reset first, so after a rejection the next match starts a
                    	// new pair.
                    	cnt_search = 2;

                        // Two different ids still pass when their names are equal ignoring case.
                        if (id_search != CGV.r_an_id[CGV.r_an_idx[0]] && new String(CGV.sysData.a_mcard[id_search].detail.name).toLowerCase().
                                compareTo(new String(CGV.sysData.a_mcard[CGV.r_an_id[CGV.r_an_idx[0]]].detail.name).toLowerCase()) != 0) {
                            CGV.flagScanne = 20;
                            return;
                        }
                    }

                    ///////////////////////////////////////////////////////////////
                    previewing = false;
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                    ///////////////////////////////////////////////////////////////
                    matrix.reset();
                    // The same crop is rotated again and scaled by screen size over preview size,
                    // for example 720/480 and 1280/640 give 1.5 and 2.0, turning 416x464 into
                    // 624x928 for the photo drawn by onDraw.
                    matrix.postRotate(90);
                    matrix.postScale(CGV.wDesk/(float)size.height, CGV.hDesk/(float)size.width);
                    CGV.bmpPhoto = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    CGV.isShowPhoto = true;
                    mainView.postInvalidate();
                } else {
                    // A failed JPEG compression marks the frame as an error.
                    flagError += 10000;
                }
                mainView.postInvalidate();
                // Failed frames put state 20 back and wait for the next frame; otherwise the state
                // becomes 70, which none of the state checks in the loop or runnable handle.
                if (flagError > 0) { // 重拍一次
                    CGV.flagScanne = 20;
                    return;
                }
                ///////////////////////////////////////////////////////////////////////////////////
            	CGV.flagScanne = 70; //////////////////////////////////////////////////////////////////
            }
        }
    };
    ///////////////////////////////////////////////////////////////////
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        // Only place that sets is_auto_focus; the runnable's retry branch reads it.
        public void onAutoFocus(boolean success, Camera camera) {
        	is_auto_focus = true; // 调焦结束：不判断 success
        }
    };
    ///////////////////////////////////////////////////////////////////
    byte RGBtoGrayScale(int v) { 
        // Unpacks the three 8-bit channels from a packed 0xRRGGBB int; the alpha byte is ignored.
        int r = (v & 0x00ff0000) >> 16; 
        int g = (v & 0x0000ff00) >>  8;
        int b = (v & 0x000000ff) >>  0;
        int t;
        // When all three channels differ, each branch averages the largest and the smallest
        // channel: (240, 120, 30) gives 135. With a tie the last branch gives (b + r) / 2, so
        // (200, 10, 200) gives 200.
        if (r > g && g > b) {
        	t = (r+b) / 2;
        } else if (r > b && b > g) {
        	t = (r+g) / 2;
        } else if (g > r && r > b) {
        	t = (g+b) / 2;
        } else if (g > b && b > r) {
        	t = (g+r) / 2;
        } else if (b > r && r > g) {
        	t = (b+g) / 2;
        } else {
        	t = (b+r) / 2;
        }
        // Dividing by 16 maps the 0-255 average to 0-15; 135 becomes 8.
        return (byte)(t /16);
    }
    ///////////////////////////////////////////////////////////////////
    int rangeColor(int ca, int cb) {
        // Sum of the three channel differences divided by 16, from 0 to 47: black against white
        // gives 765 >> 4 = 47. The scan thresholds use these units, so n3 3 means a summed
        // difference of at least 48.
        return (Math.abs((ca & 0x000000ff) - (cb & 0x000000ff))
        	+ Math.abs(((ca & 0x00ff0000) >> 16) - ((cb & 0x00ff0000) >> 16))
        	+ Math.abs(((ca & 0x0000ff00) >>  8) - ((cb & 0x0000ff00) >>  8))) >> 4;
    }
    ///////////////////////////////////////////////////////////////////
    int rangeColor2(int ca, int cb) {
        // The result is |2b - r - g| / 16.
        int b = Math.abs((ca & 0x000000ff) - (cb & 0x000000ff));
        // Each value is the absolute difference of one channel between the two colours, not a
        // channel value itself.
        int r = Math.abs(((ca & 0x00ff0000) >> 16) - ((cb & 0x00ff0000) >> 16));
        int g = Math.abs(((ca & 0x0000ff00) >>  8) - ((cb & 0x0000ff00) >>  8));
        return Math.abs(b - r + (b - g)) >> 4;
    }
    ///////////////////////////////////////////////////////////////////
    int rangeColor3(int ca, int cb) {
        // The same summed channel difference without the division, from 0 to 765.
        return (Math.abs((ca & 0x000000ff) - (cb & 0x000000ff))
            	+ Math.abs(((ca & 0x00ff0000) >> 16) - ((cb & 0x00ff0000) >> 16))
            	+ Math.abs(((ca & 0x0000ff00) >>  8) - ((cb & 0x0000ff00) >>  8)));
    }
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    private int ColorRange(int r1, int g1, int b1, int r2, int g2, int b2) {
    	// Sum of absolute channel differences of two colours given as separate channels, from 0 to
    	// 765; fills the diagonal difference map.
    	return Math.abs(r1-r2) + Math.abs(g1-g2) + Math.abs(b1-b2);
    }
    ///////////////////////////////////////////////////////////////////
    static int cutPixels[] = new int[24*34 * 25];
    static int rangeRed[][] = new int[170][120];
    static int rangeGreen[][] = new int[170][120];
    static int rangeBlue[][] = new int[170][120];
    static int aa_cr_range[][] = new int[170][120];
    ///////////////////////////////////////////////////////////////////

    /**
     * A SurfaceView that shows the camera preview.
     */
    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Keeps the holder from getHolder so the callbacks below can hand it to the camera.
         */
        private SurfaceHolder mHolder;

        public CameraPreview(Context context) {
            super(context);
            // Install a SurfaceHolder.Callback so we get notified when the underlying surface is created and destroyed.
            mHolder = getHolder();
            mHolder.addCallback(this);
            // Push buffers were needed for camera preview before API 11; later versions ignore
            // this setting.
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        /**
         * Binds the camera to the new surface and turns its picture 90 degrees; the preview itself
         * is started later by the runnable, and failures become a toast through strMsgShow.
         */
        public void surfaceCreated(SurfaceHolder holder) {
            if (mCamera != null) {
                try {
                    mCamera.setPreviewDisplay(mHolder);
                    mCamera.setDisplayOrientation(90);
                } catch (Exception e) {
                    CGV.strMsgShow = e.getMessage();
                }
            }
        }

        /**
         * Moving from 2 to 3 records that the surface went away; onResume sees 3 and asks for a
         * new ad.
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (flagMainLoop == 2) {
                flagMainLoop = 3;
            }
        }

        /**
         * Returns early without a surface or camera; otherwise it binds the display again but does
         * not restart a stopped preview.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            if (mHolder.getSurface() == null || mCamera == null){
              return;
            }
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.setDisplayOrientation(90);
            } catch (Exception e) {
                CGV.strMsgShow = e.getMessage();
            }
        }
    }
    ////////////////////////////////////////////////////////////////////
    private int GetAreaColor(int [] a,int v) {
    	// Follows parent links until it reaches an entry that points to itself: with a = {0, 0, 1}
    	// and v = 2 it goes 2, 1, 0 and returns 0. A chain of links that never reaches such an
    	// entry keeps it looping.
    	while (a[v] != v) {
    		v = a[v];
    	}
    	return v;
    }
    ////////////////////////////////////////////////////////////////////
}
