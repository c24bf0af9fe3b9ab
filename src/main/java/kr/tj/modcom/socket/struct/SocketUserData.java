/*
 * Carries a command code that callers can read and replace after construction.
 */
package kr.tj.modcom.socket.struct;

public class SocketUserData
{
	int _cmd;

	public SocketUserData(int mCmd)
	{
		_cmd = mCmd;
	}

	public int get_cmd()
	{
		return _cmd;
	}

	public void set_cmd(int _cmd)
	{
		this._cmd = _cmd;
	}
}
