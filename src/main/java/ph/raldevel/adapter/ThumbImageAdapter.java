/*
 * Binds a list of image entries to rows that each show a checkbox for the entry's checked state
 * and a thumbnail decoded off the UI thread. getView recycles rows through a ViewWrapper tag,
 * shows a placeholder drawable, then calls loadBitmap. loadBitmap asks cancelPotentialWork, which
 * reads the TaskTag on the ImageView to find the task already loading into it, and starts a new
 * BitmapWorkerTask only when that check allows. The worker decodes a downsampled bitmap from the
 * entry's URI and posts it into the ImageView if that view still exists.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ph.raldevel.R;
import ph.raldevel.common.ExifManager;
import ph.raldevel.data.ThumbImageData;

public class ThumbImageAdapter  extends ArrayAdapter<ThumbImageData>
{
    Drawable _DrawAddBackground = null;
    Drawable _SELECTOR_CHECK = null;
    Drawable _SELECTOR_NONCHECK = null;
    Button _btnTansfor = null;

    /**
     * Rows are read only from this list, not from the list given to the superclass constructor, so
     * getCount is zero until notifyDataSetChanged(ArrayList) has been called.
     */
    private ArrayList<ThumbImageData> _mData;
    private Context _mContext;
    private int _mLayoutID;
    private EditText _textView;
    private LayoutInflater _mInflater;


    public  ThumbImageAdapter(Context context, int textViewResourceId, ArrayList<ThumbImageData> mobjects)
    {
        super(context, textViewResourceId, mobjects);
        this._mContext = context;

        this._mInflater = LayoutInflater.from(context);
        this._mLayoutID = textViewResourceId;
        this._mData = new ArrayList<ThumbImageData>();

    }
    /**
     * Copies the given entries into the internal list in place of the old ones, then asks the
     * superclass to refresh the bound views.
     */
    public void notifyDataSetChanged(ArrayList<ThumbImageData> mGroupData)
    {
        this._mData.clear();
        this._mData.addAll(mGroupData);

        super.notifyDataSetChanged();

    }
    public int getPosition(ThumbImageData item)
    {
        return this._mData.indexOf(item);
    }
    public int getCount()
    {
        return this._mData.size();
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewWrapper wrapper = null;

        if(convertView==null)
        {
            convertView = this._mInflater.inflate(_mLayoutID, parent,false);
            wrapper = new ViewWrapper(convertView);
            convertView.setTag(wrapper);
        }
        else
        {
            wrapper = (ViewWrapper)convertView.getTag();
        }

        Uri _buri = Uri.parse(this._mData.get(position).getPath());
        wrapper.getCheckImage().setChecked(this._mData.get(position).getCheckedState());

        // placeholder image while the thumbnail is decoded in the background
        wrapper.getImage().setImageDrawable(this._mContext.getResources().getDrawable(R.drawable.s05_fun_jk_image));
        loadBitmap(position, _buri,  wrapper.getImage(), this._mData.get(position).getOrientation());

        return convertView;

    }
    /**
     * Kept as the row view's tag; it looks up each child view on first access and caches it, so
     * later binds of the recycled row skip findViewById.
     */
    public static class ViewWrapper
    {
        View _base = null;

        CheckBox _chkimage = null;
        ImageView _imgview = null;


        public ViewWrapper(View base)
        {
            this._base = base;
        }
        ImageView getImage()
        {
            if(_imgview==null)
                _imgview = _base.findViewById(R.id.chkPhotoview);
            return _imgview;
        }
        public CheckBox getCheckImage()
        {
            if(_chkimage==null)
                _chkimage = _base.findViewById(R.id.chkPhoto);
            return _chkimage;
        }
    }
    /**
     * Holds the ImageView only weakly, so a pending task doesn't keep a discarded row alive. It
     * records the row position so cancelPotentialWork can tell whether a running task is already
     * loading the same entry.
     */
    private class BitmapWorkerTask extends AsyncTask<Uri,Void, Bitmap>
    {
        private final WeakReference<ImageView> imageViewReference;
        private Integer _posi = 0;
        private int _oriint = 0;

        public Integer get_posi() {
            return _posi;
        }
        public BitmapWorkerTask(Integer  mPosi, ImageView imageview, int mOrientation)
        {
            this._posi = mPosi;
            this.imageViewReference = new WeakReference<ImageView>(imageview);

            this._oriint = mOrientation;

        }

        protected Bitmap doInBackground(Uri... params)
        {
            AssetFileDescriptor fd = null;
            try
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                final int REQUIRE_SIZE = 256;
                int widthTmp;
                options.inSampleSize = 1;

                fd = _mContext.getContentResolver().openAssetFileDescriptor(params[0], "r");
                // reads only the image bounds
                BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
                // The sample size is the larger side divided by 256, rounded up; e.g. a 3000x2000
                // image gives ceil(3000/256) = 12, which decodes to about 250x167. When both sides
                // are 256 or less, the sample size stays 1.
                if ( options.outHeight > REQUIRE_SIZE || options.outWidth > REQUIRE_SIZE)
                {
                    widthTmp = Math.max(options.outHeight, options.outWidth);

                    options.inSampleSize = (int)Math.ceil((double) widthTmp / REQUIRE_SIZE);

                }
                // Does a full decode with the computed sample size, then passes the bitmap and the
                // entry's stored orientation to ExifManager.GetRotatedBitmap and returns its
                // result.
                options.inJustDecodeBounds = false;

                return ExifManager.GetRotatedBitmap( BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options), this._oriint);
            }
            catch(Exception e)
            {
                // Any failure, such as a URI the resolver cannot open, yields null, which
                // onPostExecute ignores, so the placeholder stays.
                return null;
            }
            finally
            {
                if (fd != null)
                {
                    try
                    {
                        fd.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }
        }
        /**
         * AsyncTask calls this on the UI thread only for tasks that were not cancelled. The bitmap
         * is set only when it is non-null and the ImageView has not been collected.
         */
        protected void onPostExecute(Bitmap bitmap)
        {
            try
            {

                if ( this.imageViewReference != null && bitmap!=null)
                {

                    ImageView imgview = this.imageViewReference.get();


                    if(imgview!= null)
                        imgview.setImageBitmap(bitmap);
                }
            }
            catch(Exception e)
            {
                return;
            }
        }


    }
    /**
     * Stored as the ImageView tag to link the view to its latest task; because the reference is
     * weak, a collected task reads back as null.
     */
    static class TaskTag
    {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;
        public TaskTag(BitmapWorkerTask mbitmapWorkerTask)
        {
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(mbitmapWorkerTask);
        }
        public BitmapWorkerTask getBitmapWorkerTask()
        {
            return bitmapWorkerTaskReference.get();
        }

    }
    /**
     * Returns false only when the view's task is unfinished and for the same position, so no
     * duplicate load starts. An unfinished task for another position is cancelled and true is
     * returned; true is also returned when no task is found or the earlier one finished.
     */
    private boolean cancelPotentialWork(Integer mPosi,  ImageView  imageView, int mOrientation)
    {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if(bitmapWorkerTask != null)
        {
            if(!bitmapWorkerTask.getStatus().equals(AsyncTask.Status.FINISHED))
            {
                final Integer _mposi = bitmapWorkerTask.get_posi() ;
                if (mPosi.equals(_mposi))
                    return false;
                else
                    bitmapWorkerTask.cancel(true);
            }
        }
        return true;
    }
    private void loadBitmap(Integer  mPosi, Uri muri, ImageView imgView, int mOrientation)
    {
        if(cancelPotentialWork(mPosi, imgView, mOrientation))
        {
            final BitmapWorkerTask task = new BitmapWorkerTask(mPosi, imgView, mOrientation);
            final TaskTag tag = new TaskTag(task);
            imgView.setTag(tag);
            task.execute(muri);
        }
    }
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView)
    {
        if(imageView != null)
        {
            final Object tag = imageView.getTag();
            if(tag instanceof  TaskTag)
            {
                final  TaskTag taskTag = (TaskTag)tag;
                return taskTag.getBitmapWorkerTask();
            }
        }
        return null;
    }


}
