/*
 * Runs one control connection to a device as a pair of thread roles: a receiver thread that
 * connects, then reads framed replies, and short-lived sender threads, one per request. connect
 * starts the receiver, which reads a 16-byte little-endian header and an optional body, decodes
 * the body by command and body type, and reports through _socketToServiceListener with code 101
 * for connection state, 102 for data, 107 for parse errors and 110 for end results. Each
 * writeCMDToStream overload first stores one pending SocketUserData, then builds the packet and
 * sends it on its own thread. The receiver hands that user data back once, only with a reply of
 * the same command. _userData, _normalClose, _thread and _socketClient are shared by the caller,
 * the receiver and the senders.
 */
package kr.tj.modcom.socket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.CaptureList;
import kr.tj.modcom.socket.packet.structs.InfoReservePhotoList;
import kr.tj.modcom.socket.packet.structs.InfoReserveSongList;
import kr.tj.modcom.socket.packet.structs.PhotoList;
import kr.tj.modcom.socket.packet.structs.RecordList;
import kr.tj.modcom.socket.packet.structs.ResBanjugiInfo;
import kr.tj.modcom.socket.packet.structs.ResHeader;
import kr.tj.modcom.socket.packet.structs.ResMp3PlayList;
import kr.tj.modcom.socket.packet.structs.ResPlaySongInfo;
import kr.tj.modcom.socket.packet.structs.ResReservSongList;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.socket.packet.structs.innerobj.PlayMp3State;
import kr.tj.modcom.socket.struct.SocketUserData;
import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.util.TypeUtil;

public class ControlSocketManager extends AbsSocketClientManager {
	private static final String TAG = "ControlSocketManager";
	/**
	 * Current receiver thread; a sender thread checks whether it is alive and replaces it with a
	 * receive-only thread after reconnecting.
	 */
	private Thread _thread = null;
	/**
	 * At most one pending request context; each write overwrites the previous one, and getUserData
	 * clears it once a reply with the same command arrives.
	 */
	private SocketUserData _userData = null;
	/**
	 * Set by disconnect(true) or by a sender after a close packet, and reset to false whenever a
	 * new SocketThread is constructed.
	 */
	private boolean _normalClose = false;

	public ControlSocketManager() {
		super(0);
	}

	/**
	 * Only starts the receiver thread; the connect itself and the connection callback happen on
	 * that thread.
	 */
	public void connect(int mSocketKey) {
		_thread = new SocketThread();
		_thread.start();
	}

	public void disconnect() {
		disconnect(false);
	}

