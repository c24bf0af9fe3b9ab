/*
 * Turns numeric result codes into English messages for display. Each message ends with its code in
 * parentheses. There are three independent static lookups: one for socket errors, one for MP3
 * upload results and one for general command results. Each is a switch with a fallback text for
 * codes it does not list. The MP3 and general lookups switch on constants from PacketMSGList,
 * while the socket lookup uses the literal codes 0 to 3. No state is kept, so the methods can be
 * called in any order.
 */
package kr.tj.modcom.socket.packet.codemsg;

public class CodeMsgManager {

	/**
	 * Maps socket-level failure codes 0 to 3 to fixed texts. Any other int, including negatives,
	 * falls to the default branch.
	 */
	public static String getSocketErrorMsg(int mCode) {

		String msg;
		switch (mCode) {
		case 0:
			// Concatenation puts the code straight after the period with no space, so code 2
			// yields "Connection ends.(2)".
			msg = "Canceled transfering/receiving file." + "(" + mCode + ")";
			break;
		case 1:
			msg = "Unknown error while receiving/transmitting information." + "(" + mCode + ")";
			break;
		case 2:
			msg = "Connection ends." + "(" + mCode + ")";
			break;
		case 3:
			msg = "Connection failure." + "(" + mCode + ")";
			break;
		default:
			// The fallback uses a different suffix style from the listed cases: code 7 gives
			// "...information (code:7)", while code 1 gives "...information.(1)".
			msg = String.format("Unknown error while receiving/transmitting information (code:%d)", mCode);

		}
		return msg;
	}
	


	/**
	 * Only CODE_UPLOAD_MP3_OK (7110) and CODE_UPLOAD_Mp3_NOT_PLAY (7111) have their own texts.
	 * Every other value, for example 7100, gets the generic play-error text with that value
	 * appended.
	 */
	public static String getMp3UploadMsg(int mCode) {
		
		String msg;
		switch(mCode){
		case PacketMSGList.CODE_UPLOAD_MP3_OK:
			msg = "Play MP3" + "("+mCode+")";
			break;
		
		case PacketMSGList.CODE_UPLOAD_Mp3_NOT_PLAY:
			msg = "Unable to play mp3 file transferred for unknown reason." + "("+mCode+")";
			break;
		default:
			msg = "Unknown error occurred during MP3 play." + "("+mCode+")";

		}		
		return msg;
	}

	/**
	 * Looks up general result codes by switching on PacketMSGList constants. Some codes declared
	 * there have no case here: 199, 701, 801, 802, 807, 810 to 812 and 907. They fall to the
	 * default, so 701 yields "This feature was not processed  due to unknown reason.(701)".
	 */
	public static String getCommonMsg(int mCode){
		String msg;
		switch(mCode)
		{
		case PacketMSGList.MSG_OK:
			msg = "Successfully processed." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_510:
			msg = "File reception failed." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_600:
			msg = "This song number is not exist in this machine." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_702:
			msg = "Authentication operation" + "("+mCode+")";
			break;
		case PacketMSGList.MSG_703:
			msg = "Update operation" + "("+mCode+")";
			break;
		case PacketMSGList.MSG_710:
			msg = "Try again after finishing a song" + "("+mCode+")";
			break;
		case PacketMSGList.MSG_711:
			msg = "Try again after score display" + "("+mCode+")";
			break;
		case PacketMSGList.MSG_712:
			msg = "Only supported while playing" + "("+mCode+")";
			break;
		case PacketMSGList.MSG_713:
			msg = "Not supported during play medely." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_720:
			msg = "Try again after closing the song list" + "("+mCode+")";
			break;
		case PacketMSGList.MSG_721:
			msg = "Supported on the song list." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_722:
			msg = "No menu to select." + "("+mCode+")";
			break; 
		case PacketMSGList.MSG_723:
			msg = "This will be supported after completing mp3 file transfer." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_730:
			msg = "No back ground image transferred." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_731:
			msg = "Background video- Displaying My photo(s)." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_740:			
			msg = "There is no recorded song." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_741:
			msg = "Recording." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_750:
			msg = "Not supported in the current mode." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_760:
			msg = "There is the 1st reserved song in the list." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_761:
			msg = "Please input song number first." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_762:
			msg = "No song reserved." + "("+mCode+")";
			break;
			
		case PacketMSGList.MSG_763:
			msg = "Song reservations are not possible any more." + "("+mCode+")";
			break;

		case PacketMSGList.MSG_764:
			msg = "Available during standby mode." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_803:
			msg = "Not supported in the record mode." + "("+mCode+")";
			break;
			
		case PacketMSGList.MSG_804:
			msg = "Not supported during MP3 play mode." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_805:
			msg = "Not supported during background video play mode." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_806:
			msg = "Not supported during perfect picth." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_808:
			msg = "Not supported during display score." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_809:
			msg = "Not supported during display reseved song list." + "("+mCode+")";
			break;
		// Codes 813, 814 and 815 share one text, so only the appended code tells them apart.
		case PacketMSGList.MSG_813:
			msg = "Not supported this fuction at this mode." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_814:
			msg = "Not supported this fuction at this mode." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_815:
			msg = "Not supported this fuction at this mode." + "("+mCode+")";
			break;
			
		case PacketMSGList.MSG_816:
			msg = "Not supported during play MTV" + "("+mCode+")";
			break;			
		// Codes 900 to 904 produce the same packet-processing text; 905 and 906 have their own
		// specific reasons.
		case PacketMSGList.MSG_900:
			msg = "An error occurred during packet processing." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_901:
			msg = "An error occurred during packet processing." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_902:
			msg = "An error occurred during packet processing." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_903:
			msg = "An error occurred during packet processing." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_904:
			msg = "An error occurred during packet processing." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_905:			
			msg = "The packet version is different." + "("+mCode+")";
			break;
		case PacketMSGList.MSG_906:
			msg = "Packet password failed." + "("+mCode+")";
			break;
		// The default also catches negative and out-of-range values. It never throws, so callers
		// always get a non-null string.
		default:
			msg = "This feature was not processed  due to unknown reason." + "("+mCode+")";
			break;
		}
		return msg;		
	}
	

	
}
