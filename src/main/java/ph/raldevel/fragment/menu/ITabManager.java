/*
 * Lets callers read and switch the selected tab of a tabbed menu and get the nested fragment on
 * it.
 */
package ph.raldevel.fragment.menu;

import ph.raldevel.fragment.base.AbsNestedBaseFragment;

public interface ITabManager {

	AbsNestedBaseFragment getCurrentFragment();
	void setCurrentItem(int mItem);
	int getCurrentItem();

}