	/**
	 * Stops the receiver by both interrupting it and raising _killThread, since its loop checks
	 * both, and then closes and drops the socket. Any exception here is swallowed.
	 */
	public void disconnect(boolean normal) {
		try {
			_normalClose = normal;
			_killThread = true;
			if (_thread.isAlive()) {
				_thread.interrupt();
			}
			if (_socketClient != null) {
				_socketClient.disconnect();
				_socketClient = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Busy means either a request is still waiting for its matching reply or a normal close has
	 * been recorded.
	 */
	public boolean isBusy() {
		if (_userData != null || _normalClose)
			return true;
		return false;
	}

	/**
	 * Every overload follows the same order: store the user data first, so the receiver can match
	 * it to the reply, and then start a new sender thread.
	 */
	public void writeCMDToStream(int cmd, SocketUserData data) {
		addUserData(data);
		byte[] sendData = PacketManager.getInstance().createReqNonBodyPacket(
				cmd);
		_sendPacketThread = new PacketSendThread(cmd, sendData);
		_sendPacketThread.start();
		TjLog.d("Send Cmd: " + cmd);
	}

	/**
	 * Sends msg as unit data with the fixed code byte 9.
	 */
	public void writeCMDToStream(int cmd, int msg, SocketUserData data) {
		addUserData(data);
		byte[] sendData = PacketManager.getInstance()
				.createReqUnitDataPacket(cmd, (byte) 9, msg);

		_sendPacketThread = new PacketSendThread(cmd, sendData);
		_sendPacketThread.start();

		TjLog.d("Send Cmd: " + cmd + "Msg : " + msg);
	}

	public void writeCMDToStream(int cmd, byte code, byte keycode,
			SocketUserData data) {
		addUserData(data);
		byte[] sendData = PacketManager.getInstance()
				.createReqUnitDataPacket(cmd, code, keycode);
		_sendPacketThread = new PacketSendThread(cmd, sendData);
		_sendPacketThread.start();

		TjLog.d("Send Cmd: " + cmd + "Msg : " + keycode);

	}

	/**
	 * Uses the constructor without cmd and type, so the sender sees cmd 0 and type 0 and
	 * chkClosePacket never closes the socket after this overload, even for cmd 3900.
	 */
	public void writeCMDToStream(int cmd, byte code, int len,
			SocketUserData data) {
		addUserData(data);
		byte[] sendData = PacketManager.getInstance()
				.createReqUnitDataPacket(cmd, code, len);
		_sendPacketThread = new PacketSendThread(sendData);
		_sendPacketThread.start();
		TjLog.d("Send Cmd: " + cmd + "Code : " + len);

	}

	/**
	 * mediaType becomes the sender's type, so cmd 3400 with mediaType 2 makes the sender close the
	 * socket after sending.
	 */
	public void writeCMDToStream(int cmd, byte mediaType, byte code, int len,
			SocketUserData data) {
		addUserData(data);
		byte[] sendData = PacketManager.getInstance()
				.createReqUnitDataPacket(cmd, mediaType, code, len);
		_sendPacketThread = new PacketSendThread(cmd, mediaType, sendData);
		_sendPacketThread.start();
		TjLog.d("Send Cmd: " + cmd + "Code : " + len);
	}

	/**
	 * The bytes come from the caller's packet object and not from PacketManager.
	 */
	public void writeCMDToStream(int cmd, IRequestPacket data,
			SocketUserData userData) {
		addUserData(userData);
		byte[] sendData = data.getByte();
		_sendPacketThread = new PacketSendThread(cmd, sendData);
		_sendPacketThread.start();
		TjLog.d("Send Cmd: " + cmd);
	}

	private void addUserData(SocketUserData data) {
		_userData = data;
	}

	/**
	 * Receiver thread. It connects unless it was built as receive-only, then reads and dispatches
	 * replies until a close reply, a dead socket, an interrupt or _killThread ends it.
	 */
	private class SocketThread extends Thread {
		private static final String TAG = "SocketThread";
		private boolean _onlyRecieve;

		/**
		 * Constructing the thread clears the shared close flag and the pending user data. A sender
		 * builds a receive-only thread after its writeCMDToStream call has already stored user
		 * data, so that data is cleared here.
		 */
		public SocketThread(boolean onlyRecieve) {
			super();
			_normalClose = false;
			_onlyRecieve = onlyRecieve;
			_userData = null;
		}

		public SocketThread() {
			this(false);
		}

		/**
		 * Receive-only threads skip connect because the sender that created them has already
		 * connected with tryConnection.
		 */
		public void run() {
			try {
				try {
					if (!_onlyRecieve) {
						// Reports 101/1 when the connection succeeds and 101/2 when it fails. A
						// failed connect ends the thread without reading.
						if (_socketClient.connect(0)) {
							_socketToServiceListener.onCallback(_socketKind,
									101, 1);
							recieveLoop();
						} else {
							_socketToServiceListener
									.onCallback(_socketKind, 101, 2);
						}
					} else {

						recieveLoop();
					}
				} catch (Exception e) {
					TjLog.d(TAG, "c socket e_Trace");
					TjLog.d(TAG, e.getMessage());
					e.printStackTrace();

					// Any exception from connecting or reading, including an OutOfMemoryError that
					// receiveData turns into an Exception, is reported as 101/7.
					_socketToServiceListener.onCallback(_socketKind,
							101, 7);
				}
			} finally {
				// On every exit the pending user data is dropped and the socket is closed and
				// nulled, so a later sender finds this thread dead and reconnects.
				if (_socketClient != null) {
					try {
						_userData = null;
						_socketClient.disconnect();
						TjLog.d(TAG, "Control Socket Close");

						_socketClient = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * receiveData returns true only when a reply asks to stop, such as the 3900 end reply. A
		 * socket failure returns false but sets _killThread, which also ends the loop.
		 */
		private void recieveLoop() throws Exception {
			try {
				boolean loop = true;
				while (!Thread.currentThread().isInterrupted() && !_killThread
						&& loop) {
					loop = !receiveData();
				}
			} catch (Exception e) {
				throw e;
			}
		}

		/**
		 * Reads one frame: exactly 16 header bytes, then exactly bodyLength body bytes when
		 * bodyLength is positive. Both are copied into little-endian buffers for the struct
		 * parsers.
		 */
		private boolean receiveData() throws Exception {
			ByteBuffer headerWrapper = null;
			ByteBuffer bodyWrapper = null;
			try {
				headerWrapper = ByteBuffer.allocate(16);
				byte[] headerBytes = new byte[16];
				headerWrapper.order(ByteOrder.LITTLE_ENDIAN);
				int revCnt = 0;
				int tempCnt = 0;
				// receive may return fewer bytes than asked, so it loops with an offset. For
				// example, chunks of 10 and 6 bytes fill the 16-byte header.
				while (revCnt < headerBytes.length) {
					TjLog.d("C receive Ready ~");
					tempCnt = _socketClient.receive(headerBytes, revCnt,
							headerBytes.length - revCnt);
					// A result of zero or less means the peer closed or the read failed. The
					// thread reports 101/0 and marks itself killed.
					if (tempCnt <= 0) {
						TjLog.d(TAG, "socket close:" + tempCnt);

						_socketToServiceListener.onCallback(_socketKind,
								101, 0); // 종료시:0

						killThread();
						return false;

					}
					revCnt += tempCnt;
					TjLog.d("C revCnt :" + Integer.toString(revCnt));
				}

				headerWrapper.put(headerBytes);

				headerWrapper.rewind();
				ResHeader resHeader = new ResHeader();
				int parseResult = resHeader.byteToObject(headerWrapper);
				// A non-zero parse result is forwarded as the 107 error value. Returning false
				// keeps the loop reading, and the next bytes are treated as a new header.
				if (parseResult != 0) {
					TjLog.d("Receive Data Err");
					_socketToServiceListener
							.onCallback(_socketKind,
									107, parseResult);
					return false;
				}
				int packetCmd = resHeader.get_cmd();
				int bodyLength = resHeader.get_bodyLength();

				TjLog.d(TAG, "Packet CMD:" + packetCmd);
				TjLog.d(TAG, "bodyLength:" + bodyLength);
				TjLog.d(TAG, "bodyType:" + resHeader.get_bodyType());
				// The body buffer is sized from the header's length, so a huge length can raise
				// the OutOfMemoryError handled below.
				if (bodyLength > 0) {
					bodyWrapper = ByteBuffer.allocate(bodyLength);
					bodyWrapper.order(ByteOrder.LITTLE_ENDIAN);
					byte[] bodyBuffer = new byte[bodyLength];
					revCnt = 0;
					while (revCnt < bodyBuffer.length) {
						TjLog.d(TAG, "C Body receive Ready ~");
						tempCnt = _socketClient.receive(bodyBuffer, revCnt,
								bodyBuffer.length - revCnt);
						if (tempCnt <= 0) {
							_socketToServiceListener
									.onCallback(_socketKind,
											101, 0); // 종료시:0
							killThread();
							return false;
						}
						revCnt += tempCnt;
						TjLog.d(TAG,
								"C Body revCnt :" + Integer.toString(revCnt));
					}
					bodyWrapper.put(bodyBuffer);
					bodyWrapper.rewind();
					// Body type 1 carries structured data. Most list commands are parsed by their
					// struct from the buffer and sent as 102 with body type 1, or as 107 with the
					// parser's code on failure. These list replies do not consume the pending user
					// data, which stays pending and keeps isBusy true.
					if (resHeader.get_bodyType() == 1) {// 데이타 있는 패킷 처리

						switch (packetCmd) {
						// 응답패킷 처리루틴
						case 3000:
							// Only the first body byte is used as the result for command 3000 with
							// body type 1.
							byte data0 = bodyBuffer[0];
							TjLog.d(TAG, "byteCode :" + data0);
							_socketToServiceListener
									.onCallback(
											_socketKind,
											102,
											new CallBackData(packetCmd, 1, data0, getUserData(packetCmd)));
							break;

						case 4200:
							ResReservSongList resReserveList = new ResReservSongList();
							parseResult = resReserveList
									.byteToObject(bodyWrapper);
							if (parseResult == 0) {

								_socketToServiceListener
										.onCallback(
												_socketKind,
												102,
												new CallBackData(packetCmd,
														1,
														resReserveList));
							} else {
								_socketToServiceListener.onCallback(
										_socketKind, 107,
										parseResult);
								TjLog.d(TAG, packetCmd + " -PARSE ERR");
							}
							break;

						case 4220:

							InfoReserveSongList inforeserver = new InfoReserveSongList();
							parseResult = inforeserver.byteToObject(bodyWrapper);
							if (parseResult == 0) {

								_socketToServiceListener
										.onCallback(
												_socketKind,
												102,
												new CallBackData(packetCmd,
														1,
														inforeserver));
							} else {
								_socketToServiceListener.onCallback(
										_socketKind, 107,
										parseResult);
								TjLog.d(TAG, packetCmd + " -PARSE ERR");
							}

							break;
						case 7200:
						case 7240:

							PhotoList photoList = new PhotoList();
							parseResult = photoList.byteToObject(bodyWrapper);
							if (parseResult == 0) {
								_socketToServiceListener
										.onCallback(
												_socketKind,
												102,
												new CallBackData(packetCmd,
														1,
														photoList));
							} else {
								_socketToServiceListener.onCallback(
										_socketKind, 107,
										parseResult);
								TjLog.d(TAG, packetCmd + " -PARSE ERR");
							}
							break;
						case 7202:

							InfoReservePhotoList photoReserveList = new InfoReservePhotoList();
							parseResult = photoReserveList
									.byteToObject(bodyWrapper);
							if (parseResult == 0) {
								_socketToServiceListener.onCallback(
										_socketKind, 102,
										new CallBackData(packetCmd,
												1,
												photoReserveList));
							} else {
								_socketToServiceListener.onCallback(
										_socketKind, 107,
										parseResult);
								TjLog.d(TAG, packetCmd + " -PARSE ERR");
							}
							break;
						case 6300:
						case 6510:
							CaptureList capList = new CaptureList();
							parseResult = capList.byteToObject(bodyWrapper);
							if (parseResult == 0) {

								_socketToServiceListener
										.onCallback(
												_socketKind,
												102,
												new CallBackData(packetCmd,
														1,
														capList));
							} else {
								_socketToServiceListener.onCallback(
										_socketKind, 107,
										parseResult);
								TjLog.d(TAG, packetCmd + " -PARSE ERR");
							}
							break;

						case 6000:
						case 6210:
							RecordList recList = new RecordList();

							parseResult = recList.byteToObject(bodyWrapper);
							if (parseResult == 0) {

								_socketToServiceListener
										.onCallback(
												_socketKind,
												102,
												new CallBackData(packetCmd,
														1,
														recList));
							} else {
								_socketToServiceListener.onCallback(
										_socketKind, 107,
										parseResult);
								TjLog.d(TAG, packetCmd + " -PARSE ERR_");
							}

							break;

						case 7150:
						case 7151:

							ResMp3PlayList mp3List = new ResMp3PlayList();
							parseResult = mp3List.byteToObject(bodyWrapper);
							if (parseResult == 0) {

								_socketToServiceListener
										.onCallback(
												_socketKind,
												102,
												new CallBackData(packetCmd,
														1,
														mp3List));
							} else {
								_socketToServiceListener.onCallback(
										_socketKind, 107,
										parseResult);
								TjLog.d(TAG, packetCmd + " -PARSE ERR");
							}
							break;
						case 7121:
							PlayMp3State playMp3StateObj = new PlayMp3State();
							parseResult = playMp3StateObj.byteToObject(bodyWrapper);
							if(parseResult == 0){
								_socketToServiceListener.onCallback(_socketKind, 102, new CallBackData(packetCmd, 1, playMp3StateObj));
							}else{
								_socketToServiceListener.onCallback(_socketKind, 107, parseResult);
								TjLog.d(TAG, packetCmd + " -PARSE ERR");
							}
							break;
						case 3200:
						case 3100:
						case 3110:

							ResBanjugiInfo banjugiInfo = new ResBanjugiInfo();
							parseResult = banjugiInfo.byteToObject(bodyWrapper);
							if (parseResult == 0) {

								_socketToServiceListener
										.onCallback(
												_socketKind,
												102,
												new CallBackData(packetCmd,
														1,
														banjugiInfo,
														getUserData(packetCmd)));
							} else {
								_socketToServiceListener.onCallback(
										_socketKind, 107,
										parseResult);
								TjLog.d(TAG, packetCmd + " -PARSE ERR");
							}

							break;
						// The end reply maps its first int to a 110 result (3901 to 35, 3903 to
						// 37, 3910 to 39), or otherwise reports 101/3. It always returns true,
						// which stops the receive loop.
						case 3900:
							// 종료커맨드 응답 : 본문 코드별로 결과 전달
							int endCode = TypeUtil.byteArrayToInt(bodyBuffer, 0);
							if (endCode == 3901) {
								_socketToServiceListener.onCallback(_socketKind,
										110, 35);
							} else if (endCode == 3903) {
								_socketToServiceListener.onCallback(_socketKind,
										110, 37);
							} else if (endCode == 3910) {
								_socketToServiceListener.onCallback(_socketKind,
										110, 39);
							} else {
								_socketToServiceListener.onCallback(_socketKind,
										101, 3);
							}
							return true;
						// The whole body is converted into a string.
						case 9500:
							String glipData = TypeUtil.byteToString(bodyBuffer,
									0, bodyBuffer.length);
							_socketToServiceListener
									.onCallback(
											_socketKind,
											102,
											new CallBackData(packetCmd,
													1,
													glipData));
							break;

						// Replies to command 4300 are read and dropped with no callback.
						case 4300:
							break;

						case 4310:

							ResPlaySongInfo resSongPlay = new ResPlaySongInfo();
							parseResult = resSongPlay.byteToObject(bodyWrapper);
							if (parseResult == 0) {

								_socketToServiceListener
										.onCallback(
												_socketKind,
												102,
												new CallBackData(packetCmd,
														1,
														resSongPlay));
							} else {
								_socketToServiceListener.onCallback(
										_socketKind, 107,
										parseResult);
								TjLog.d(TAG, packetCmd + " -PARSE ERR");
							}

							break;

						// Any other command is reported as the int read from the body start,
						// together with the matching user data if any.
						default:
							int intCode = TypeUtil.byteArrayToInt(bodyBuffer, 0);
							TjLog.d(TAG, "int data :" + intCode);
							_socketToServiceListener
									.onCallback(
											_socketKind,
											102,
											new CallBackData(packetCmd,
													1,
													intCode, getUserData(packetCmd)));
							break;
						}

					} else if (resHeader.get_bodyType() == 9) {
						// 수신하고 바디 메세지있는거

						int msg = TypeUtil.byteArrayToInt(bodyBuffer, 0);
						// Body type 9 always reports the leading int of the body with body type 9,
						// whatever the command.
						TjLog.d(TAG, "msg :" + msg);
							_socketToServiceListener.onCallback(
									_socketKind, 102,
									new CallBackData(packetCmd,
											9, msg, getUserData(packetCmd)));
					} else if (resHeader.get_bodyType() == 3) {
						// For body type 3, only command 3000 is filtered by code. Codes 3001 and
						// 3002 are reported and then end the receive loop. Codes 3003 to 3005 are
						// reported and the loop goes on. Any other code sends nothing and leaves
						// the user data pending. A body type other than 1, 9 or 3 sends no
						// callback at all.
						if (packetCmd == 3000) {// 3000커맨드만

							int byteCode = TypeUtil
									.byteArrayToInt(bodyBuffer, 0);
							TjLog.d(TAG, "req3000Code :" + byteCode);
							switch (byteCode) {
							case 3001:
								_socketToServiceListener.onCallback(
										_socketKind,
										102, new CallBackData(
												packetCmd,
												3,
												byteCode, getUserData(packetCmd)));
								return true;

							case 3002:
								_socketToServiceListener.onCallback(
										_socketKind,
										102, new CallBackData(
												packetCmd,
												3,
												byteCode, getUserData(packetCmd)));
								return true;

							case 3003:
								_socketToServiceListener.onCallback(
										_socketKind,
										102, new CallBackData(
												packetCmd,
												3,
												byteCode, getUserData(packetCmd)));
								break;

							case 3004:
								_socketToServiceListener.onCallback(
										_socketKind,
										102, new CallBackData(
												packetCmd,
												3,
												byteCode, getUserData(packetCmd)));
								break;
							case 3005:
								_socketToServiceListener.onCallback(
										_socketKind,
										102, new CallBackData(
												packetCmd,
												3,
												byteCode, getUserData(packetCmd)));
								break;

							}
						} else {

							// Other commands with body type 3 report their leading int as the
							// code.
							int byteCode = TypeUtil
									.byteArrayToInt(bodyBuffer, 0);
							TjLog.d(TAG, "code :" + byteCode);
								_socketToServiceListener.onCallback(
										_socketKind, 102,
										new CallBackData(packetCmd,
												3,
												byteCode, getUserData(packetCmd)));
							
						}
						
					}
				} else {// 소켓반응형 자동 리시브

					// With no body, command 1000 is reported and answered on this thread with a
					// message-type response carrying 100. Command 3900 is reported as 101/3 and
					// returns true to end the loop. Every other command is reported as 102 with
					// body type 0.
					if (packetCmd == 1000) {
						_socketToServiceListener.onCallback(_socketKind,
								102, new CallBackData(packetCmd, 0));

						byte[] sendData = PacketManager.getInstance()
								.createResMsgTypePacket(1000,
											100);
						_socketClient.sendTo(sendData);
					} else if (packetCmd == 3900) {
						// 종료커맨드 : 3900번 커맨드
						_socketToServiceListener.onCallback(_socketKind,
								101, 3);
						// 종료 성공

						return true;
					} else {
						_socketToServiceListener.onCallback(_socketKind,
								102, new CallBackData(packetCmd, 0));
					}
				}
			} catch (OutOfMemoryError e) {
				// The error is rethrown as a checked Exception so that run's catch reports it as
				// 101/7 rather than letting the Error escape the thread.
				TjLog.d("OutOfMemoryError");
				throw new Exception("OutOfMemoryError");
			} catch (Exception e) {
				throw e;
			}

			return false;
		}

		/**
		 * Called on the receiver's own thread, so it sets this thread's interrupt flag as well as
		 * the shared kill flag. The loop condition sees both.
		 */
		private void killThread() {
			interrupt();
			_killThread = true;
		}
		
		/**
		 * Hands out the pending context once, and only to a reply whose command equals the stored
		 * one. On a mismatch it returns null and keeps the context.
		 */
		private SocketUserData getUserData(int cmd){
			
			if(_userData!=null){
				if(_userData.get_cmd()==cmd){
					SocketUserData data = _userData;
					_userData = null;
					return data;
				}
			}
			return null;
		}
	}

	/**
	 * Sends one packet. It reconnects first when the receiver has ended, and closes the socket
	 * after packets that chkClosePacket marks as closing.
	 */
	private class PacketSendThread extends Thread {
		private static final String TAG = "PacketSendThread";
		/**
		 * _cmd and _type are used only to decide the close after sending. Both are 0 for the
		 * byte-only constructor.
		 */
		private int _cmd;
		private byte _type;
		private byte[] _sendData;

		public PacketSendThread(byte[] sendData) {
			this(0, (byte) 0, sendData);
		}

		public PacketSendThread(int cmd, byte[] sendData) {
			this(cmd, (byte) 0, sendData);
		}

		public PacketSendThread(int cmd, byte type, byte[] sendData) {
			super();
			_cmd = cmd;
			_type = type;
			_sendData = sendData;
		}

		public void run() {
			try {

				// It reconnects only when a receiver was started and has since ended. If no
				// receiver exists, the packet goes straight to the current _socketClient.
				if (_thread == null || _thread.isAlive()) {
				} else {
					// 수신 쓰레드가 종료된 상태면 다시 연결 후 수신 전용 쓰레드 시작
					TjLog.d(TAG, "direct connect");
					// On success it reports 101/5 and starts a receive-only receiver. On failure
					// it reports 101/4 and the packet is not sent.
					if (tryConnection(1)) {
						_socketToServiceListener.onCallback(_socketKind,
								101, 5);
						_thread = new SocketThread(true);
						_thread.start();
					} else {
						_socketToServiceListener.onCallback(_socketKind,
								101, 4);
						return;
					}
				}
				_socketClient.sendTo(_sendData);
				TjLog.d(TAG, "sendData");
				// After a close packet it marks a normal close, reports 101/3, and closes and
				// drops the socket itself.
				if (chkClosePacket(_cmd, _type)) {
					if (_socketClient != null) {
						_normalClose = true;
						_socketToServiceListener.onCallback(_socketKind,
								101, 3);
						_socketClient.disconnect();
						_socketClient = null;
					}
				}
			} catch (Exception e) {
				TjLog.d(TAG, e.getMessage());
				e.printStackTrace();
			}
		}

		/**
		 * Makes a fresh socket, then tries up to cnt connects, counting an exception the same as a
		 * refused connect. With cnt 1 there is exactly one attempt, and with cnt 0 or less there
		 * is none.
		 */
		private boolean tryConnection(int cnt) {
			createSocket();
			while (cnt > 0) {
				try {
					if (_socketClient.connect(0)) {
						return true;
					}
					cnt--;
				} catch (Exception e) {
					cnt--;
				}
			}
			return false;
		}

		/**
		 * Closing packets are 3400 with type 2, or 3900 with any type. For example, 3400 with type
		 * 0 leaves the socket open.
		 */
		private boolean chkClosePacket(int cmd, byte type) {

			if (cmd == 3400) {
				if (type == 2) {
					return true;
				}
			} else if (cmd == 3900) {
				return true;
			}

			return false;
		}
	}
}
