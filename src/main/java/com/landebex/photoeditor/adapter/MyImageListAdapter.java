/*
 * Shows saved image files, given as paths, in a two-column grid of square cells. Each cell has a
 * thumbnail loaded through Universal Image Loader, the file name and a delete button. ViewHolder
 * keeps each cell's child views in the view tag, so recycled cells skip the lookups. A thumbnail
 * tap hands the path to MyCollageActivity.callIntent. A delete asks for confirmation, removes the
 * file from disk, then drops it from this adapter's own list and from the MediaStore through
 * deleteFileFromMediaStore.
 */
package com.landebex.photoeditor.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.MyCollageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MyImageListAdapter extends BaseAdapter {

	Context mContext;

	int width;
	/**
	 * This adapter's own list of absolute file paths, filled by copying in the constructor, so
	 * removals here leave the caller's list unchanged.
	 */
	ArrayList<String> data = new ArrayList<String>();

	LayoutInflater infalter;

	ImageLoader imageLoader;

	class ViewHolder {

		ImageView ivImage;
		TextView tvTitle;
		Button btnDelete;
		RelativeLayout rl_layout;

	}

	public MyImageListAdapter(Context ctx, ImageLoader imgloader, ArrayList<String> data) {

		infalter = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imgloader;
		this.data.addAll(data);
		this.mContext = ctx;

		// ctx must be a MyCollageActivity, because of the cast below.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((MyCollageActivity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		this.width = displaymetrics.widthPixels;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids of later rows shift down by one after a deletion.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {

		final ViewHolder holder;

		// Only a new cell is inflated and given a holder; a recycled cell reuses the holder stored
		// in its tag.
		if (convertview == null) {

			convertview = infalter.inflate(R.layout.row_video_listadapter, null);

			holder = new ViewHolder();

			holder.ivImage = (ImageView) convertview.findViewById(R.id.ivVideoThumb);
			holder.btnDelete = (Button) convertview.findViewById(R.id.btnDelete);
			holder.tvTitle = (TextView) convertview.findViewById(R.id.tvVideoTitle);
			holder.rl_layout = (RelativeLayout) convertview.findViewById(R.id.rl_layout);

			convertview.setTag(holder);

		} else {

			holder = (ViewHolder) convertview.getTag();
		}

		int padding_in_dp = 6;  // 6 dps
		// The cell side is half the screen width minus 6 dp converted to pixels and rounded up.
		// For example, a 1080 px screen at density 3.0 gives 6 dp = 18 px, so cells are 540 - 18 =
		// 522 px square.
		int padding_in_px = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_in_dp, mContext.getResources().getDisplayMetrics()));
		holder.rl_layout.setLayoutParams(new LinearLayout.LayoutParams((width / 2) - padding_in_px, (width / 2) - padding_in_px));
		holder.btnDelete.setVisibility(View.VISIBLE);

		// Made final so both click listeners below see the path bound to this cell.
		final String path = data.get(position).toString();

		holder.tvTitle.setText(new File(path).getName());

		imageLoader.displayImage(Uri.parse("file://" + path).toString(), holder.ivImage);

		holder.ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyCollageActivity) mContext).callIntent(path);
			}
		});
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves both dialog buttons; the which argument tells them apart,
				// and No does nothing.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Only a file that is removed from disk leaves the list and the
							// MediaStore. The list is redrawn either way.
							File file = new File(data.get(position).toString());
							if (file.delete()) {
								data.remove(position);
								deleteFileFromMediaStore(mContext.getContentResolver(), file);
								Toast.makeText(mContext, "Image Deleted Successfully", Toast.LENGTH_SHORT).show();
							}
							MyImageListAdapter.this.notifyDataSetChanged();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							break;
						}
					}
				};
				new AlertDialog.Builder(mContext).setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener)
						.show();

			}
		});

		return convertview;
	}

	/**
	 * Removes the MediaStore row whose DATA column equals the file's path. It tries the canonical
	 * path first, with links and dot segments resolved, and uses the absolute path if
	 * canonicalising throws.
	 */
	public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (final IOException e) {
			canonicalPath = file.getAbsolutePath();
		}
		// The external files URI covers rows of every media type on shared storage.
		final Uri uri = MediaStore.Files.getContentUri("external");
		final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[] { canonicalPath });
		// When the canonical path matched no row, the absolute path is tried. If both paths are
		// the same, the second delete is skipped because it would match nothing new.
		if (result == 0) {
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[] { absolutePath });
			}
		}
	}

}
