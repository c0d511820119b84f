/*
 * Hosts a Cocos2d-x game, whose native library is loaded once per class load, and overlays an
 * advertising banner on it, plus a full-screen interstitial loaded at startup. onCreate builds
 * both ads, pins the banner to the bottom of the screen and stores the instance in the static
 * _appActiviy. The static entry points use that instance, so they need onCreate to have run first.
 * They post their view work with runOnUiThread. The lifecycle overrides pass pause, resume and
 * destroy on to the banner.
 */
package com.jw.pass2048;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class pass2048 extends Cocos2dxActivity{

	/**
	 * Static so the static entry points can reach it without an instance; created in onCreate and
	 * reused by showFAdmob and loadAd.
	 */
	private static InterstitialAd interstitial;

	private static final String AD_UNIT_ID0 = "ca-app-pub-0000000000000000/0000000000";
	private static final String AD_UNIT_ID1 = "ca-app-pub-0000000000000000/1111111111";
	private static final String AD_UNIT_ID2 = "ca-app-pub-0000000000000000/2222222222";	

	private static final String AD_UNIT_ID3 = "ca-app-pub-0000000000000000/3333333333";	
	
	private static pass2048 activity;
	private static Activity me = null;
	private static pass2048 _appActiviy;
    static {
        System.loadLibrary("cocos2dcpp");
    }
    
    private AdView adView;
    
    
    /**
     * Picks the direct getter from API level 13 up and reflection below it; onCreate uses the
     * returned x as the banner width.
     */
    private Point getDisplaySize(final Display display) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return getDisplaySizeGE13(display);
        } else {
            return getDisplaySizeLT13(display);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private Point getDisplaySizeGE13(final Display display) {
        Point size = new Point(0, 0);
        display.getSize(size);
        return size;
    }

    /**
     * Reflection path for API levels below 13. Each failure returns its own negative pair: -1 no
     * such method, -2 bad argument, -3 no access, -4 the getter threw.
     */
    private Point getDisplaySizeLT13(final Display display) {
        try {
            Method mGetRawW = Display.class.getMethod("getWidth");
            Method mGetRawH = Display.class.getMethod("getHeight");
            return new Point(
                    (Integer) mGetRawW.invoke(display),
                    (Integer) mGetRawH.invoke(display));
        } catch (NoSuchMethodException e) {
            // We are running on LT 13, but Display.getWidth/Height does not exist ?
            return new Point(-1, -1);
        } catch (IllegalArgumentException e) {
            return new Point(-2, -2);
        } catch (IllegalAccessException e) {
            return new Point(-3, -3);
        } catch (InvocationTargetException e) {
            return new Point(-4, -4);
        }
    }
    
    
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		interstitial = new InterstitialAd(this);
		// Math.random() lies in [0,1), so x is 0, 1 or 2; 0 picks ID0 and 1 or 2 pick ID1, for
		// example 0.5 gives 1.5, truncated to 1, so ID1.
		int x =(int) (Math.random()*3);
		if(x==0)interstitial.setAdUnitId(AD_UNIT_ID0);
		if(x>=1)interstitial.setAdUnitId(AD_UNIT_ID1);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);
		// The listener is attached after loadAd is called, and its onAdLoaded does nothing.
		interstitial.setAdListener(new AdListener() {
			@Override
		    public void onAdLoaded() {
		    }
		});
		// On the reflection path a failure code such as -1 or -2 reaches LayoutParams unchanged,
		// and there those values equal MATCH_PARENT and WRAP_CONTENT.
		Point p = getDisplaySize(getWindowManager().getDefaultDisplay());
		int width = p.x;		
		adView =  new AdView(this);
		 
		adView.setAdSize(AdSize.SMART_BANNER);
		 // Same one-in-three versus two-in-three split as above, here between ID2 and ID3 for the
		 // banner.
		 int xx =(int) (Math.random()*3);
		if(xx==0)adView.setAdUnitId(AD_UNIT_ID2);
		if(xx>=1)adView.setAdUnitId(AD_UNIT_ID3);
   
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("HASH_DEVICE_ID")
	    .build();
		adView.loadAd(adRequest);
		adView.setBackgroundColor(Color.BLACK);
		
		// Overrides the black set just above, so the banner background ends up transparent.
		adView.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout relativeLayout = new RelativeLayout(this);
  	  	// mFrameLayout is inherited; the new layout becomes one of its children and holds the
  	  	// banner.
  	  	mFrameLayout.addView(relativeLayout);
  	  	
  	 
  	 RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
             width, RelativeLayout.LayoutParams.WRAP_CONTENT);
 
     // This aligns the AdView to the bottom of the screen.
     adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
  	    	
		relativeLayout.addView(adView, adViewParams);
		// Assigned only after adView exists, so any static method called before this point finds
		// _appActiviy null.
		_appActiviy = this;
		_appActiviy.adView.setVisibility(View.VISIBLE);
	}
	/**
	 * Safe to call from a non-UI thread because the view changes are posted to the UI thread; the
	 * checks skip calls that would change nothing.
	 */
	public static void hideAd() {
		_appActiviy.runOnUiThread(new Runnable() {
			public void run() {	
				if (_appActiviy.adView.isEnabled())
				_appActiviy.adView.setEnabled(false);
				if (_appActiviy.adView.getVisibility() != View.INVISIBLE)
				_appActiviy.adView.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Reverses hideAd; visibility changes only when it is exactly INVISIBLE, so a GONE banner
	 * stays GONE.
	 */
	public static void showAd() {
		_appActiviy.runOnUiThread(new Runnable() {
			public void run() {	
				if (!_appActiviy.adView.isEnabled())
				_appActiviy.adView.setEnabled(true);
				if (_appActiviy.adView.getVisibility() == View.INVISIBLE)
				_appActiviy.adView.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * If nothing is loaded yet it starts a load, then calls show in the same run.
	 */
	public static void showFAdmob() {
		_appActiviy.runOnUiThread(new Runnable() {
			public void run() {	
				AdRequest adRequest1 = new AdRequest.Builder().build();
				if (!interstitial.isLoaded())
				interstitial.loadAd(adRequest1);
					interstitial.show();
				
			}
		});
	}
	/**
	 * Starts a new interstitial load, with the emulator registered as a test device.
	 */
	public static void loadAd() {
		_appActiviy.runOnUiThread(new Runnable() {
			public void run() {	
				AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				interstitial.loadAd(adRequest1);
					
				
			}
		});
	}
	 
	/**
	 * Sends title as the subject and message as the body of a plain-text ACTION_SEND, shown
	 * through a chooser; it starts from the static getContext(), not from _appActiviy.
	 */
	public static void PostFB(String title, String message, String pic) {
	    
		Uri imageUri = Uri.parse(pic); 

	    Intent shareIntent = new Intent(Intent.ACTION_SEND);

	      shareIntent.setType("text/plain");

	      shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
	      shareIntent.putExtra(Intent.EXTRA_TEXT, message);

	      getContext().startActivity(Intent.createChooser(shareIntent, "Use this for sharing"));
	  }
   @Override
   protected void onResume() {
       super.onResume();
       // adView is null if onCreate did not get as far as creating it.
       if (adView != null) {
    	    adView.resume();
       }
   }

   @Override 
   protected void onPause() {
       if (adView != null) {
          // The banner is paused before super.onPause, whereas onResume resumes it after
          // super.onResume.
          adView.pause();
       }		
       super.onPause();
   }

   @Override
   protected void onDestroy() {
       // The banner is destroyed before super.onDestroy.
       adView.destroy();
       super.onDestroy();
   }
   
   @Override
   public Cocos2dxGLSurfaceView onCreateView() {
       // Overrides the superclass hook that supplies the GL surface view.
       Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
       // RGB565 with a 16-bit depth and 8-bit stencil buffer
       glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
       
       return glSurfaceView;
   }
   
   
}
