package com.landebex.photoeditor.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
	public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    /**
     * Titles must hold at least NumbOfTabs entries, because getPageTitle indexes it by position.
     */
    CharSequence Titles[]; 
    int NumbOfTabs;     
    Context mContext;
    ImageLoader imgLoader;

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public TabPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;

    }
    
    public TabPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs,Context context,ImageLoader imgloder) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        mContext=context;
        imgLoader=imgloder;
    }

    // This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        // Position 0 is the video tab, and every other position gets an image tab. A new fragment
        // is built on each call.
        if(position==0)
        {
        	return new VideoFragment(mContext,imgLoader);
         }
    else
        return new ImageFragment(mContext,imgLoader);
    }
    
    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
