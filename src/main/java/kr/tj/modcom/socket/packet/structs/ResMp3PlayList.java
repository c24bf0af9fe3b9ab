/*
 * Parses an MP3 play-list response body: a 136-byte PlayMp3State, a 4-byte count, then that many
 * 128-byte FileInfo records. Every read is relative, so the caller's buffer position must sit at
 * the start of the body. The getters give meaningful results only after byteToObject returns
 * CHECK_VALUE_OK.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.socket.packet.structs.i.IResponsePacket;
import kr.tj.modcom.socket.packet.structs.innerobj.FileInfo;
import kr.tj.modcom.socket.packet.structs.innerobj.PlayMp3State;
import kr.tj.modcom.util.TjLog;

public class ResMp3PlayList implements IResponsePacket {
	PlayMp3State _playMp3State;
	
	int _mp3Cnt;

	List<FileInfo> _fileInfos;

	public List<FileInfo> get_mp3List() {
		return _fileInfos;
	}

	public PlayMp3State get_playMp3State() {
		return _playMp3State;
	}

	@Override
	public int byteToObject(ByteBuffer mDataForParse) {
		try {
			this._playMp3State = new PlayMp3State();

			// byteToObjectIncreasePosi is used because it advances the position past the 136-byte
			// state, leaving it on the count; _playMp3State stays assigned even if a later step
			// fails.
			if (_playMp3State.byteToObjectIncreasePosi(mDataForParse) != ResPacketCommon.CHECK_OBJECT_PARSE_OK) {
				TjLog.d("ResMp3PlayList", "playMp3State.byteToObjectIncreasePosi(mDataForParse) Error");
				return ResPacketCommon.CHECK_VALUE_PARSE_ERR;
			}

			this._mp3Cnt = mDataForParse.getInt();

			TjLog.d("ResMp3PlayList", "_mp3Cnt : " + _mp3Cnt);

			// The count must equal the number of whole records left. For example, 256 remaining
			// bytes give 2, so a count of 2 passes; 300 remaining bytes also give 2, and the extra
			// 44 bytes are ignored.
			int fCnt = mDataForParse.remaining() / FileInfo.SIZE;

			if (_mp3Cnt == fCnt) {
				// On a count mismatch this list is never built, so _fileInfos keeps its previous
				// value.
				this._fileInfos = new ArrayList<FileInfo>();
				byte[] mp3FileInfoByte = new byte[FileInfo.SIZE];

				FileInfo fileInfo = null;

				for (int i = 0; i < _mp3Cnt; i++) {
					fileInfo = new FileInfo();
					mDataForParse.get(mp3FileInfoByte);
					fileInfo.byteToObject(mp3FileInfoByte);
					_fileInfos.add(fileInfo);
				}
			} else {
				return ResPacketCommon.CHECK_VALUE_PARSE_ERR;
			}

		} catch (Exception e) {
			return ResPacketCommon.CHECK_VALUE_PARSE_ERR;
		}

		return ResPacketCommon.CHECK_VALUE_OK;
	}

}
