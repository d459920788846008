/*
 * Lists videos whose MediaStore file path contains the app folder name, newest first by
 * DATE_TAKEN, in a grid backed by MyVideoCursorAdapter. The query runs on the main thread inside
 * onCreateView, between showing and dismissing a progress dialog. From then on the cursor belongs
 * to the adapter until onDestroyView swaps in null.
 */
package com.landebex.photoeditor.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.landebex.photoeditor.R;
import com.landebex.photoeditor.adapter.MyVideoCursorAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoFragment extends Fragment {

	Context mContext;
	GridView gvVideoList;
	ImageLoader imgLoader;
	/**
	 * The system uses this constructor to rebuild the fragment; onCreateView then takes the
	 * activity and the shared ImageLoader for the dialog, the query and the thumbnails.
	 */
	public VideoFragment() {}
	
	
	@SuppressLint("ValidFragment")
	public VideoFragment(Context context, ImageLoader imgloader){
		mContext=context;
		imgLoader =imgloader;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle state) {

		View rootView = inflater.inflate(R.layout.fragment_video, container,
				false);
		FindByID(rootView);
		if (mContext == null) {
			mContext = getActivity();
			imgLoader = ImageLoader.getInstance();
		}
		
		// The surrounding % wildcards let LIKE match the folder name anywhere in the stored path,
		// not only as a path prefix.
		String[] selectionArgs = new String[] { "%" + getResources().getString(R.string.app_folder_name) + "%" };
		// The _ID column must be present because a cursor adapter uses it as the row id.
		String[] projection=new String[] {
				MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.DATE_ADDED
			};
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setMessage("Loading Videos...");
		pd.setCancelable(false);
		pd.show();
		
		// The sort column need not be in the projection. Rows come back newest first by capture
		// date.
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,projection, MediaStore.Video.Media.DATA + " like ? ", selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");
		// On an empty result this returns false and the grid shows no rows.
		cursor.moveToFirst();
	
			gvVideoList
					.setAdapter(new MyVideoCursorAdapter(mContext,R.layout.row_video_listadapter, cursor,imgLoader));
		
		// The dialog is dismissed before returning, so it is visible only while the query runs.
		if(pd!=null)
		{
			if(pd.isShowing()){
				pd.dismiss();
			}
		}
		
		
	
		return rootView;
}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the cursor that onCreateView queried.
		((MyVideoCursorAdapter) gvVideoList.getAdapter()).changeCursor(null);
	}

		private void FindByID(View rootView) {
		gvVideoList=(GridView) rootView.findViewById(R.id.gvMyVideo);
			
	}


	
	}
