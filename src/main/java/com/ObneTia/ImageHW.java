/*
 * Caches decoded drawable bitmaps by resource id and alpha-blends one bitmap onto another pixel by
 * pixel. GetBmp searches the cache linearly and, on a miss, decodes the resource and appends it,
 * growing the arrays by 100 slots when they are full; with isNewBmp true it decodes a fresh bitmap
 * that is not cached. DrawBmp copies both bitmaps into int buffers, blends the clipped overlap and
 * writes the result back into the destination. Decoding reads CGV.res, so that must be set before
 * the first call.
 */
package com.ObneTia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class ImageHW {
	/**
	 * Number of filled cache slots; _m_aId[i] and _m_aBmp[i] form one id/bitmap pair.
	 */
	static int _m_cntImg = 0;
	static int[] _m_aId = new int[100];
	static Bitmap[] _m_aBmp = new Bitmap[100];
	/**
	 * Created once on first use and shared by every decode; equal source and target densities mean
	 * no scaling, and ARGB_8888 stores 4 bytes per pixel, which DrawBmp assumes when it divides
	 * row bytes by 4.
	 */
	static BitmapFactory.Options ots = null;
	
	public static Bitmap GetBmp(int id, boolean isNewBmp) {
		Bitmap bmp = null;
		// A negative id returns null without touching the cache.
		if (id >= 0) {
			if (ots == null) {
				ots = new BitmapFactory.Options();
				ots.inPreferredConfig = Bitmap.Config.ARGB_8888;
				ots.inDensity = 240;
				ots.inTargetDensity = 240;
			}
			
			if (isNewBmp == false) {
				for (int i = 0; i < _m_cntImg; i++) {
					if (_m_aId[i] == id) {
						bmp = _m_aBmp[i];
						return bmp;
					}
				}
			
				// Example: with 100 pairs stored, both arrays are replaced by 200-slot copies
				// before the new pair is added.
				if (_m_aBmp.length <= _m_cntImg) {
					int iLen = _m_aBmp.length;
					int[] anBmp = new int[iLen + 100];
					Bitmap[] aBmp = new Bitmap[iLen + 100];
					for (int i = 0; i < iLen; i++) {
						anBmp[i] = _m_aId[i];
						aBmp[i] = _m_aBmp[i];
					}
					_m_aId = anBmp;
					_m_aBmp = aBmp;
				}
				
				_m_aId[_m_cntImg] = id;
				// Id 0 is cached as a null entry without decoding, so later lookups of 0 return
				// null straight from the cache.
				_m_aBmp[_m_cntImg] = (id == 0) ? null : BitmapFactory.decodeResource(CGV.res, id, ots);
				bmp = _m_aBmp[_m_cntImg];
				_m_cntImg++;
			}
			else {
				// The caller owns this bitmap; each call decodes it again.
				bmp = BitmapFactory.decodeResource(CGV.res, id, ots);
			}
		}
		return bmp;
	}

	public static Bitmap GetBmp(int id) {
		return GetBmp(id, false);
	}
	
	public static void DrawBmp(Bitmap bmpSrc, Bitmap bmpDest, int xDest, int yDest) {
		int xLimit, yLimit;
		int wSrc = bmpSrc.getWidth();
		int wDest = bmpDest.getWidth();
		// The stride in pixels; it can exceed the width, so pixel indexes use dxSrc and dxDest
		// rather than the widths.
		int dxSrc = bmpSrc.getRowBytes() / 4;
		int dxDest = bmpDest.getRowBytes() / 4;
		int hSrc = bmpSrc.getHeight();
		int hDest = bmpDest.getHeight();
		
		IntBuffer srcBuf = IntBuffer.allocate(hSrc * dxSrc);
    	IntBuffer destBuf = IntBuffer.allocate(hDest * dxDest);
    	
    	bmpSrc.copyPixelsToBuffer(srcBuf);
    	bmpDest.copyPixelsToBuffer(destBuf);
		
    	((Buffer) srcBuf).rewind();
    	((Buffer) destBuf).rewind();
    	
    	// Buffers from allocate are backed by arrays, so writes to destPtr land in destBuf.
    	int[] srcPtr = srcBuf.array();
    	int[] destPtr = destBuf.array();
    	
    	// Clips to the destination's edges. Example: hSrc 50, hDest 100, yDest 80 gives 20 rows;
    	// a negative yDest or xDest skips the rows or columns that lie above or left of it.
    	yLimit = (hSrc < hDest - yDest) ?  hSrc : hDest - yDest;
    	xLimit = (wSrc < wDest - xDest) ?  wSrc : wDest - xDest;
		int srcI;
		int destI;
		int colSrc, colDest;
		int a1, a2;
    	for(int tempY = (yDest < 0) ? -yDest : 0; tempY < yLimit; tempY++) {
    	    for(int tempX = (xDest < 0) ? -xDest : 0; tempX < xLimit; tempX++) {
    	    	srcI = tempY * dxSrc + tempX;
    	        // Example: xDest 10, yDest 5, dxDest 200 and tempX = tempY = 0 give destI 5*200+10
    	        // = 1010.
    	        destI = (yDest + tempY) * dxDest + (xDest + tempX);
    	        colSrc = srcPtr[srcI];
    	        colDest = destPtr[destI];
    	        // The unsigned shift gives each alpha in the range 0 to 255.
    	        a1 = colSrc >>> 24;
    	        a2 = colDest >>> 24;
    	        // Resulting alpha is the larger of the two. The pixels come premultiplied, so each
    	        // channel is (dest*(255-a1) + src*255) >> 8. Example: a1 255, src 200, dest 100
    	        // gives 51000 >> 8 = 199.
    	        destPtr[destI] = ((a1 >= a2) ? a1 : a2) << 24 
        	                   | ((((((colDest >>> 16) & 0xff) * (0xff - a1)) + (((colSrc >>> 16) & 0xff) * 0xff)) >> 8) << 16) 
    	                       | ((((((colDest >>> 8) & 0xff) * (0xff - a1)) + (((colSrc >>> 8) & 0xff) * 0xff)) >> 8) << 8 ) 
    	                       | ((((colDest & 0xff) * (0xff - a1)) + ((colSrc & 0xff) * 0xff)) >> 8);
    	    }	//for x
    	} 	//for y

    	// write the blended pixels back into the destination bitmap
    	((Buffer) destBuf).rewind();
    	// The destination bitmap must be mutable for this write-back to succeed.
    	bmpDest.copyPixelsFromBuffer(destBuf);
	}	//DrawBmp
}
