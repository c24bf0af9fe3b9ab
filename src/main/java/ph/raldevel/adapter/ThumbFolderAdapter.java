/*
 * Shows image folders, each row with the folder name, its item count in parentheses and a
 * thumbnail. A row gets a placeholder image at once while a BitmapWorkerTask decodes the folder's
 * image off the main thread. The task shrinks the image to about 256 pixels on its longest side
 * and rotates it by the stored orientation. The ImageView's tag holds a TaskTag that points weakly
 * to the task loading into it. cancelPotentialWork reads that tag to cancel or keep an earlier
 * load when the view is recycled.
 */
package ph.raldevel.adapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ph.raldevel.R;
import ph.raldevel.common.ExifManager;
import ph.raldevel.data.ThumbFolderData;

public class ThumbFolderAdapter extends ArrayAdapter<ThumbFolderData> {
	private Context 				_mContext = null;
	private LayoutInflater 			_mInflater = null;
	private int                     _mLayoutID = 0;
	private ArrayList<ThumbFolderData> _mData = null;
	Button                          _btnTansfor;
    private EditText 				_textView;

	Drawable _DrawAddBackground;
	Drawable _SELECTOR_CHECK;
	Drawable _SELECTOR_NONCHECK;

	public ThumbFolderAdapter(Context context, int resource,ArrayList<ThumbFolderData> objects) {
		super(context, resource, objects);
		this._mContext = context;
		this._mInflater = LayoutInflater.from(context);
		_mLayoutID = resource;
		// Starts empty regardless of objects; rows appear only after notifyDataSetChanged(list)
		// copies data in.
		this._mData=new ArrayList<ThumbFolderData>();
	}

    public void notifyDataSetChanged(ArrayList<ThumbFolderData> mGroupData){
        _mData.clear();
        _mData.addAll(mGroupData);
        super.notifyDataSetChanged();
    }

	@Override
	public ThumbFolderData getItem(int position) {
		return _mData.get(position);
	}

	@Override
	public int getPosition(ThumbFolderData mPosition) {
		return _mData.indexOf(mPosition);
	}

	@Override
	public int getCount() {
		return _mData.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewWrapper holder = null;

		if(row == null) {
			// inflate 해서
			row = _mInflater.inflate(_mLayoutID,parent,false);
			holder = new ViewWrapper(row);
			row.setTag(holder);
		} else {
			// tag 로 가져와
			holder = (ViewWrapper)row.getTag();
		}
		
		Uri mUri = Uri.parse(_mData.get(position).getPath());
		// A folder named Camera with 12 items, for example, is shown as "Camera(12)".
		String mFolderName = _mData.get(position).getFolder() + "(" + _mData.get(position).getCount() + ")";
		holder.getTextview().setText(mFolderName);
		// The placeholder replaces any thumbnail left from the row's earlier use until the new
		// bitmap arrives.
		holder.getImage().setImageDrawable(_mContext.getResources().getDrawable(R.drawable.s05_fun_jk_image));

		loadBitmap(position, mUri, holder.getImage(),_mData.get(position).getOrientation());
		return row;
	}

	/**
	 * Finds its two views on first access and caches them. It lives in the row's tag, while the
	 * ImageView's own tag is kept for the TaskTag.
	 */
	public static class ViewWrapper {
        TextView 			_tvfolder		= null;
 		ImageView 			_imgview		= null;
		View	_base;

		public ViewWrapper(View base) {
			this._base = base;
		}

		ImageView getImage() {
			if(_imgview == null) {
				_imgview = _base.findViewById(R.id.imgFolderview);
			}
			return _imgview;
		}

        public TextView getTextview() {
            if (_tvfolder == null) {
                _tvfolder = _base.findViewById(R.id.tvfoldername);
            }
            return _tvfolder;
        }
    }
	
