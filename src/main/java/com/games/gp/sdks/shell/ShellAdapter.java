/*
 * Builds a full-screen shell page: a large carousel of item images beside or above a two-by-two
 * grid of small item buttons, plus a close button that enters the game. initView must be called
 * first; it stores the activity, picks a horizontal or vertical split from the screen's width and
 * height, and builds both halves, which get equal space through equal weights. Clicking an item
 * either enters the game, when its package is installed or empty, or logs the click and opens a
 * browser or the Play Store. OnInstall rebuilds the small grid and drops one installed page from
 * the carousel.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.net.ADNet;

import java.util.ArrayList;
import java.util.List;

public class ShellAdapter {
	
	/**
	 * Set by initView; every view and every ShellManager call here uses it.
	 */
	private Activity act;
	
	/**
	 * Holds the rows of the small-button grid; created in initView before CreateSmallShell fills
	 * it, and emptied and refilled by Refresh.
	 */
	private LinearLayout smallViews = null;
	
	/**
	 * One ImageButton per big item, tagged with its ShellItem; OnInstall reads the tags to find
	 * pages to remove.
	 */
	private List<View> mListViews = new ArrayList<View>(); // 页卡视图集合
	
	/**
	 * Kept so OnInstall can notify the carousel after removing a page.
	 */
	private PagerAdapter adapter = null;

	/**
	 * The returned area has zero size along the split axis and weight 1, so the parent
	 * LinearLayout shares that axis equally with the small grid.
	 */
	private RelativeLayout CreateBigShell(boolean isHorizontal){
		RelativeLayout relativeLayout = new RelativeLayout(act);
		LinearLayout.LayoutParams layoutParams;
		if (isHorizontal) {
			layoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}else {
			layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,0);			
		}
		layoutParams.weight = 1;
		relativeLayout.setLayoutParams(layoutParams);
		final ViewPager mViewPager = new ViewPager(act);  // 页卡内容
		final List<ShellItem> items = ShellManager.GetAllBigShells(act);
		
		// 设置ViewPager布局属性
		mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		relativeLayout.addView(mViewPager);
		// 添加小圆点
		final ArrayList<ImageView> points = new ArrayList<ImageView>();
		final LinearLayout dotLayout = new LinearLayout(act);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams dot_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dot_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dot_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The dots sit centered at the bottom, 30 pixels above the edge, one per page.
		dot_params.setMargins(0, 0, 0, 30);
		
		dotLayout.setLayoutParams(dot_params);
		relativeLayout.addView(dotLayout);
        SDKDrawableUtil drawableUtil = SDKDrawableUtil.getInstance(act);
        final Drawable pointNormal = drawableUtil.getDrawable("assets/adImg/ad_heidian.png");
        final Drawable pointSelected = drawableUtil.getDrawable("assets/adImg/ad_baidian.png");
		// Pages come from mListViews, which OnInstall may shorten.
		adapter = new PagerAdapter() {

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(mListViews.get(position));
			}

			@Override
			public int getCount() {
				return mListViews.size();
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(mListViews.get(position), 0);
				return mListViews.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};
		// Created without a Looper argument, so messages run on the looper of the thread calling
		// this method, normally the UI thread the page views belong to.
		Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    // Message 1 advances one page and wraps, e.g. with 3 pages, page 2 goes to
                    // (2+1)%3 = 0.
                    case 1:
                        // Once OnInstall has removed every page there is nothing to turn to.
                        if(mViewPager != null && mListViews.size() > 0)
                            mViewPager.setCurrentItem((mViewPager.getCurrentItem()+1)%mListViews.size());
                        break;
                    default:
                        break;
                }
            }
		};
        // The first automatic turn comes 4 seconds after building; each later one is scheduled by
        // onPageSelected.
        mHandler.sendEmptyMessageDelayed(1, 4000);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Highlights the dot at the selected position and restarts the 4-second timer, so
				// a manual swipe also delays the next automatic turn; with no dots the timer is
				// not restarted.
				for(int i = 0; i < points.size(); i++){
					if (i == position) {
						points.get(i).setImageDrawable(pointSelected);						
					}else
						points.get(i).setImageDrawable(pointNormal);
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 4000);
                }
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Each big item yields one page button and one dot, built in the same order so dot i
		// matches page i.
		for (int i = 0; i < items.size(); i++) {
			final ShellItem item = items.get(i);
			ImageButton imageButton = new ImageButton(act);
			imageButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			Bitmap bm = ShellManager.GetDrawable(act, item);
            Drawable drawable = new BitmapDrawable(bm);
            imageButton.setBackground(drawable);
			imageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OnClick(item);
					// A click also moves the carousel on one page, wrapping to the first after the
					// last.
					mViewPager.setCurrentItem((mViewPager.getCurrentItem()+1)%mListViews.size());
				}
			});
			mListViews.add(imageButton);
	        imageButton.setTag(item);
			ImageView imageView = new ImageView(act);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.setMargins(5, 5, 5, 5);
			imageView.setLayoutParams(mLayoutParams);
			imageView.setImageDrawable(pointNormal);
			points.add(imageView);
			dotLayout.addView(imageView);
		}
		// The adapter is attached only after all pages are in mListViews, so its first count sees
		// them all.
		mViewPager.setAdapter(adapter);	
        return relativeLayout;
	}
    /**
     * Fills four slots by cycling through the small items: with 3 items, slots 0 to 3 show items
     * 0, 1, 2, 0. At least one item is needed, since the index is taken modulo the list size;
     * Refresh checks this before calling.
     */
    private void CreateSmallShell() {
    	LinearLayout linearLayout = null;
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		buttonLayoutParams.weight = 1;
		List<ShellItem> items = ShellManager.GetAllSmallShells(act);
		for (int i = 0; i < 4; i++) {
			final ShellItem item = items.get(i%items.size());
			// Even slots start a new row, so slots 0 and 1 share the top row and slots 2 and 3 the
			// bottom one.
			if ( i % 2 == 0) {
				linearLayout = new LinearLayout(act);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						0);
				layoutParams.weight = 1;
				linearLayout.setLayoutParams(layoutParams);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				smallViews.addView(linearLayout);
			}
			final ImageButton button = new ImageButton(act);
			button.setLayoutParams(buttonLayoutParams);
			linearLayout.addView(button);
			// Only the second slot, top right, gets a scale animation from 100% to 110% about its
			// center, 280 ms per pass, reversing and repeating without end.
			if (i == 1) {
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setRepeatMode(Animation.REVERSE);
				scaleAnimation.setRepeatCount(Animation.INFINITE);
				scaleAnimation.setDuration(280);
				button.setAnimation(scaleAnimation);
			}
			Bitmap bm = ShellManager.GetDrawable(act, item);
			Drawable drawable = new BitmapDrawable(bm);
			button.setBackground(drawable);
	        button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OnClick(item);
				}
			});
		}
	}
    
    private void OnClick(final ShellItem item){
		if (item == null) {
			// 异常
			return;
		}
		String softPackage = item.getPgName();
		// Installed apps and items with no package both just enter the game; nothing is logged.
		if (Tools.isInstall(act, item.getPgName()) || TextUtils.isEmpty(softPackage)) {
			ShellManager.entryGame(act);
			return;
		}
		// The click report is a network call, so it runs on its own thread while the UI goes on to
		// open the target.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String pgName = item.getPgName();
				// Anything from the first & onward is left out of the logged name, e.g.
				// com.x.y&ref=1 is logged as com.x.y.
				if (pgName.contains("&")) {
					pgName = pgName.substring(0, pgName.indexOf("&"));
				}
				String res = new ADNet(act).SendAdResult("shell_click", ShowData.PushType.Other, 0, pgName);
				Logger.i("send shell_click log result : " + res);
			}
		}).start();
		// Values starting with http or www open in the browser; anything else is put whole,
		// including any & part, into a market link handed to the Play Store app.
		if (softPackage.startsWith("http")) {
			Tools.callWebBrowser(act, softPackage);
		}else if (softPackage.startsWith("www")) {
			Tools.callWebBrowser(act, softPackage);
		}else {
			Uri uri = Uri.parse("market://details?id=" + softPackage);
			Tools.startIntent(act, uri, "com.android.vending");
		}
		// Recorded after opening the target; only small items rebuild the grid right away, so the
		// set shown there can change.
		item.addIgnoreTime();
		if (!item.isBigImg()) {
			Refresh();
		}
    }
    
    private void Refresh() {
		// 刷新
    	List<ShellItem> items = ShellManager.GetAllSmallShells(act);
    	// With no small items the existing grid is kept rather than cleared, which also keeps
    	// CreateSmallShell from running on an empty list.
    	if (items.size() == 0) {
    		return;
    	}
		smallViews.removeAllViews();
		CreateSmallShell();
		smallViews.requestLayout();
	}
    
	/**
	 * Rebuilds the grid, then removes at most one carousel page: the first whose package is now
	 * installed.
	 */
	public void OnInstall(){
		Refresh();
		for (int i = 0; i < mListViews.size(); i++) {
			View view = mListViews.get(i);
			ShellItem item = (ShellItem) view.getTag();
			if (item != null && !TextUtils.isEmpty(item.getPgName()) && Tools.isInstall(act, item.getPgName())) {
				// The loop stops after this one removal, so its index never runs past the
				// shortened list.
				mListViews.remove(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	public View initView(Activity act) {
		this.act = act;
		WindowManager windowManager = (WindowManager) this.act.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// Landscape when wider than tall; a square screen counts as vertical.
		boolean isHorizontal = displayMetrics.widthPixels > displayMetrics.heightPixels;
		RelativeLayout rootLayout = new RelativeLayout(this.act);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		LinearLayout mainContainerLayout = new LinearLayout(this.act);
		mainContainerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		if (isHorizontal)
			mainContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
		else
			mainContainerLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(mainContainerLayout);
		
		// Built before smallViews exists; the small grid is filled only at the end, after
		// smallViews is created and attached.
		RelativeLayout relativeLayout = CreateBigShell(isHorizontal);
		
		smallViews = new LinearLayout(this.act);
		LinearLayout.LayoutParams smallViewsParams;
		if (isHorizontal) {
			smallViewsParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);		
		}else
		{
			smallViewsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);					
	 	}
		smallViewsParams.weight = 1;
		smallViews.setOrientation(LinearLayout.VERTICAL);
		smallViews.setLayoutParams(smallViewsParams);
				
		// The close button sits in the carousel's top right corner and enters the game, as a click
		// on an installed item does.
		ImageButton closeBtn = new ImageButton(act);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ShellManager.entryGame(act);
			}
		});
		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeLayoutParams.setMargins(20, 20, 20, 20);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtn.setLayoutParams(closeLayoutParams);
		closeBtn.setBackgroundDrawable(SDKDrawableUtil
				.getInstance(act).getDrawable("assets/ad/shell_close.png"));
		relativeLayout.addView(closeBtn);
		// body
		if (isHorizontal) {
			// 横屏
			mainContainerLayout.addView(relativeLayout);
			// The carousel is added first, so it sits on the left in landscape and on top in
			// portrait, where the branch below does the same.
			mainContainerLayout.addView(smallViews);
		}else
		{
			mainContainerLayout.addView(relativeLayout);
			mainContainerLayout.addView(smallViews);
		}
		CreateSmallShell();
		return rootLayout;
	}

}
