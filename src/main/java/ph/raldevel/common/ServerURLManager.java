package ph.raldevel.common;

public class ServerURLManager {

	public static final int KIND_WEBSERVER = 0;
	public static final int KIND_CDN = 1;
	public static final int KIND_KARAOKE_SERVER = 2;
	public static final int KIND_NAMESPACE = 3;
	public static final int KIND_PORT = 4;


	/*
	 * 해당 정보를 리턴해준다.
	 * -서버, 곡, 전문용 서버가 실서버와 베타서버가 분기되어있다.
	 * @param mKind 요청할 정보 종류
	 * */
	public static String getURL(int mKind) {
		// Unknown kinds, including KIND_KARAOKE_SERVER, fall through every branch and return this
		// empty string.
		String url = "";

		// A null server type throws on equals below. "R" and "B" pick their branches and any other
		// value picks the development branch.
		String serverType = GlobalVar.getInstance().get_serverType(); // R : Real OR B : Beta

		if(serverType.equals("R")) { // 實用化 서버
			// Each branch maps the same kinds, so a new kind must be added to all three.
			if(mKind == KIND_WEBSERVER) {
				url = "https://app.vendor.example";						// 서버 주소
			} else if(mKind == KIND_CDN) {
				url = "http://cdn-real.vendor.example";						// CDN(Content Delivery Network : 콘텐츠 전송 네트워크) 접속 URL 정보
			} else if(mKind == KIND_NAMESPACE) {								// 전문 네임스페이스 정보(앞에 부분)
				url = "https://app.vendor.example/";
			} else if(mKind == KIND_PORT) {
				url = "203.0.113.10";
			}
		} else if(serverType.equals("B")) { // 試用 서버
			if(mKind == KIND_WEBSERVER) {
				url = "https://app.vendor.example";
			} else if(mKind == KIND_CDN) {
				url = "http://cdn-beta.vendor.example";
			} else if(mKind == KIND_NAMESPACE) {
				url = "https://app.vendor.example/";
			} else if(mKind == KIND_PORT) {
				url = "203.0.113.10";
			}
		} else { // 개발용 서버
			if(mKind == KIND_WEBSERVER) {
				url = "https://app.vendor.example";
			} else if(mKind == KIND_CDN) {
				url = "http://cdn-test.vendor.example";
			} else if(mKind == KIND_NAMESPACE) {									// 전문 네임스페이스 정보(앞에 부분)
				url = "https://app-test.vendor.example/";
			} else if(mKind == KIND_PORT) {
				url = "203.0.113.20";
			}
		}

		// A run on a test machine points a kind at its own server with the setting tj.url.<kind>.
		return System.getProperty("tj.url." + mKind, url);
	}

}
