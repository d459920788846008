/*
 * Shows a grid of JPEG files found under the app's folder on external storage. onCreateView first
 * empties the TMPIMG temp subfolder, then walks the app folder with listFile to fill fileList. It
 * then hands that list to MyImageListAdapter along with the ImageLoader. When the system rebuilds
 * the fragment through the no-argument constructor, the activity and the ImageLoader singleton are
 * used instead.
 */
package com.landebex.photoeditor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.landebex.photoeditor.R;
import com.landebex.photoeditor.adapter.MyImageListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class ImageFragment extends Fragment {

	/**
	 * Paths collect here across the recursive listFile calls and are never removed.
	 */
	ArrayList<String> fileList = new ArrayList<String>();
	Context mContext;
	GridView gvImageList;
	ImageLoader imgLoader;

	/**
	 * The system uses this constructor to rebuild the fragment; onCreateView then takes the
	 * activity and the shared ImageLoader.
	 */
	public ImageFragment() {}

		@SuppressLint("ValidFragment")
		public ImageFragment(Context context, ImageLoader imgloader) {
			mContext = context;
			imgLoader = imgloader;
			fileList = new ArrayList<String>();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.fragment_video, container,
					false);
			FindByID(rootView);
			if (mContext == null) {
				mContext = getActivity();
				imgLoader = ImageLoader.getInstance();
			}
			
			// Runs before the scan, so images left in TMPIMG are not listed.
			deleteFileFromTemp();
			
			String externalStorageDirectory = Environment
					.getExternalStorageDirectory().getAbsolutePath();
			String path = externalStorageDirectory + "/"
					+ getResources().getString(R.string.app_folder_name);
			
			if (new File(path).exists()) {
				listFile(path);
			}
			// With no JPEG found, no adapter is set and the grid stays empty.
			if (fileList.size() > 0) {
				gvImageList
						.setAdapter(new MyImageListAdapter(mContext, imgLoader, fileList));
			}

			return rootView;
		}

		private void deleteFileFromTemp() {
			File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/"+ getResources().getString(R.string.app_folder_name)+"/TMPIMG");

			if (dir.exists()) {
				File[] content = dir.listFiles();
				// null when the folder cannot be listed
				if (content == null)
					return;
				// Deletes only direct entries; a non-empty subfolder stays, because File.delete
				// fails on it.
				for (File file : content) {
					if (file.exists())
						file.delete();
				}
			}
		}

		private void FindByID(View rootView) {

			gvImageList = (GridView) rootView.findViewById(R.id.gvMyVideo);

		}

		/**
		 * Files at the top level are checked directly. Each subfolder's files are checked too, and
		 * its own subfolders are passed back into listFile, so every depth is covered.
		 */
		public void listFile(String directoryName) {
			File directory = new File(directoryName);

			// get all the files from a directory
			File[] fList = directory.listFiles();
			// null when the folder cannot be listed
			if (fList == null)
				return;

			for (int i = 0; i < fList.length; i++) {
				if (fList[i].isDirectory()) {
					File[] internalFile = fList[i].listFiles();
					if (internalFile == null)
						continue;

					for (int j = 0; j < internalFile.length; j++) {
						System.out.println(internalFile[j]);
						if (internalFile[j].isDirectory()) {
							listFile(internalFile[j].getAbsolutePath());
						} else {
							String file = internalFile[j].getPath();

							// The suffix test is case-sensitive and has no dot: "a.jpg" is added,
							// but "a.JPG" and "a.jpeg" are not.
							if (file.endsWith("jpg"))
								fileList.add(file);
						}
					}
				} else {
					String file = fList[i].getPath();

					if (file.endsWith("jpg"))
						fileList.add(file);
				}

			}
		}

	

}
