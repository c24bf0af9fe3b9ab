/*
 * Supplies the pages of the REMOCON dialog's view pager: getItem builds the control, number or
 * function fragment for positions 0, 1 and 2, and instantiateItem records whatever fragment the
 * manager returns. getFragment therefore reads the fragment last stored for a position. The page
 * at the starting index is flagged through set_isIniSelectedMe only when getItem builds it;
 * instantiateItem does not set the flag. The count comes from the constructor, independent of how
 * many positions getItem handles.
 */
package ph.raldevel.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;

import ph.raldevel.dialog.base.AbsMenuBaseDialogFragment;
import ph.raldevel.dialog.base.AbsNestedBaseDialogFragment;
import ph.raldevel.dialog.fragment.RemoconDialogControlFragment;
import ph.raldevel.dialog.fragment.RemoconDialogFunctionFragment;
import ph.raldevel.dialog.fragment.RemoconDialogNumberFragment;

public class viewPagerDialogAdapter extends FragmentPagerAdapter {

	
	private int _viewCNT 								= 0;
	private int _selectedIdx							= 0;
	
	private HashMap<Integer, Fragment> _pageReferenceFragments;
	private LinearLayout _tabLinear;
	
	private AbsMenuBaseDialogFragment.dMenuList _dmenulist;

	
	public viewPagerDialogAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public viewPagerDialogAdapter(FragmentManager fm, int mViewCount, AbsMenuBaseDialogFragment.dMenuList mMenulist) {
		// The starting index defaults to 0, so the control page at position 0 is the one flagged
		// as initially selected.
		this(fm, mViewCount, mMenulist, 0);
	}
	
	public viewPagerDialogAdapter(FragmentManager fm, int mViewCount, AbsMenuBaseDialogFragment.dMenuList mMenulist, int mIdx) {
		super(fm);
		this._viewCNT	 	= mViewCount;
		this._dmenulist		= mMenulist;
		this._pageReferenceFragments = new HashMap<Integer, Fragment>(mViewCount);
		
		_selectedIdx		= mIdx;
	}


	
	@Override
	public Fragment getItem(int position) {
		
		AbsNestedBaseDialogFragment fragment = null;
		
		switch(_dmenulist) {
			case REMOCON:
				switch(position) {
					case 0:
						fragment = new RemoconDialogControlFragment();
						break;
					case 1:
						fragment = new RemoconDialogNumberFragment();
						break;
					case 2:
						fragment = new RemoconDialogFunctionFragment();
						break;
				}
				break;
		}
		
		_pageReferenceFragments.put(position, fragment);
		
		if(position == _selectedIdx) {
			fragment.set_isIniSelectedMe(true);
		}
		
		return fragment;
	}
	
	public Fragment getFragment(int mKey) {
		return _pageReferenceFragments.get(mKey);
	}

	@Override
	public int getCount() {
		return _viewCNT;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Storing here as well covers fragments the manager restores without calling getItem. A
		// repeat store for a position replaces the older entry.
		_pageReferenceFragments.put(position, fragment);
		return fragment;
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}
