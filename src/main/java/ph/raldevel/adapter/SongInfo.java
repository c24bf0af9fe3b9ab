/*
 * Plain holder for one song row's position, number, title, singer, type and like flag.
 */
package ph.raldevel.adapter;

import ph.raldevel.data.ListSongData;

public class SongInfo {
	public int mposition;

	public String msongno;
	public String mtitle;
	public String msinger;
	public String msongtype;
	public ListSongData.LoveFlag mloveop;
}
