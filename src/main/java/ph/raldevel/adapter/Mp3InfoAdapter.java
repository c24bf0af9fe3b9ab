/*
 * Shows folders as expandable groups and their audio entries as child rows, each row with a check
 * state, title and thumbnail. Group rows show the folder path and an expand icon. Child thumbnails
 * decode off the main thread from the entry's album Uri. Each load is keyed by the child's
 * position across all groups and tied to its ImageView through a TaskTag on the view's tag. When a
 * recycled view is rebound to another key, its unfinished load is cancelled. The adapter keeps its
 * own group and child lists, filled by the constructor and replaced by refreshAdapter.
 */
package ph.raldevel.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ph.raldevel.R;
import ph.raldevel.customview.AnimatedExpandableListView;
import ph.raldevel.data.Mp3FolderData;

public class Mp3InfoAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter{
	Context _context;
	String tag = "Mp3InfoAdapter";
	private final Object mDiskCacheLock = new Object();

	LayoutInflater _inf;
	int _SELECTOR_OVER;
	int _SELECTOR_NONOVER;
	/**
	 * Groups, and at the same index the list of child entries for that group; getRealChildrenCount
	 * and the flat-position loop both rely on the two lists lining up by index.
	 */
	ArrayList<Mp3FolderData> _grouplist;
	ArrayList<ArrayList<Mp3FolderData>> _childlist;
	ImageButton _btnTansfor;
	int _nLayout = 0, _nchildLayout = 0;	
	private View.OnClickListener _clickListner = null;
	int _netStatus;

	public Mp3InfoAdapter() {
    }

	/**
	 * Copies the elements of both lists into the adapter's own lists, so later changes to the
	 * caller's outer lists show only after refreshAdapter; the inner child lists stay the same
	 * objects the caller holds.
	 */
	public Mp3InfoAdapter(Context context, int nlayout, ArrayList<Mp3FolderData> mGroupdata, int achild_layout, 
			ArrayList<ArrayList<Mp3FolderData>> mChilddata, int mNetStatus) {
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		_grouplist = new ArrayList<Mp3FolderData>();
		_childlist = new ArrayList<ArrayList<Mp3FolderData>>();
		_context = context;
		_inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_grouplist.clear();
		_grouplist.addAll(mGroupdata);
		_childlist.clear();
		_childlist.addAll(mChilddata);
		_netStatus = mNetStatus;
		_nLayout = nlayout; _nchildLayout = achild_layout;
	}

	@Override
	public Object getChild(int mGroupPosition, int mChildPosition) {
		return 1;
	}

	@Override
	public long getChildId(int mGroupPosition, int mChildPosition) {
		return mChildPosition;
	}

	  @Override
	  public int getRealChildrenCount(int mGroupPosition) {
	    return _childlist.get(mGroupPosition).size();
	  }

	@Override
	public Object getGroup(int mGroupPosition) {
		return _grouplist.get(mGroupPosition);
	}

	@Override
	public int getGroupCount() {
		return _grouplist.size();
	}

	@Override
	public long getGroupId(int mGgroupPosition) {
		return mGgroupPosition;
	}

	  @Override
	  public View getGroupView(
	      int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	    // Any exception while binding is caught, and the row is returned with whatever was bound
	    // before it.
	    try {
	    	ViewWrapper p_wrapper = null;
	    	// Rows are recycled: a new row is inflated with a ViewWrapper stored as its tag, while
	    	// a reused row gets its wrapper back from that tag.
	    	if(convertView == null) {
	    		convertView = _inf.inflate(_nLayout, parent, false);
	    		p_wrapper = new ViewWrapper(convertView);
	    		convertView.setTag(p_wrapper);
	    	} else {
	    		p_wrapper = (ViewWrapper)convertView.getTag();
	    	}
	    	// The expand icon's selected state is set in both branches because a recycled row may
	    	// come from a group in the other state.
	    	if(isExpanded) 
	    		p_wrapper.get_ivexpand().setSelected(true);
	    	else 
	    		p_wrapper.get_ivexpand().setSelected(false);
	    	p_wrapper.get_txtfolder().setText(_grouplist.get(groupPosition).getPathName());
	    } catch (Exception e) {}
	    return convertView;
	  }

