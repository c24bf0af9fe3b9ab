/*
 * Pairs a command code with a list of strings; the constructor stores the list reference as given.
 */
package kr.tj.modcom.socket.struct;

import java.util.List;

public class SocketUserListData extends SocketUserData
{
	private List<String> _userData;
	
	public List<String> get_userData()
	{
		return _userData;
	}
	
	public SocketUserListData(int mCmd, List<String> mUserData)
	{
		super(mCmd);
		_userData = mUserData;
	}
	
}
