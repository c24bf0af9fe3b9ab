/*
 * Shows the quick-guide picture, decoding it only after the root view has been laid out so the
 * bitmap can be downsampled to the view's measured size. onCreateView inflates the layout,
 * registers a one-shot layout listener that calls decodeSampledBitmapFromResource, and registers
 * the fragment with the activity under the guide title. The decoded bitmap stays in _img_guide
 * until onDestroy recycles it and clears the view. Service status messages only update the refresh
 * status field, and the socket and lovesong callbacks do nothing.
 */
package ph.raldevel.fragment.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import kr.tj.modcom.socket.AbsSocketClientManager;

import ph.raldevel.R;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;

public class GuideFragment extends AbsMenuBaseFragment {

    private static final String tag = "FunFragment";

    Context _context;
    View rootView;
    ImageView _img_guide;
    /**
     * Measured size of the root view, set in the layout callback and used as the requested decode
     * size; both stay 0 until that callback runs.
     */
    private int viewWidth;
    private int viewHeight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(tag, "onCreate");
        // _menu is assigned before the base onCreate runs and is later passed to setTopMenuColor
        // in onResume.
        _menu = MenuList.QUICK_GUIDE;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_quickguide, container, false);
        _img_guide = rootView.findViewById(R.id.img_guide);

        ViewTreeObserver vto = rootView.getViewTreeObserver();
        if ( vto.isAlive() ) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself first so the image is decoded only once; otherwise each later
                    // layout pass would decode and replace the bitmap again.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    viewWidth = rootView.getMeasuredWidth();
                    viewHeight = rootView.getMeasuredHeight();
                    _img_guide.setImageBitmap(decodeSampledBitmapFromResource(getResources(), R.drawable.quickguide_mobile, viewWidth, viewHeight));
                }
            });
        }

        _mainActivity.setCurrentMenu(this, _mainActivity.getResources().getString(R.string.strtitle_guide));

        return rootView;
    }

    @Override
    public void onResume() {
        _mainActivity.setTopMenuColor(_menu);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void changeLovesong() {

    }

    @Override
    public void recieveFromSocket(int mMsgType, AbsSocketClientManager.CallBackData mCallData) {

    }

    @Override
    public void recieveFromService(int mMsgType, Object mData) {
        // Only a type 0 message carrying status 7 or 1 is kept in _bfRefreshStatus; nothing on
        // screen changes here.
        if(mMsgType == 0) {
            int mStatus = (Integer)mData;
            if(mStatus == 7 || mStatus == 1 ) {
                if(mStatus != _bfRefreshStatus) {
                    _bfRefreshStatus = mStatus;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // setImageBitmap wraps the bitmap in a BitmapDrawable, so the cast holds; if layout never
        // ran, the drawable is null and nothing is recycled.
        BitmapDrawable drawable = (BitmapDrawable)_img_guide.getDrawable();
        Bitmap bitmap = drawable != null ? drawable.getBitmap() : null;
        if (bitmap != null) {
            bitmap.recycle();
        }

        // Cleared after recycling so the ImageView keeps no reference to the freed bitmap.
        _img_guide.setImageDrawable(null);
    }

    /**
     * Returns the largest power of two that still leaves both halved dimensions at or above the
     * request. Example: a 2000x1200 image with a 500x300 request halves to 1000x600, the loop goes
     * 1, 2, 4 and stops because 150 < 300, so 4 gives a 500x300 bitmap. Returns 1 when the image
     * already fits.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 이미지의 원본 크기(높이와 넓이)
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // 원본 크기보다 우리가 필요한 크기가 작다면 실행합니다.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 이미지의 원본 크기를 요구되는 크에 맞게 작게 만들고 샘플 사이즈를 재계산합니다.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight) {

        // 메모리에 올리지 않고 원본 크기만 읽어옵니다.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds true, this decode returns no bitmap and only fills outWidth and
        // outHeight, which calculateInSampleSize reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // 샘플 크기를 계산합니다.
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // 비트맵을 디코드합니다.
        options.inJustDecodeBounds = false;
        // The second decode uses the same options with the computed inSampleSize, so only the
        // reduced bitmap is loaded.
        return BitmapFactory.decodeResource(res, resId, options);

    }

}