	  /**
	   * Looks up the folder label and the expand icon once, when the row is inflated; the setters
	   * only replace the cached references.
	   */
	  private static class ViewWrapper {
		  	RelativeLayout _background = null;
			TextView _txtfolder = null;
			ImageView _ivexpand = null;

			public ViewWrapper(View base) {
				_txtfolder = base.findViewById(R.id.txtfolder);
				_ivexpand = base.findViewById(R.id.ic_expand);
			}

			public TextView get_txtfolder() { return _txtfolder; }

			public void set_txtfolder(TextView mtvsongno) { _txtfolder = mtvsongno; }

			public ImageView get_ivexpand() { return _ivexpand; }

			public void set_ivexpand(ImageView _mivexpand) { _ivexpand = _mivexpand; }

		}

	/**
	 * Looks each child-row view up on first use and caches it, so findViewById runs at most once
	 * per view per row.
	 */
	public static class ViewChildWrapper {
		CheckBox _checked = null;
		ImageView _icon = null;
		TextView _label = null;
		View _base;

		public ViewChildWrapper(View base) { this._base = base; }

		public CheckBox getChecked() {
			if (_checked == null) {
				_checked = _base.findViewById(R.id.chk_mp3);
			} 
			return (_checked);
		}
		
		TextView getLabel() {
			if (_label == null) {
				_label = _base.findViewById(R.id.txttitle);
			}
			return (_label);
		} 

		ImageView getIcon() {
			if (_icon == null) {
				_icon = _base.findViewById(R.id.btnmp3_subnail);
			}
			return (_icon);
		}
	}

	  @Override
	  public boolean hasStableIds() {
	    return true;
	  }

