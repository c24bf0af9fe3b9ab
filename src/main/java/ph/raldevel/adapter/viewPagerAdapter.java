/*
 * Supplies the pages of a view pager for one AbsMenuBaseFragment menu: getItem builds a nested
 * fragment chosen by menu value and position, and both getItem and instantiateItem store the
 * resulting fragment in a position-keyed map that getFragment reads. The page at the starting
 * index is flagged through set_isIniSelectedMe, whether getItem builds it or the fragment manager
 * hands it back. The page count is whatever number the caller passes in. getItem and getFragment
 * rely on the menu and map that only the longer constructors set.
 */
package ph.raldevel.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;

import ph.raldevel.dialog.base.AbsMenuBaseDialogFragment;
import ph.raldevel.fragment.base.AbsMenuBaseFragment;
import ph.raldevel.fragment.base.AbsNestedBaseFragment;
import ph.raldevel.fragment.nested.RecordCaptureChildCaptureFragment;
import ph.raldevel.fragment.nested.RecordCaptureChildRecordFragment;
import ph.raldevel.fragment.nested.VolAuthListFragment;
import ph.raldevel.fragment.nested.VolInfoFragment;

public class viewPagerAdapter extends FragmentPagerAdapter {

	
	private int _viewCNT 								= 0;
	private int _selectedIdx							= 0;
	
	private AbsMenuBaseFragment.MenuList _menulist;
	
	/**
	 * Position-to-fragment map. A later store for the same position replaces the earlier one, so
	 * it holds the most recent fragment seen for each page.
	 */
	private HashMap<Integer, Fragment> _pageReferenceFragments;
	private LinearLayout _tabLinear;
	
	private AbsMenuBaseDialogFragment.dMenuList _dmenulist;

	
	public viewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	/**
	 * The starting index defaults to 0, so the first page is the one flagged as initially
	 * selected.
	 */
	public viewPagerAdapter(FragmentManager fm, int mViewCount, AbsMenuBaseFragment.MenuList mMenulist) {
		this(fm, mViewCount, mMenulist, 0);
	}
	
	public viewPagerAdapter(FragmentManager fm, int mViewCount, AbsMenuBaseFragment.MenuList mMenulist, int mIdx) {
		super(fm);
		this._viewCNT	 	= mViewCount;
		this._menulist		= mMenulist;
		this._pageReferenceFragments = new HashMap<Integer, Fragment>(mViewCount);
		
		_selectedIdx		= mIdx;
	}


	
	@Override
	public Fragment getItem(int position) {
		
		AbsNestedBaseFragment fragment = null;
		
		// Only RECORDCAPTURE and AUTHSONG produce a fragment here, each for positions 0 and 1.
		switch(_menulist) {
			case RECORDCAPTURE:
				switch(position) {
					case 0:
						fragment = new RecordCaptureChildRecordFragment();
						break;
					case 1:
						fragment = new RecordCaptureChildCaptureFragment();
						break;
				}
				break;
			case AUTHSONG:
				switch(position) {
					case 0:
						fragment = new VolInfoFragment();
						break;
					case 1:
						fragment = new VolAuthListFragment();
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
	
	/**
	 * Also records pages the fragment manager restores without calling getItem.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		if(_pageReferenceFragments != null) {
			_pageReferenceFragments.put(position, fragment);
		}
		if(position == _selectedIdx && fragment instanceof AbsNestedBaseFragment) {
			((AbsNestedBaseFragment) fragment).set_isIniSelectedMe(true);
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
	
	/**
	 * Only delegates. The map entry for the position stays, so getFragment can still return the
	 * fragment after its page is destroyed.
	 */
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}
