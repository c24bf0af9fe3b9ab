/*
 * Stand-in for the karaoke device (the machine the app remote-controls), written from the app's own
 * socket code (kr.tj.modcom.socket, ph.raldevel.net, base/AbsWifiP2pActivity, MainActivity and the screens
 * that send each command). It speaks the app's link on 127.0.0.1 only: the UDP 2000 pairing broadcast on
 * 7040 (answered by connecting to the phone's pairing port with a DeviceConInfo), the control socket
 * (persistent, port from the data file or the caller) and the data socket on 7071 (one request per
 * connection). Packets are little-endian with the app's 16-byte header and fixed-width NUL-padded UTF-8
 * strings. Its state (serial, versions, volumes, recordings, captures) comes from a data folder
 * (stubs/data/device); everything it receives is kept in memory, so the folder is never written.
 * Run: java -cp <classes> standin.DeviceStandIn [dataDir] [controlPort]
 */
package standin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DeviceStandIn {
	public static final int UDP_PORT = 7040;
	public static final int DATA_PORT = 7071;
	private static final int RES = 1, INFO = 2;
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	/** The board message last received by 7510, exactly as it came. */
	public static class Board {
		public final byte[] raw;
		public final String text;
		public final int color, effect, border, time;

		Board(byte[] mRaw, int mColor, int mEffect, int mBorder, int mTime) {
			raw = mRaw;
			text = new String(mRaw, StandardCharsets.UTF_8);
			color = mColor;
			effect = mEffect;
			border = mBorder;
			time = mTime;
		}
	}

	private final String _serial, _serialNo, _identityno, _ssid, _pwd;
	private final int _comVer, _apPower, _controlPort, _keepAliveSec;
	private String _progVer, _imgVer;
	private int _newSongVer, _authCount;
	private long _capacity;
	private final Map<Integer, int[]> _volumes = new TreeMap<>(); // volNo -> {authYN, supplied}
	private final List<String> _recordings = new ArrayList<>(), _captures = new ArrayList<>();
	private final Map<String, byte[]> _held = new LinkedHashMap<>(); // recordings and captures by name
	private final Map<String, byte[]> _files = new LinkedHashMap<>(); // every file received, by name
	private final Map<String, Integer> _orderNos = new LinkedHashMap<>(); // 8130 files -> order number
	private final List<Integer> _queue = new ArrayList<>(), _keys = new ArrayList<>(), _commands = new ArrayList<>();
	private final List<int[]> _actions = new ArrayList<>(), _auths = new ArrayList<>();
	private final List<long[]> _supplies = new ArrayList<>();
	private final List<String> _mp3s = new ArrayList<>(), _photos = new ArrayList<>();
	private int _mp3Order = 0, _mp3State = 7109, _slideState = 7100, _pendingSongVer, _playing;
	private String _newProg, _newImg;
	private boolean _progIn, _imgIn;
	private Board _board;
	private volatile int _connectReply = 0;
	private volatile boolean _breakTransfers = false;

	private DatagramSocket _udp;
	private ServerSocket _controlServer, _dataServer;
	private ScheduledExecutorService _timer;
	private final Set<Conn> _conns = ConcurrentHashMap.newKeySet();
	private volatile Conn _active;
	private volatile boolean _running;
	private String _lastPairing = "";

	private DeviceStandIn(File mDataDir, int mControlPort) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(mDataDir, "device.properties"))) {
			p.load(in);
		}
		_serial = p.getProperty("serial");
		_serialNo = p.getProperty("serialNo");
		_identityno = p.getProperty("identityno");
		_ssid = p.getProperty("ssid");
		_pwd = p.getProperty("pwd");
		_comVer = Integer.parseInt(p.getProperty("comVer"));
		_apPower = Integer.parseInt(p.getProperty("apPower"));
		_progVer = p.getProperty("progVer");
		_imgVer = p.getProperty("imgVer");
		_newSongVer = Integer.parseInt(p.getProperty("newSongVer", "0"));
		_authCount = Integer.parseInt(p.getProperty("authCount", "0"));
		_capacity = Long.parseLong(p.getProperty("capacity"));
		_keepAliveSec = Integer.parseInt(p.getProperty("keepAliveSec", "20"));
		_controlPort = mControlPort > 0 ? mControlPort : Integer.parseInt(p.getProperty("controlPort", "7070"));
		for (String v : p.getProperty("volumes", "").split(",")) {
			String[] f = v.trim().split(":");
			if (f.length == 3)
				_volumes.put(Integer.parseInt(f[0]), new int[] {Integer.parseInt(f[1]), Integer.parseInt(f[2])});
		}
		loadFolder(new File(mDataDir, "recordings"), _recordings);
		loadFolder(new File(mDataDir, "captures"), _captures);
	}

	private void loadFolder(File mDir, List<String> mNames) throws IOException {
		File[] list = mDir.listFiles(File::isFile);
		if (list == null)
			return;
		Arrays.sort(list);
		for (File f : list) {
			mNames.add(f.getName());
			_held.put(f.getName(), Files.readAllBytes(f.toPath()));
		}
	}

	public static DeviceStandIn start(File mDataDir, int mControlPort) throws IOException {
		DeviceStandIn d = new DeviceStandIn(mDataDir, mControlPort);
		d.open();
		return d;
	}

	private void open() throws IOException {
		_running = true;
		try {
			_udp = new DatagramSocket(new InetSocketAddress(LOOPBACK, UDP_PORT));
			_controlServer = listen(_controlPort);
			_dataServer = listen(DATA_PORT);
		} catch (IOException e) {
			// a port still held (by a device just stopped): give back those already taken
			if (_udp != null)
				_udp.close();
			if (_controlServer != null)
				_controlServer.close();
			throw e;
		}
		thread(this::pairingLoop);
		thread(() -> acceptLoop(_controlServer, true));
		thread(() -> acceptLoop(_dataServer, false));
		_timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "device-keepalive");
			t.setDaemon(true);
			return t;
		});
		// The device's keep-alive: 1000 without a body, which the app's ControlSocketManager answers.
		_timer.scheduleAtFixedRate(() -> {
			for (Conn c : _conns)
				if (c.control)
					send(c, packet(1000, INFO, 0, new byte[0]));
		}, _keepAliveSec, _keepAliveSec, TimeUnit.SECONDS);
	}

	private static ServerSocket listen(int mPort) throws IOException {
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(LOOPBACK, mPort));
		return ss;
	}

	private static void thread(Runnable mRun) {
		Thread t = new Thread(mRun, "device-standin");
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		_running = false;
		_timer.shutdownNow();
		_udp.close();
		for (ServerSocket ss : new ServerSocket[] {_controlServer, _dataServer}) {
			try {
				ss.close();
			} catch (IOException e) {
			}
		}
		for (Conn c : _conns)
			c.close();
	}

	private static void log(String mMsg) {
		System.out.println("[device] " + mMsg);
	}

	// ---- pairing: the app's UDP 2000 broadcast, answered over TCP with DeviceConInfo ----

	private void pairingLoop() {
		byte[] buf = new byte[512];
		while (_running) {
			try {
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				_udp.receive(dp);
				ByteBuffer b = ByteBuffer.wrap(buf, 0, dp.getLength()).order(ByteOrder.LITTLE_ENDIAN);
				if (dp.getLength() < 16 + 26 || b.getInt(0) != 2000)
					continue;
				b.position(16);
				String id = str(b, 7), ip = str(b, 15);
				int port = b.getInt();
				if (!id.equals(str(le(str(_identityno, 7)), 7))) {
					log("pairing broadcast for identityno " + id + " ignored");
					continue;
				}
				if (!ip.startsWith("127.")) {
					log("pairing broadcast names phone " + ip + ", not this machine: ignored");
					continue;
				}
				String key = ip + ":" + port;
				// the app repeats its broadcast each second until paired: one answer while its link is up
				if (key.equals(_lastPairing) && getControlConnections() > 0)
					continue;
				ByteBuffer body = le(26).put(str(_serial, 7)).put(str("127.0.0.1", 15)).putInt(_controlPort);
				try (Socket s = new Socket()) {
					s.connect(new InetSocketAddress(ip, port), 3000);
					s.getOutputStream().write(packet(2000, RES, 1, body.array()));
					s.getOutputStream().flush();
				}
				_lastPairing = key;
				log("paired with phone " + key + ", control port " + _controlPort);
			} catch (IOException e) {
				if (_running)
					log("pairing: " + e);
			}
		}
	}

	// ---- sockets ----

	private static class Conn {
		final Socket s;
		final boolean control;
		final DataInputStream in;
		final OutputStream out;

		Conn(Socket mSocket, boolean mControl) throws IOException {
			s = mSocket;
			control = mControl;
			in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			out = s.getOutputStream();
		}

		byte[] read(int mLen) throws IOException {
			byte[] b = new byte[mLen];
			in.readFully(b);
			return b;
		}

		int readInt() throws IOException {
			return le(read(4)).getInt();
		}

		synchronized void write(byte[] mData) throws IOException {
			out.write(mData);
			out.flush();
		}

		void close() {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private void acceptLoop(ServerSocket mServer, boolean mControl) {
		while (_running) {
			try {
				Conn c = new Conn(mServer.accept(), mControl);
				_conns.add(c);
				thread(() -> {
					try {
						if (mControl)
							controlLoop(c);
						else
							dataRequest(c);
					} catch (IOException e) {
						// the peer closed or broke the connection
					} catch (RuntimeException e) {
						log("bad packet: " + e);
					} finally {
						c.close();
						_conns.remove(c);
						if (c == _active)
							_active = null;
					}
				});
			} catch (IOException e) {
				if (!_running)
					return;
			}
		}
	}

	private void controlLoop(Conn c) throws IOException {
		log("control socket connected");
		while (_running) {
			ByteBuffer h = le(c.read(16));
			int cmd = h.getInt(0), len = h.getInt(12);
			if (handle(c, cmd, len, le(c.read(len))))
				return;
		}
	}

	private void dataRequest(Conn c) throws IOException {
		c.s.setSoTimeout(30000);
		ByteBuffer h = le(c.read(16));
		int cmd = h.getInt(0), len = h.getInt(12);
		if (h.get(11) == 2)
			upload(c, cmd, len);
		else if (cmd == 6100 || cmd == 6400)
			download(c, cmd, le(c.read(len)));
		else
			handle(c, cmd, len, le(c.read(len)));
	}

	private static void send(Conn c, byte[] mPacket) {
		try {
			c.write(mPacket);
		} catch (IOException e) {
			log("send failed: " + e);
		}
	}

	private void reply(Conn c, int mCmd, int mBodyType, byte[] mBody) {
		send(c, packet(mCmd, RES, mBodyType, mBody));
	}

	private void msg(Conn c, int mCmd, int mMsg) {
		reply(c, mCmd, 9, i32(mMsg));
	}

	private void code(Conn c, int mCmd, int mCode) {
		reply(c, mCmd, 3, i32(mCode));
	}

	private void push(int mCmd, int mBodyType, byte[] mBody) {
		Conn c = _active;
		if (c != null)
			send(c, packet(mCmd, INFO, mBodyType, mBody));
	}

	// ---- requests on the control socket (and any non-file request on the data socket) ----

	/** Answers one request from the device's state; true when the connection ends with it. */
	private synchronized boolean handle(Conn c, int cmd, int len, ByteBuffer b) {
		log("<- " + cmd + " (" + len + " bytes)");
		_commands.add(cmd);
		switch (cmd) {
		case 1000: // the app's keep-alive answer, or its own 1000 after 3000
			break;
		case 3000: {
			String phone = (len >= 47) ? str(b.position(12), 15) : "";
			int code = _connectReply;
			if (code == 0 && _active != null && _active != c)
				code = 3004;
			log("3000 from phone " + phone + " -> " + (code == 0 ? "ok" : code));
			if (code == 0 || code == 3003)
				_active = c;
			if (code == 0)
				reply(c, 3000, 1, new byte[] {0});
			else
				code(c, 3000, code);
			break;
		}
		case 3100:
		case 3110:
			reply(c, cmd, 1, info());
			break;
		case 3400:
			if (len >= 4 && b.getInt() == 3410) {
				Conn other = _active;
				if (other != null && other != c) {
					send(other, packet(3900, INFO, 1, i32(3903)));
					other.close();
				}
				if (_connectReply == 3004)
					_connectReply = 0;
				_active = c;
				msg(c, 3400, 100);
			}
			break;
		case 3500:
			_pendingSongVer = b.getInt();
			reply(c, 3500, 1, i32(_pendingSongVer > _newSongVer ? 3501 : 3502));
			break;
		case 3900:
			// the phone closes the socket right after its 3900: the link ends here, the socket at its close
			log("phone disconnected (3900)");
			if (c == _active)
				_active = null;
			break;
		case 4000: {
			int key = b.getInt(), no = b.getInt(), at = _queue.indexOf(no);
			_actions.add(new int[] {key, no});
			int[] change = null;
			if (key == 1100) {
				_queue.add(no);
				change = new int[] {no, 1, 0, _queue.size() - 1};
			} else if (key == 1110) {
				_queue.add(0, no);
				change = new int[] {no, 1, 0, 0};
			} else if ((key == 1190 || key == 1200) && at >= 0) {
				_queue.remove(at);
				change = new int[] {no, 2, at, 0};
			}
			if (key == 1200)
				_playing = no;
			msg(c, 4000, 100);
			if (change != null)
				pushQueue(change);
			break;
		}
		case 4100:
			_keys.add(len >= 4 ? b.getInt() : b.get());
			log("remote key " + _keys.get(_keys.size() - 1));
			msg(c, 4100, 100);
			break;
		case 4200:
			reply(c, 4200, 1, queueList());
			break;
		case 4210: {
			int cnt = b.get() & 0xff, no = b.getInt(), type = b.get(), org = b.get() & 0xff, to = b.get() & 0xff;
			if (cnt != _queue.size()) {
				code(c, 4210, 4211);
			} else if (org >= _queue.size() || _queue.get(org) != no) {
				code(c, 4210, 4212);
			} else {
				_queue.remove(org);
				if (type == 3)
					_queue.add(Math.min(to, _queue.size()), no);
				msg(c, 4210, 100);
				pushQueue(new int[] {no, type, org, to});
			}
			break;
		}
		case 6000:
			if (_recordings.isEmpty())
				code(c, 6000, 6002);
			else
				reply(c, 6000, 1, recordList());
			break;
		case 6200:
			_recordings.removeAll(names132(b));
			msg(c, 6200, 100);
			push(6210, 1, recordList());
			break;
		case 6300:
			if (_captures.isEmpty())
				code(c, 6300, 6302);
			else
				reply(c, 6300, 1, captureList());
			break;
		case 6500:
			_captures.removeAll(names132(b));
			msg(c, 6500, 100);
			push(6510, 1, captureList());
			break;
		case 7100:
			if (b.getInt() > free())
				code(c, 7100, 7103);
			else
				msg(c, 7100, 100);
			break;
		case 7120:
			reply(c, 7121, 1, mp3State());
			break;
		case 7130: {
			int order = b.getInt();
			String name = str(b, 128);
			int state = b.getInt();
			if (order < 0 || order >= _mp3s.size() || !_mp3s.get(order).equals(name)) {
				code(c, 7130, 7102);
			} else {
				_mp3Order = order;
				_mp3State = state;
				msg(c, 7130, 100);
				push(7121, 1, mp3State());
			}
			break;
		}
		case 7140: {
			int order = b.getInt(), at = _mp3s.indexOf(str(b, 128));
			if (at < 0) {
				code(c, 7140, 7109);
			} else if (at != order) {
				code(c, 7140, 7102);
			} else if (at == _mp3Order && (_mp3State == 7101 || _mp3State == 7105)) {
				code(c, 7140, _mp3State);
			} else {
				_mp3s.remove(at);
				if (at < _mp3Order)
					_mp3Order--;
				else if (at == _mp3Order)
					_mp3Order = 0;
				msg(c, 7140, 100);
				pushMp3List();
			}
			break;
		}
		case 7150:
			if (_mp3s.isEmpty())
				code(c, 7150, 7150);
			else
				reply(c, 7150, 1, concat(mp3State(), names(_mp3s)));
			break;
		case 7200:
			if (_photos.isEmpty())
				code(c, 7200, 7200);
			else
				reply(c, 7200, 1, names(_photos));
			break;
		case 7201: {
			int cnt = b.getInt();
			String name = str(b, 128);
			int type = b.get();
			// comVer > 2 sends the positions as ints (141-byte body), else as bytes (135)
			int org = len >= 141 ? b.getInt() : b.get() & 0xff, to = len >= 141 ? b.getInt() : b.get() & 0xff;
			if (cnt != _photos.size()) {
				code(c, 7201, 7211);
			} else if (org < 0 || org >= _photos.size() || !_photos.get(org).equals(name)) {
				code(c, 7201, 7212);
			} else {
				String moved = _photos.remove(org);
				_photos.add(Math.min(to, _photos.size()), moved);
				msg(c, 7201, 100);
				ByteBuffer ch = le(_comVer > 2 ? 137 : 131).put(str(name, 128)).put((byte) type);
				if (_comVer > 2)
					ch.putInt(org).putInt(to);
				else
					ch.put((byte) org).put((byte) to);
				push(7202, 1, concat(ch.array(), names(_photos)));
			}
			break;
		}
		case 7210:
			if (b.getInt() > free())
				code(c, 7210, 7210);
			else
				msg(c, 7210, 100);
			break;
		case 7230:
			_photos.removeAll(names132(b));
			msg(c, 7230, 100);
			pushPhotoList();
			break;
		case 7231:
			_photos.clear();
			msg(c, 7231, 100);
			pushPhotoList();
			break;
		case 7250:
			reply(c, 7250, 1, i32(_slideState));
			break;
		case 7260:
			_slideState = (b.getInt() == 7101) ? 7101 : 7104;
			msg(c, 7260, 100);
			push(7270, 1, i32(_slideState));
			break;
		case 7510: {
			byte[] raw = new byte[b.getInt()];
			b.get(raw);
			_board = new Board(raw, b.get(), b.get(), b.get(), b.getInt());
			log("board message \"" + _board.text + "\" color " + _board.color + " effect " + _board.effect
					+ " border " + _board.border + " time " + _board.time);
			msg(c, 7510, 100);
			break;
		}
		case 8100:
			reply(c, 8100, 1, i32(_authCount));
			break;
		case 8110: {
			int enc = b.getInt(), n = b.getInt();
			int[] rec = new int[n + 1];
			rec[0] = enc;
			for (int i = 1; i <= n; i++)
				rec[i] = b.getInt();
			_auths.add(rec);
			// the app sends the serial's digits plus the 8100 count
			if (enc != Integer.parseInt(_serialNo) + _authCount) {
				reply(c, 8110, 1, i32(8110));
				break;
			}
			boolean done = true;
			for (int i = 1; i <= n; i++) {
				int[] v = _volumes.computeIfAbsent(rec[i], k -> new int[2]);
				done &= v[0] == 1 && v[1] >= 1;
				v[0] = 1;
			}
			if (done) {
				reply(c, 8110, 1, i32(8111));
			} else {
				_authCount++;
				msg(c, 8110, 100);
			}
			break;
		}
		case 8120: {
			int vol = b.getInt(), n = b.getInt();
			long[] rec = new long[n + 2];
			rec[0] = vol;
			for (int i = 1; i <= n; i++)
				rec[i] = b.getInt();
			rec[n + 1] = b.getLong();
			_supplies.add(rec);
			if (rec[n + 1] > free())
				code(c, 8120, 8120);
			else
				msg(c, 8120, 100);
			break;
		}
		case 8140: // the app's supply status (cancel, failure): echoed back as the device's 8140
			reply(c, 8140, 1, i32(b.getInt()));
			break;
		case 8200: {
			String ver = str(b, 4);
			long total = b.getLong();
			if (num(ver) <= num(_progVer)) {
				code(c, 8200, 8200);
			} else if (total > free()) {
				code(c, 8200, 8210);
			} else {
				_newProg = ver;
				msg(c, 8200, 100);
			}
			break;
		}
		case 8220: {
			String max = _imgVer;
			for (int i = b.getInt(); i > 0; i--) {
				String v = str(b, 4);
				if (num(v) > num(max))
					max = v;
			}
			if (max.equals(_imgVer)) {
				code(c, 8220, 8200);
			} else if (b.getLong() > free()) {
				code(c, 8220, 8210);
			} else {
				_newImg = max;
				msg(c, 8220, 100);
			}
			break;
		}
		case 8240: {
			int v = b.getInt();
			if (v == 8249) {
				boolean prog = _newProg != null && _progIn, img = _newImg != null && _imgIn;
				if (prog)
					_progVer = _newProg;
				if (img)
					_imgVer = _newImg;
				reply(c, 8240, 1, i32(prog && img ? 8242 : prog ? 8240 : img ? 8241 : 8250));
				if (prog || img)
					push(3200, 1, info());
			} else {
				reply(c, 8240, 1, i32(v));
			}
			_newProg = _newImg = null;
			_progIn = _imgIn = false;
			break;
		}
		default:
			log("command " + cmd + " not answered");
		}
		return false;
	}

	private void pushQueue(int[] mChange) {
		ByteBuffer ch = le(7).putInt(mChange[0]).put((byte) mChange[1]).put((byte) mChange[2]).put((byte) mChange[3]);
		push(4220, 1, concat(ch.array(), queueList()));
	}

	private void pushMp3List() {
		if (_mp3s.isEmpty())
			push(7151, 3, i32(7150));
		else
			push(7151, 1, concat(mp3State(), names(_mp3s)));
	}

	private void pushPhotoList() {
		if (_photos.isEmpty())
			push(7240, 3, i32(7200));
		else
			push(7240, 1, names(_photos));
	}

	// ---- files on the data socket ----

	/** 6100 / 6400: the files asked for, as one file-type reply (140-byte header per file). */
	private void download(Conn c, int cmd, ByteBuffer b) throws IOException {
		List<String> names = new ArrayList<>();
		for (int i = b.getInt(); i > 0; i--) {
			if (cmd == 6100) { // RecordInfo: songNo, title[128], file[128], size
				b.position(b.position() + 4 + 128);
				names.add(str(b, 128));
				b.getInt();
			} else { // CaptureInfo: size, name[128]
				b.getInt();
				names.add(str(b, 128));
			}
		}
		List<byte[]> data = new ArrayList<>();
		int bodyLen = 4;
		synchronized (this) {
			names.retainAll(cmd == 6100 ? _recordings : _captures);
			for (String n : names) {
				data.add(_held.get(n));
				bodyLen += 140 + _held.get(n).length;
			}
		}
		c.write(concat(header(cmd, RES, 2, bodyLen).array(), i32(names.size())));
		for (int i = 0; i < names.size(); i++) {
			byte[] f = data.get(i);
			c.write(le(140).putInt(i + 1).put(str(names.get(i), 128)).putInt(f.length).putInt(0).array());
			if (_breakTransfers) {
				c.write(Arrays.copyOf(f, f.length / 2));
				log(cmd + ": transfer broken off after " + f.length / 2 + " bytes");
				return;
			}
			c.write(f);
		}
		log(cmd + ": sent " + names);
	}

	/** 3550, 7110, 7220, 8130, 8210, 8230: the files the app uploads, then one reply. */
	private void upload(Conn c, int cmd, int len) throws IOException {
		int vol = (cmd == 8130) ? c.readInt() : 0;
		int count = c.readInt();
		long body = (cmd == 8130) ? 8 : 4;
		Map<String, byte[]> got = new LinkedHashMap<>();
		Map<String, Integer> orders = new LinkedHashMap<>();
		for (int i = 0; i < count; i++) {
			// 8130: order, orderNo, name, size, offset (144); 8230: order, imgVer[4], name, ... (144); else 140
			ByteBuffer fh = le(c.read(cmd == 8130 || cmd == 8230 ? 144 : 140));
			fh.getInt();
			int orderNo = (cmd == 8130 || cmd == 8230) ? fh.getInt() : 0;
			String name = str(fh, 128);
			int size = fh.getInt(), offset = fh.getInt();
			if (_breakTransfers) {
				c.read(size / 2);
				log(cmd + ": transfer broken off after " + size / 2 + " bytes of " + name);
				return;
			}
			byte[] data = c.read(size);
			body += fh.capacity() + size;
			synchronized (this) {
				if (offset > 0 && _files.containsKey(name))
					data = concat(Arrays.copyOf(_files.get(name), offset), data);
			}
			got.put(name, data);
			orders.put(name, orderNo);
		}
		if (body != len) {
			// the header's body length frames the packet: one that does not match what came is dropped
			log(cmd + ": body length " + len + " but " + body + " bytes came: dropped");
			return;
		}
		synchronized (this) {
			_files.putAll(got);
			_commands.add(cmd);
			log(cmd + ": received " + got.keySet());
			switch (cmd) {
			case 3550:
				_newSongVer = _pendingSongVer;
				msg(c, cmd, 100);
				break;
			case 7110:
				for (String n : got.keySet())
					if (!_mp3s.contains(n))
						_mp3s.add(n);
				if (!got.isEmpty()) {
					_mp3Order = _mp3s.indexOf(got.keySet().iterator().next());
					_mp3State = 7101;
				}
				reply(c, 7110, 1, i32(7110));
				pushMp3List();
				break;
			case 7220:
				for (String n : got.keySet())
					if (!_photos.contains(n))
						_photos.add(n);
				msg(c, cmd, 100);
				pushPhotoList();
				break;
			case 8130:
				_orderNos.putAll(orders);
				_volumes.computeIfAbsent(vol, k -> new int[2])[1] = 1;
				msg(c, cmd, 100);
				push(8140, 1, i32(8145));
				push(3200, 1, info());
				break;
			default:
				_progIn |= cmd == 8210;
				_imgIn |= cmd == 8230;
				msg(c, cmd, 100);
			}
		}
	}

	private long free() {
		long used = 0;
		for (String n : _mp3s)
			used += _files.get(n).length;
		for (String n : _photos)
			used += _files.get(n).length;
		return _capacity - used;
	}

	// ---- bodies ----

	/** ResBanjugiInfo: serial[20], comVer, apPower, progVer[4], imgVer[4], n, n x {vol, authYN, supplied}. */
	private byte[] info() {
		ByteBuffer b = le(37 + 6 * _volumes.size());
		b.put(str(_serial + _serialNo, 20)).putInt(_comVer).put((byte) _apPower);
		b.put(str(_progVer, 4)).put(str(_imgVer, 4)).putInt(_volumes.size());
		for (Map.Entry<Integer, int[]> e : _volumes.entrySet())
			b.putInt(e.getKey()).put((byte) e.getValue()[0]).put((byte) e.getValue()[1]);
		return b.array();
	}

	/** ResReservSongList: u8 n, n x {songNo, u8, code[3]}. */
	private byte[] queueList() {
		ByteBuffer b = le(1 + 8 * _queue.size()).put((byte) _queue.size());
		for (int no : _queue)
			b.putInt(no).put(new byte[4]);
		return b.array();
	}

	/** RecordList: n, n x {songNo, title[128], file[128], size}; files are named "<songNo>_<title>.<ext>". */
	private byte[] recordList() {
		ByteBuffer b = le(4 + 264 * _recordings.size()).putInt(_recordings.size());
		for (String n : _recordings) {
			int u = n.indexOf('_'), dot = n.lastIndexOf('.');
			b.putInt(u > 0 ? num(n.substring(0, u)) : 0).put(str(n.substring(u + 1, dot > u ? dot : n.length()), 128));
			b.put(str(n, 128)).putInt(_held.get(n).length);
		}
		return b.array();
	}

	/** CaptureList: n, n x {size, name[128]}. */
	private byte[] captureList() {
		ByteBuffer b = le(4 + 132 * _captures.size()).putInt(_captures.size());
		for (String n : _captures)
			b.putInt(_held.get(n).length).put(str(n, 128));
		return b.array();
	}

	/** PlayMp3State: order, name[128], state. */
	private byte[] mp3State() {
		String name = (_mp3Order < _mp3s.size()) ? _mp3s.get(_mp3Order) : "";
		return le(136).putInt(_mp3Order).put(str(name, 128)).putInt(_mp3State).array();
	}

	/** n, n x name[128] (PhotoList, and the tail of ResMp3PlayList). */
	private static byte[] names(List<String> mNames) {
		ByteBuffer b = le(4 + 128 * mNames.size()).putInt(mNames.size());
		for (String n : mNames)
			b.put(str(n, 128));
		return b.array();
	}

	/** The delete lists of 6200, 6500 and 7230: n, n x {order, name[128]}. */
	private static List<String> names132(ByteBuffer b) {
		List<String> list = new ArrayList<>();
		for (int i = b.getInt(); i > 0; i--) {
			b.getInt();
			list.add(str(b, 128));
		}
		return list;
	}

	// ---- packet helpers ----

	/** The app's 16-byte header: cmd, version 1, conPw 0, appType 0, packet type, body type, body length. */
	private static ByteBuffer header(int mCmd, int mType, int mBodyType, int mBodyLen) {
		return le(16).putInt(mCmd).put((byte) 1).putInt(0).put((byte) 0).put((byte) mType).put((byte) mBodyType)
				.putInt(mBodyLen);
	}

	private static byte[] packet(int mCmd, int mType, int mBodyType, byte[] mBody) {
		return concat(header(mCmd, mType, mBodyType, mBody.length).array(), mBody);
	}

	private static ByteBuffer le(int mSize) {
		return ByteBuffer.allocate(mSize).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static ByteBuffer le(byte[] mData) {
		return ByteBuffer.wrap(mData).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] i32(int v) {
		return le(4).putInt(v).array();
	}

	/** A fixed-width UTF-8 field, cut or NUL-padded. */
	private static byte[] str(String s, int mLen) {
		byte[] src = s.getBytes(StandardCharsets.UTF_8);
		return Arrays.copyOf(src, mLen);
	}

	/** Reads a fixed-width field, dropping NULs as the app does. */
	private static String str(ByteBuffer b, int mLen) {
		byte[] f = new byte[mLen];
		b.get(f);
		return new String(f, StandardCharsets.UTF_8).replace("\0", "");
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- for tests and the start command ----

	/** The QR text a user scans: mode;ssid;pwd;identityno;comVer;apPower, mode "HS" or "AP". */
	public String getQrText(String mMode) {
		return mMode + ";" + _ssid + ";" + _pwd + ";" + _identityno + ";" + _comVer + ";" + _apPower;
	}

	/** Pushes a 9500 play log, "songNo[|]title[|]singer" as the app parses it; false when no phone is connected. */
	public boolean pushPlayLog(String mText) {
		if (_active == null)
			return false;
		push(9500, 1, mText.getBytes(StandardCharsets.UTF_8));
		return true;
	}

	/** 0 answers 3000 normally; 3001, 3002, 3003, 3004 or 3005 answers that code instead. */
	public void setConnectReply(int mCode) {
		_connectReply = mCode;
	}

	/** Storage for MP3s and photos (and the size limit of supplies), in bytes. */
	public synchronized void setCapacity(long mBytes) {
		_capacity = mBytes;
	}

	/** When on, the data socket is closed half-way through the next transfers. */
	public void setBreakTransfers(boolean mOn) {
		_breakTransfers = mOn;
	}

	/** Every command received on the control and data sockets, in order (file downloads aside). */
	public synchronized List<Integer> getCommands() {
		return new ArrayList<>(_commands);
	}

	/** Control connections open now (the phone's, and any other). */
	public int getControlConnections() {
		int n = 0;
		for (Conn c : _conns)
			if (c.control)
				n++;
		return n;
	}

	/** The new-song list version the device holds (a 3500 with a newer one gets 3501). */
	public synchronized int getNewSongVer() {
		return _newSongVer;
	}

	public synchronized void setNewSongVer(int mVer) {
		_newSongVer = mVer;
	}

	public synchronized void setProgVer(String mVer) {
		_progVer = mVer;
	}

	public synchronized void setImgVer(String mVer) {
		_imgVer = mVer;
	}

	public int getControlPort() {
		return _controlPort;
	}

	public boolean isConnected() {
		return _active != null;
	}

	public synchronized List<Integer> getKeys() {
		return new ArrayList<>(_keys);
	}

	/** Each 4000 as {keyType, songNo}. */
	public synchronized List<int[]> getRemoconActions() {
		return new ArrayList<>(_actions);
	}

	public synchronized List<Integer> getQueue() {
		return new ArrayList<>(_queue);
	}

	public synchronized int getPlayingSong() {
		return _playing;
	}

	/** Every file received on the data socket, by name, whole. */
	public synchronized Map<String, byte[]> getUploadedFiles() {
		return new LinkedHashMap<>(_files);
	}

	/** The order numbers the 8130 volume files came with, by name. */
	public synchronized Map<String, Integer> getVolumeFileOrders() {
		return new LinkedHashMap<>(_orderNos);
	}

	public synchronized Board getBoard() {
		return _board;
	}

	/** Each 8110 as {encSerial, volNo...}. */
	public synchronized List<int[]> getAuthRequests() {
		return new ArrayList<>(_auths);
	}

	/** Each 8120 as {volNo, orderNo..., totalSize}. */
	public synchronized List<long[]> getSupplyRequests() {
		return new ArrayList<>(_supplies);
	}

	/** volNo -> {authYN, supplied}, as the next 3100 reports them. */
	public synchronized Map<Integer, int[]> getVolumes() {
		Map<Integer, int[]> m = new TreeMap<>();
		for (Map.Entry<Integer, int[]> e : _volumes.entrySet())
			m.put(e.getKey(), e.getValue().clone());
		return m;
	}

	public synchronized String getProgVer() {
		return _progVer;
	}

	public synchronized String getImgVer() {
		return _imgVer;
	}

	public synchronized List<String> getMp3s() {
		return new ArrayList<>(_mp3s);
	}

	/** {order, state} of the MP3 player (7101 play, 7104 stop, 7105 pause, 7109 idle). */
	public synchronized int[] getMp3PlayState() {
		return new int[] {_mp3Order, _mp3State};
	}

	public synchronized List<String> getPhotos() {
		return new ArrayList<>(_photos);
	}

	/** 7101 while the slideshow runs, else 7100 / 7104. */
	public synchronized int getSlideshowState() {
		return _slideState;
	}

	public synchronized List<String> getRecordings() {
		return new ArrayList<>(_recordings);
	}

	public synchronized List<String> getCaptures() {
		return new ArrayList<>(_captures);
	}

	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "stubs/data/device");
		DeviceStandIn d = start(dir, args.length > 1 ? Integer.parseInt(args[1]) : 0);
		Runtime.getRuntime().addShutdownHook(new Thread(d::stop));
		System.out.println("Device stand-in on 127.0.0.1: control port " + d.getControlPort() + ", data port "
				+ DATA_PORT + ", pairing broadcasts on UDP " + UDP_PORT);
		System.out.println("QR text (phone hotspot, HS): " + d.getQrText("HS"));
		System.out.println("QR text (device Wi-Fi, AP): " + d.getQrText("AP"));
		Thread.currentThread().join();
	}
}
