/*
 * Pairs a command code with an arbitrary object, which get_userData returns unchanged.
 */
package kr.tj.modcom.socket.struct;

public class SocketUserObjectData extends SocketUserData
{
	private Object _userData;
	
	public Object get_userData()
	{
		return _userData;
	}

	public SocketUserObjectData(int mCmd, Object mUserData)
	{
		super(mCmd);
		_userData = mUserData;
	}
}