	  @Override
	  public boolean isChildSelectable(int arg0, int arg1) {
	    return true;
	  }
	
	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, 
			View convertView, ViewGroup parent) {
		ViewChildWrapper p_wrapper = null;
		Mp3Info p_holder = new Mp3Info();
		p_holder.mGroupPosition = groupPosition;
		p_holder.mChildPosition = childPosition;
		// Adds the sizes of all earlier groups to the child index; with groups of 3 and 5
		// children, group 2 child 1 gives 1 + 3 + 5 = 9.
		int flatPosi = childPosition;
		for (int i = 0; i < groupPosition; i++) {
			flatPosi += _childlist.get(i).size();
		}
		Integer posi = flatPosi;
		
		if (convertView == null) {
			convertView = _inf.inflate(_nchildLayout, parent, false);
			p_wrapper = new ViewChildWrapper(convertView);
			convertView.setTag(p_wrapper);
		} else {
			p_wrapper = (ViewChildWrapper) convertView.getTag();
		}
		// Check state is written on every bind, in both branches, since a recycled row may still
		// carry a previous entry's state.
		if (_childlist.get(groupPosition).get(childPosition).is_blcheck()) {
			p_wrapper.getChecked().setChecked(true);
		} else {
			p_wrapper.getChecked().setChecked(false);
		}
		// The default icon is set first so a recycled row does not keep the previous entry's
		// thumbnail; a load that finishes later replaces it, and entries without an album Uri keep
		// it.
		p_wrapper.getIcon().setImageDrawable(_context.getResources().getDrawable((R.drawable.s05_fun_jk_music)));
		if (_childlist.get(groupPosition).get(childPosition).getAlbum() != null) {
			// The load key is the child's position across all groups, and cancelPotentialWork
			// compares this key.
			loadBitmap(posi, _childlist.get(groupPosition).get(childPosition).getAlbum(), p_wrapper.getIcon());
		}
		p_wrapper.getLabel().setText(_childlist.get(groupPosition).get(childPosition).getTitle());
		return convertView;
	}

	public class Mp3Info {
		public int mGroupPosition;
		public int mChildPosition;
	}

	/**
	 * Replaces the contents of both lists and redraws; pass matching group and child lists, since
	 * lookups pair them by index.
	 */
	public void refreshAdapter(ArrayList<Mp3FolderData> mGroups, ArrayList<ArrayList<Mp3FolderData>> mChilds) {
		_grouplist.clear();
		_grouplist.addAll(mGroups);
		_childlist.clear();
		_childlist.addAll(mChilds);
		notifyDataSetChanged();
	}

	public void setNetstatus(int mNetStatus) {
		_netStatus = mNetStatus;
	}

	public void setBtntransforEnable(boolean mFlag) {
		 _btnTansfor.setSelected(mFlag);
	}

	/**
	 * Starts a decode only when cancelPotentialWork allows it, and stores the TaskTag on the view
	 * before executing, so the next bind of this view can find and compare the running task.
	 */
	private void loadBitmap(Integer mPosi, Uri mUri, ImageView mImgview) {
		if (cancelPotentialWork(mPosi, mImgview)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(mPosi, mImgview);
			final TaskTag tag = new TaskTag(task);
			mImgview.setTag(tag);
			task.execute(mUri);
		}
	}

	/**
	 * Returns false when an unfinished task for the same key is already bound to this view, so the
	 * load is not repeated. An unfinished task for another key is cancelled and true returned. It
	 * also returns true when there is no task, the task was collected, or it has finished.
	 */
	private boolean cancelPotentialWork(Integer mPosi, ImageView mImgview) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(mImgview);
		if (bitmapWorkerTask != null) {
			if (!bitmapWorkerTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
				if (mPosi.equals(bitmapWorkerTask.get_posi())) {
					return false;
				} else {
					bitmapWorkerTask.cancel(true);
				}
			}
		}
		return true;
	}

	/**
	 * Reads the task back from the view's tag; a null view, any other kind of tag or a task
	 * already collected gives null.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView mImageView) {
		if (mImageView != null) {
			final Object tag = mImageView.getTag();
			if (tag instanceof TaskTag) {
				final TaskTag task = (TaskTag) tag;
				return task.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Holds the view weakly so a running decode does not keep a discarded row alive; _posi is the
	 * key cancelPotentialWork compares.
	 */
	private class BitmapWorkerTask extends AsyncTask<Uri, Void, Bitmap> {
		private final WeakReference<ImageView> imageViewReference;
		private Integer _posi;
	
		public Integer get_posi() { return _posi; }
		
		public BitmapWorkerTask(Integer mPosi, ImageView imageView) {
			_posi = mPosi;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Uri... params) {
			AssetFileDescriptor fileDescriptor = null;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				int sampleSize = 1;
				// The first decode only reads the image size into options; the second, with
				// inJustDecodeBounds off, decodes the pixels at the chosen sample size.
				options.inJustDecodeBounds = true;
				fileDescriptor = _context.getContentResolver().openAssetFileDescriptor(params[0], "r");
				BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
				// Downscale so the longer side fits within 256 pixels
				if (options.outHeight > 256 || options.outWidth > 256) {
					int maxSize = Math.max(options.outHeight, options.outWidth);
					double scaleSize = maxSize / 256.0;
					// For example 1000 by 600 gives maxSize 1000 and 1000 / 256 ≈ 3.9, so
					// sampleSize is 4; images no larger than 256 on either side keep 1.
					sampleSize = (int) Math.ceil(scaleSize);
				}
				options.inSampleSize = sampleSize;
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
			} catch (Exception e) {
				return null;
			} finally {
				if (fileDescriptor != null) {
					try {
						fileDescriptor.close();
					} catch (Exception e) {}
				}
			}
		}
		
		@Override
		protected void onPostExecute(Bitmap value) {
			try {
				if (imageViewReference != null && value != null) {
					final ImageView imageView = imageViewReference.get();
					if (imageView != null) {
						imageView.setImageBitmap(value);
					}
				}
			} catch (Exception e) {}
		}
	}	

	/**
	 * Keeps only a weak reference to the task so the view's tag does not keep it alive; once it is
	 * collected, the view counts as having no pending load.
	 */
	static class TaskTag {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public TaskTag(BitmapWorkerTask bitmapWorkerTask) {
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}
	
}
