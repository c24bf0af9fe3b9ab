/*
 * Callback invoked when the tab identified by an integer code finishes refreshing.
 */
package ph.raldevel.fragment.nested;

public interface ITabManagerCallBack {
    public void completeTabRefresh(int tabCode);
}
