/*
 * Stand-in, for runs on this machine, for the app's web service (the SOAP 1.1 service at
 * /webservice/service2.asmx that webcom/WebService calls) and for its CDN (the volume, program, image and
 * index files the app downloads), written from the app's code. It answers from its data files
 * (stubs/data/web) and from what it is sent, listens on 127.0.0.1 only, and calls nothing outside.
 *
 *   java -cp <classes> standin.WebServiceStandIn [port] [dataDir]     (default 80, stubs/data/web)
 *
 * When its port is not 80 it also accepts and closes connections on 127.0.0.1:80, the reachability probe
 * WebService opens before each call. No purchase is ever granted by itself: a volume is bought only
 * through setBought, and the coupon check (SetBanAuth) always refuses.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServiceStandIn {

	private static final String SOAP_PATH = "/webservice/service2.asmx";
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String SONG_COLUMNS = "docid, Title, Title_Trim, TitleSort, TitleSort_Trim, Singer, Singer_Search, "
			+ "Singer_Trim, SingerSort, SingerSort_Trim, Singer_Search_GubunText, CountryCode, PlayType, SongType, ThemeCode, "
			+ "RegDate, Auth, PublishDate";

	private final File _dataDir;
	private final HttpServer _server;
	private final ExecutorService _executor;
	private ServerSocket _probe;
	private Thread _probeThread;
	/** 127.0.0.1, or another loopback address set by tj.standin.host, so that runs side by side keep apart. */
	private final InetAddress _host = InetAddress.getByName(System.getProperty("tj.standin.host", "127.0.0.1"));

	private final List<String> _tokens = new CopyOnWriteArrayList<>();
	private final List<String> _playLogs = new CopyOnWriteArrayList<>();
	private final List<Map<String, String>> _banAuthAttempts = new CopyOnWriteArrayList<>();
	/** serial number -> volume number -> date bought */
	private final Map<String, Map<Integer, String>> _bought = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/data/web");
		WebServiceStandIn standIn = start(port, dataDir);
		System.out.println("web-service stand-in on " + standIn._host.getHostAddress() + ":" + standIn.getPort() + ", data " + standIn._dataDir);
	}

	public static WebServiceStandIn start(int port, File dataDir) throws IOException {
		return new WebServiceStandIn(port, dataDir);
	}

	private WebServiceStandIn(int port, File dataDir) throws IOException {
		_dataDir = dataDir.getCanonicalFile();
		_server = HttpServer.create(new InetSocketAddress(_host, port), 0);
		_server.createContext("/", this::handle);
		_executor = Executors.newCachedThreadPool();
		_server.setExecutor(_executor);
		_server.start();
		if (getPort() != 80) {
			openProbe();
		}
	}

	public void stop() {
		_server.stop(0);
		_executor.shutdownNow();
		if (_probe != null) {
			try {
				_probe.close();
				// the port is free again only when the thread that waits in accept has ended
				_probeThread.join(2000);
			} catch (IOException | InterruptedException e) {
			}
		}
	}

	public int getPort() {
		return _server.getAddress().getPort();
	}

	/** FCM tokens sent with WS_APP_RegistraionFCM (and the older GCM call), in order. */
	public List<String> getRegisteredTokens() {
		return new ArrayList<>(_tokens);
	}

	/** LogData of each WS_APP_GetPlayLogNew, as sent. */
	public List<String> getPlayLogs() {
		return new ArrayList<>(_playLogs);
	}

	/** Parameters of each WS_APP_SetBanAuth, as sent. */
	public List<Map<String, String>> getBanAuthAttempts() {
		return new ArrayList<>(_banAuthAttempts);
	}

	/** Marks a volume as bought for a device serial: the only way anything becomes bought. */
	public void setBought(String serialNo, int volNo) {
		_bought.computeIfAbsent(serialNo, k -> new ConcurrentHashMap<>())
				.put(volNo, LocalDateTime.now(ZoneOffset.UTC).format(DATE_TIME));
	}

	private void openProbe() {
		try {
			_probe = new ServerSocket(80, 50, _host);
		} catch (IOException e) {
			System.err.println("web-service stand-in: probe port 80 not taken: " + e.getMessage());
			return;
		}
		_probeThread = new Thread(() -> {
			while (!_probe.isClosed()) {
				try {
					_probe.accept().close();
				} catch (IOException e) {
				}
			}
		}, "web-standin-probe");
		_probeThread.setDaemon(true);
		_probeThread.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			if (method.equals("POST") && path.equalsIgnoreCase(SOAP_PATH)) {
				soap(ex);
			} else if (method.equals("GET") || method.equals("HEAD")) {
				cdn(ex, path);
			} else {
				send(ex, 405, "text/plain", "method not allowed");
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e));
			} catch (IOException e2) {
			}
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
		Element body = (Element) envelope.getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
		Element call = body == null ? null : firstElement(body);
		if (call == null) {
			fault(ex, "no method in the SOAP body");
			return;
		}
		String name = call.getLocalName();
		String action = ex.getRequestHeaders().getFirst("SOAPAction");
		if (action == null || !action.replace("\"", "").endsWith(name)) {
			fault(ex, "SOAPAction " + action + " does not name " + name);
			return;
		}
		Map<String, String> params = new HashMap<>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		String[] answer;
		try {
			answer = answer(name, params);
		} catch (IOException e) {
			answer = new String[] { "20", "data: " + e.getMessage() };
		}
		if (answer == null) {
			fault(ex, "unknown method " + name);
			return;
		}
		System.out.println("web-service stand-in: " + name + " -> " + answer[0]);
		String ns = call.getNamespaceURI() == null ? "" : " xmlns=\"" + esc(call.getNamespaceURI()) + "\"";
		send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>"
				+ "<" + name + "Response" + ns + "><" + name + "Result>"
				+ "<code>" + esc(answer[0]) + "</code><data>" + esc(answer[1]) + "</data>"
				+ "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>");
	}

	/** { result code, payload } for one SOAP method, or null for a method the app does not call. */
	private String[] answer(String method, Map<String, String> p) throws IOException {
		switch (method) {
		case "WS_APP_VersionCheck":
			return versionCheck(p.get("versiongubun"), p.get("versionvalue"));
		case "WS_APP_RegistraionFCM":
		case "WS_APP_RegistraionGCM":
			_tokens.add(p.get("GCMID"));
			return new String[] { "99", "" };
		case "WS_APP_COMMON_FCMNoticeSelect":
		case "WS_APP_GCMNoticeSelect":
			return new String[] { "99", new String(Files.readAllBytes(file("notice.txt").toPath()), StandardCharsets.UTF_8).trim() };
		case "WS_APP_GetModelList":
			return modelList();
		case "WS_APP_SongSearchList_NEWNEW":
			return songList(p.get("SongVersion"));
		case "WS_APP_ASSongList":
			return asSongList();
		case "WS_APP_GETMyVolAuthInfo":
			return myVolAuthInfo(p.get("serialno"));
		case "WS_APP_GETVolNewCheck":
			return new String[] { props("service.properties").getProperty("volumeNew", "N").trim(), "" };
		case "WS_APP_GETVolUpdateCheck":
			return new String[] { newerProgramImage(p).isEmpty() ? "N" : "Y", "" };
		case "WS_APP_GetVolumeList":
			return volumeList(p.get("serialno"));
		case "WS_APP_GETVolIMGProList":
			List<Map<String, String>> files = newerProgramImage(p);
			return new String[] { files.isEmpty() ? "99" : "88", dataSet(files) };
		case "WS_APP_SetBanAuth":
			_banAuthAttempts.add(p);
			// ReValCode.INVALID_COOPON: the app shows its invalid-coupon message with "(04)".
			return new String[] { "04", "The coupon number is not valid." };
		case "WS_APP_GetPlayLogNew":
			return playLog(p.get("LogData"));
		case "WS_APP_ADCheck":
			return adCheck(p.get("idx"));
		}
		return null;
	}

	/** "A": 44 while the service is stopped, else 88 below the latest version, 99 otherwise; "GD": the service check value. */
	private String[] versionCheck(String gubun, String value) throws IOException {
		Properties service = props("service.properties");
		if ("GD".equals(gubun)) {
			return new String[] { "99", service.getProperty("serviceCheck", "0").trim() };
		}
		if ("Y".equalsIgnoreCase(service.getProperty("serviceStop", "N").trim())) {
			return new String[] { "44", "" };
		}
		int latest = Integer.parseInt(service.getProperty("latestVersion").trim());
		int version;
		try {
			version = Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return new String[] { "20", "bad version value " + value };
		}
		return new String[] { version < latest ? "88" : "99", String.valueOf(latest) };
	}

	private String[] modelList() throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] m : rows("models.txt")) {
			rows.add(row("Delete_QueryData", "delete from TB_ModelInfo where ModelSerial = " + sql(m[0]),
					"Insert_QueryData", "insert into TB_ModelInfo(ModelSerial, ModelName, VolFolder) values("
							+ sql(m[0]) + ", " + sql(m[1]) + ", " + sql(m[2]) + ")"));
		}
		return new String[] { "99", dataSet(rows) };
	}

	/** 88 with the SQL for every song registered after songVersion (a RegDate; "" for all), 99 when none is. */
	private String[] songList(String songVersion) throws IOException {
		String since = songVersion == null ? "" : songVersion.trim();
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] s : rows("songs.txt")) {
			// no, title, singer, songtype, themecode, countrycode, playtype, auth, volume, regdate, hit
			if (s[9].compareTo(since) <= 0) {
				continue;
			}
			int no = Integer.parseInt(s[0]);
			String title = s[1], singer = s[2];
			String insert = "insert into TB_SongData(" + SONG_COLUMNS + ") values(" + no + ", " + sql(title) + ", "
					+ sql(title.replace(" ", "")) + ", " + sql(title) + ", " + sql(title.replace(" ", "")) + ", "
					+ sql(singer) + ", " + sql(singer) + ", " + sql(singer.replace(" ", "")) + ", " + sql(singer) + ", "
					+ sql(singer.replace(" ", "")) + ", '', " + sql(s[5]) + ", " + sql(s[6]) + ", " + sql(s[3]) + ", "
					+ sql(s[4]) + ", " + sql(s[9]) + ", " + sql(s[7]) + ", " + sql(s[8]) + ")";
			if (!s[10].equals("-")) {
				// The app runs the SQL split on ';': the popular list rank goes in with the song.
				insert += ";insert into TB_FavoriteSong(SongNo, IndexNo) values(" + no + ", " + Integer.parseInt(s[10]) + ")";
			}
			rows.add(row("Delete_QueryData", "delete from TB_SongData where docid = " + no
					+ ";delete from TB_FavoriteSong where SongNo = " + no, "Insert_QueryData", insert));
		}
		return new String[] { rows.isEmpty() ? "99" : "88", dataSet(rows) };
	}

	private String[] asSongList() throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] a : rows("as_songs.txt")) {
			rows.add(row("Insert_QueryData", "insert into TB_AsVolInfo(SongNo, VolNo, Gubun, StartDate, EndDate) values("
					+ Integer.parseInt(a[0]) + ", " + sql(a[1]) + ", " + sql(a[2]) + ", " + sql(a[3]) + ", " + sql(a[4]) + ")"));
		}
		return new String[] { rows.isEmpty() ? "99" : "88", dataSet(rows) };
	}

	/** 99 with the volumes setBought marked for this serial: none unless a test bought one. */
	private String[] myVolAuthInfo(String serialNo) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map.Entry<Integer, String> b : bought(serialNo).entrySet()) {
			rows.add(row("ban_authvolno", String.format("%03d", b.getKey()), "regdate", b.getValue()));
		}
		return new String[] { "99", dataSet(rows) };
	}

	private String[] volumeList(String serialNo) throws IOException {
		Map<Integer, String> bought = bought(serialNo);
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] v : rows("volumes.txt")) {
			// volNo, Vol_Name, files, IndexPath
			rows.add(row("volNo", v[0], "Vol_Name", v[1], "Vol_FilePath", v[2], "IndexPath", v[3],
					"serverauthflag", bought.containsKey(Integer.parseInt(v[0])) ? "Y" : "N"));
		}
		return new String[] { "99", dataSet(rows) };
	}

	/** The program (P) files newer than prover and the image files newer than imgver. */
	private List<Map<String, String>> newerProgramImage(Map<String, String> p) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] f : rows("programs.txt")) {
			// Filegubun, version, path
			int have = number(p.get(f[0].equals("P") ? "prover" : "imgver"));
			if (Integer.parseInt(f[1]) > have) {
				File served = file(f[2]);
				if (!served.isFile()) {
					// The app fetches the program under its _enc name.
					served = file(f[2].replace(".tjt", "_enc.tjt"));
				}
				rows.add(row("volno", f[1], "vol_filepath", f[2], "Filegubun", f[0], "file_size", String.valueOf(served.length())));
			}
		}
		return rows;
	}

	/** Keeps the LogData and answers with the SQL that deletes the rows it got ("idx`SongNo`...;" each). */
	private String[] playLog(String logData) {
		_playLogs.add(String.valueOf(logData));
		List<String> idx = new ArrayList<>();
		for (String entry : String.valueOf(logData).split(";")) {
			String[] f = entry.split("`");
			if (f.length >= 6 && f[0].trim().matches("\\d+")) {
				idx.add(f[0].trim());
			}
		}
		if (idx.isEmpty()) {
			return new String[] { "20", "no play log rows" };
		}
		return new String[] { "99", "delete from TB_PlayLog where idx in (" + String.join(",", idx) + ")" };
	}

	/** 88 with the ad when the app holds an older idx, its dates computed around today (UTC); 99 otherwise. */
	private String[] adCheck(String idx) throws IOException {
		Properties ad = props("ad.properties");
		int adIdx = Integer.parseInt(ad.getProperty("idx").trim());
		if (adIdx <= number(idx)) {
			return new String[] { "99", dataSet(new ArrayList<>()) };
		}
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		List<Map<String, String>> rows = new ArrayList<>();
		rows.add(row("idx", String.valueOf(adIdx),
				"OpenDate", today.minusDays(Long.parseLong(ad.getProperty("openDaysBefore").trim())) + " 00:00:00",
				"CloseDate", today.plusDays(Long.parseLong(ad.getProperty("closeDaysAfter").trim())) + " 23:59:59"));
		return new String[] { "88", dataSet(rows) };
	}

	private void cdn(HttpExchange ex, String path) throws IOException {
		File f = new File(_dataDir, path).getCanonicalFile();
		if (!f.isFile() || !f.getPath().startsWith(_dataDir.getPath() + File.separator)) {
			send(ex, 404, "text/plain", "not found: " + path);
			return;
		}
		long length = f.length(), from = 0, to = length - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", 2);
			from = Long.parseLong(r[0].trim());
			if (r.length > 1 && !r[1].trim().isEmpty()) {
				to = Math.min(to, Long.parseLong(r[1].trim()));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				send(ex, 416, "text/plain", "range not satisfiable");
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		long count = to - from + 1;
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(status, head || count == 0 ? -1 : count);
		if (head) {
			return;
		}
		try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(from);
			byte[] buf = new byte[8192];
			for (int n; count > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, count))) > 0; count -= n) {
				out.write(buf, 0, n);
			}
		}
	}

	private Map<Integer, String> bought(String serialNo) {
		Map<Integer, String> b = serialNo == null ? null : _bought.get(serialNo);
		return b == null ? new HashMap<>() : b;
	}

	private File file(String name) {
		return new File(_dataDir, name);
	}

	/** Tab-separated rows of a data file; blank lines and lines starting with # are left out. */
	private List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(file(name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t", -1));
			}
		}
		return rows;
	}

	private Properties props(String name) throws IOException {
		Properties props = new Properties();
		try (Reader r = Files.newBufferedReader(file(name).toPath(), StandardCharsets.UTF_8)) {
			props.load(r);
		}
		return props;
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Map<String, String> row(String... columnsAndValues) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i + 1 < columnsAndValues.length; i += 2) {
			row.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		return row;
	}

	/** The data-set text ssdXmlParsing reads: each Table element a row, its leaf children the columns. */
	private static String dataSet(List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder("<NewDataSet>");
		for (Map<String, String> row : rows) {
			sb.append("<Table>");
			for (Map.Entry<String, String> c : row.entrySet()) {
				sb.append('<').append(c.getKey()).append('>').append(esc(c.getValue())).append("</").append(c.getKey()).append('>');
			}
			sb.append("</Table>");
		}
		return sb.append("</NewDataSet>").toString();
	}

	/** A SQL text literal for the statements the app runs as they come. */
	private static String sql(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	private static String esc(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static void fault(HttpExchange ex, String message) throws IOException {
		send(ex, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode>"
				+ "<faultstring>" + esc(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