	/**
	 * The TaskTag is set before the task starts, so a later bind of the same view can find this
	 * task.
	 */
	private void loadBitmap(Integer mPosi,Uri mUri, ImageView mImgview,int mOrientation) {
		if (cancelPotentialWork(mPosi, mImgview , mOrientation)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(mPosi,mImgview,mOrientation);
			final TaskTag asyncDrawable =new TaskTag(task);
			mImgview.setTag(asyncDrawable);
			task.execute(mUri);
		}
	}
	
    /**
     * Returns true when a new load should start: there is no task on the view, the old task has
     * finished, or the old task was for another position, in which case it is first canceled with
     * interruption. Returns false when a task for the same position is still pending or running,
     * so that task is left to finish.
     */
    private boolean cancelPotentialWork(Integer mPosi,ImageView mImgview,int mOrientation) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(mImgview);

        if (bitmapWorkerTask != null) {

            if((bitmapWorkerTask.getStatus().equals(AsyncTask.Status.FINISHED))) {
                return true;
            }

            if(mPosi.equals(bitmapWorkerTask.get_posi())) {
                return false;
            }else{
                bitmapWorkerTask.cancel(true);
            }
        }
        return true;
    }
    
    /**
     * Returns null when the view is null, its tag is not a TaskTag, or the task has already been
     * garbage collected.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Object tag = imageView.getTag();
            if (tag instanceof TaskTag) {
               final TaskTag taskTag = (TaskTag) tag;
                return taskTag.getBitmapWorkerTask();
            }
        }
        return null;
    }
    
	private class BitmapWorkerTask extends AsyncTask<Uri, Void, Bitmap> {
		/**
		 * Held weakly so a pending task does not keep a discarded row's view in memory.
		 */
		private final WeakReference<ImageView> imageViewReference;
        private Integer _posi;

        public Integer get_posi() {
            return _posi;
        }

        private int _oriint;

		public BitmapWorkerTask(Integer mPosi,ImageView imageView,int mOrientation) {
            _posi = mPosi;
			imageViewReference = new WeakReference<ImageView>(imageView);
            _oriint = mOrientation;
		}
        
		// Decode image in background.
		@Override
		protected Bitmap doInBackground(Uri... params) {
            try{

                Bitmap b;

                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;

                // read the image bounds first
                AssetFileDescriptor file = _mContext.getContentResolver().openAssetFileDescriptor(params[0], "r");
                // This first pass only fills outWidth and outHeight, without allocating pixels.
                BitmapFactory.decodeFileDescriptor(file.getFileDescriptor(), null, o);

                // The scale is the longest side divided by 256, rounded up. A 1024x768 image gives
                // 4 and decodes near 256x192, a 300x200 image gives 2, and anything up to 256 on
                // both sides keeps 1.
                int scale2 = 1;
                if (o.outHeight > 256 || o.outWidth > 256) {
                    scale2 = (int) Math.ceil((double) Math.max(o.outHeight, o.outWidth) / (double) 256);
                }

                // decode with inSampleSize
                o.inSampleSize = scale2;
                o.inJustDecodeBounds= false;
                b = BitmapFactory.decodeFileDescriptor(file.getFileDescriptor(), null, o);
                file.close();

                return ExifManager.GetRotatedBitmap(b, _oriint);
                
            }catch(Exception e){
                // Any failure, such as a URI that cannot be opened, yields null, which
                // onPostExecute ignores, so the placeholder stays.
                return null;
            }
		}
        
		// Once complete, see if ImageView is still around and set bitmap.
		protected void onPostExecute(Bitmap bitmap) {
            try {
                // A canceled task never reaches here, since AsyncTask then calls onCancelled
                // instead.
                if (imageViewReference != null && bitmap != null) {
                    final ImageView imageView = imageViewReference.get();
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }catch(Exception e){

            }
		}
	}
	
    /**
     * Weak link from an ImageView's tag to the task loading into it, so the tag alone does not
     * keep a finished task alive.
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
