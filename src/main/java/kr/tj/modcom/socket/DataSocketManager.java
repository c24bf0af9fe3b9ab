/*
 * Runs each request to the server on its own worker thread: the thread connects `_socketClient`,
 * sends the bytes, reads a little-endian reply, reports through
 * `_socketToServiceListener.onCallback`, and then disconnects. The public write methods build the
 * bytes, either through `PacketManager` or the request object's `getByte`, and store the new
 * thread in `_sendPacketThread`; `isBusy`, `disconnect` and `cancelFileThread` act on that field.
 * `PacketSendThread` handles command replies, including a bodyType 2 stream of files written to
 * disk. `FileSendThread` uploads files behind a batch header. `SendToBanjugiServer` uses a 36-byte
 * header, and `BroadcastThread` sends without reading a reply. All threads share `_socketClient`
 * and `_killThread` from the base class, and each one sets `_socketClient` to null when it
 * finishes.
 */
package kr.tj.modcom.socket;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.socket.packet.FilePacketConstants;
import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.file.RevFilePacket;
import kr.tj.modcom.socket.packet.structs.FilePacketHeader;
import kr.tj.modcom.socket.packet.structs.FilePacketHeaderForImgFile;
import kr.tj.modcom.socket.packet.structs.FilepacketHeaderForVolFile;
import kr.tj.modcom.socket.packet.structs.HeaderForServer;
import kr.tj.modcom.socket.packet.structs.ResHeader;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;
import kr.tj.modcom.socket.struct.ProcessingFileInfo;
import kr.tj.modcom.socket.struct.SocketUserData;
import kr.tj.modcom.socket.struct.UploadFileInfo;
import kr.tj.modcom.socket.struct.UploadFileInfoForImgFile;
import kr.tj.modcom.socket.struct.UploadFileInfoForVolFile;
import kr.tj.modcom.util.Path;
import kr.tj.modcom.util.TjLog;
import kr.tj.modcom.util.TypeUtil;

/**
 * 데이터를 서버에전송 하는 소켓과 데이터를 서버에서 받는 소켓 관리 클래스
 *
 */
public class DataSocketManager extends AbsSocketClientManager {

    public DataSocketManager() {
        super(1);
    }

    /**
     * No connection is opened here; each worker thread calls `_socketClient.connect(1)` at the
     * start of its own run.
     */
    @Override
    public void connect(int mReadType) {
    }

    /**
     * Setting `_killThread` stops the upload and download loops at their next chunk check, and the
     * interrupt covers a thread that is still alive. Disconnecting and nulling the shared client
     * ends the socket the thread is using; a thread that then fails with an exception reports code
     * 0 rather than 1, because `_killThread` is set.
     */
    public void cancelFileThread() {
        try {
            _killThread = true;
            if (_sendPacketThread != null && _sendPacketThread.isAlive()) {
                TjLog.d("D socket req interrupt");
                _sendPacketThread.interrupt();
            }
            if (_socketClient != null) {
                _socketClient.disconnect();
                _socketClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same steps as `cancelFileThread`: it raises `_killThread`, interrupts a running
     * sender and drops the shared client.
     */
    @Override
    public void disconnect() {
        try {
            _killThread = true;
            if (_sendPacketThread != null && _sendPacketThread.isAlive()) {
                TjLog.d("D socket req interrupt");
                _sendPacketThread.interrupt();
            }
            if (_socketClient != null) {
                _socketClient.disconnect();
                _socketClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the thread most recently stored in `_sendPacketThread`; each write method
     * replaces that field without waiting for the previous thread.
     */
    @Override
    public boolean isBusy() {
        return _sendPacketThread != null && _sendPacketThread.isAlive();
    }

    /**
     * Sends a packet that has a header but no body, then reports the reply through
     * `PacketSendThread`.
     */
    public void writeCMDToStream(int mCMD, SocketUserData mUserData) {
        byte[] _sendData = PacketManager.getInstance().createReqNonBodyPacket(mCMD);
        _sendPacketThread = new PacketSendThread(mCMD, _sendData, mUserData);
        _sendPacketThread.start();

        TjLog.d("D- Send Cmd: " + mCMD);
    }

    /**
     * Sends a unit-data packet with body type fixed at 9 and `mMsgCode` as its value.
     */
    public void writeCMDToStream(int mCMD, int mMsgCode, SocketUserData mUserData) {
        byte[] _sendData = PacketManager.getInstance().createReqUnitDataPacket(mCMD, (byte) 9, mMsgCode);
        _sendPacketThread = new PacketSendThread(mCMD, _sendData, mUserData);
        _sendPacketThread.start();

        TjLog.d("D- Send Cmd: " + mCMD);
    }

    /**
     * Same as the previous overload, but the caller chooses the body type; it writes no log line.
     */
    public void writeCMDToStream(int mCMD, byte mBodyType, int mDataCode, SocketUserData mUserData) {
        byte[] _sendData = PacketManager.getInstance().createReqUnitDataPacket(mCMD, mBodyType, mDataCode);
        _sendPacketThread = new PacketSendThread(mCMD, _sendData, mUserData);
        _sendPacketThread.start();
    }

    /**
     * The header is built with a body length of 4, and exactly one int is appended. The returned
     * buffer must sit just past the header with 4 bytes of room left, so that `array()` holds
     * header plus code; the byte order is whatever `PacketManager` set.
     */
    public void writeCMDToStream(int mCMD, byte mPackVer, byte mType, byte mBodyType, int mDataCode, SocketUserData mUserData) {
        ByteBuffer buf = PacketManager.getInstance().createPacketHeader(mCMD, mPackVer, mType, mBodyType, 4);
        buf.putInt(mDataCode);
        byte[] _sendData = buf.array();

        _sendPacketThread = new PacketSendThread(mCMD, _sendData, mUserData);
        _sendPacketThread.start();

        TjLog.d("D- Send Cmd: " + mCMD);
    }

    /**
     * Sends bytes the request object has already serialised; its reply is parsed like any other
     * command reply.
     */
    public void writeCMDToStream(int mCMD, IRequestPacket mSendPacket,
                                 SocketUserData mUserData) {
        byte[] _sendData = mSendPacket.getByte();
        _sendPacketThread = new PacketSendThread(mCMD, _sendData, mUserData);
        _sendPacketThread.start();

        TjLog.d("D- Send Cmd: " + mCMD);
    }

    /**
     * Starts an upload of all listed files; the header type depends on `mCMD` (see
     * `FileSendThread.run`).
     */
    public void writeUploadFileToStream(int mCMD, List<UploadFileInfo> mUploadFileInfos, SocketUserData mUserData) {
        _sendPacketThread = new FileSendThread(mCMD, mUploadFileInfos, mUserData);
        _sendPacketThread.start();
        TjLog.d("D- Send Cmd: " + mCMD);
    }

    /**
     * `mVolNo` is only placed on the wire when `mCMD` is 8130.
     */
    public void writeUploadVolFileToStream(int mCMD, int mVolNo, List<UploadFileInfo> mUploadFileInfos, SocketUserData mUserData) {
        _sendPacketThread = new FileSendThread(mCMD, mVolNo, mUploadFileInfos, mUserData);
        _sendPacketThread.start();
        TjLog.d("D- Send Cmd: " + mCMD);
    }

    /**
     * Sends to the other server with a 36-byte framing, and reads a 36-byte reply header instead
     * of the 16-byte one.
     */
    public void writeToBanjugiServer(int mCmd, IRequestPacket mSendPacket,
                                     SocketUserData mUserData) {
        byte[] _sendData = mSendPacket.getByte();
        _sendPacketThread = new SendToBanjugiServer(mCmd, _sendData, mUserData);
        _sendPacketThread.start();
        TjLog.d("S- Send Cmd: " + mCmd);
    }

    /**
     * Sends and forgets: the broadcast thread reads no reply and makes no callbacks.
     */
    public void BroadCastData(int mCmd, IRequestPacket mSendPacket) {
        byte[] _sendData = mSendPacket.getByte();
        _sendPacketThread = new BroadcastThread(mCmd, _sendData);
        _sendPacketThread.start();
        TjLog.d("Udb- Send Cmd: " + mCmd);
    }

    /**
     * Sends one prepared packet and parses a single response, which is either an int message or a
     * sequence of files saved to disk.
     */
    private class PacketSendThread extends Thread {
        private int _cmd = 0;
        private byte[] _sendData;
        private SocketUserData _userData;

        public PacketSendThread(int mCmd, byte[] mSendData, SocketUserData mUserData) {
            _cmd = mCmd;
            _sendData = mSendData;
            _userData = mUserData;
        }

        /**
         * Canonical paths resolve ".." and symbolic links before comparing. Appending the
         * separator means the folder itself, or a sibling like "recordfiles2", does not count as
         * inside. Example: base /app/recordfiles with name "../x.mp3" resolves to /app/x.mp3,
         * which fails the prefix test.
         */
        private boolean isInsideFolder(String mFolder, String mFileName) throws IOException {
            File base = new File(mFolder).getCanonicalFile();
            File target = new File(base, mFileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        }

        /**
         * Outcome codes under callback 100 are: 3 when connect fails, 1 for any exception escaping
         * `receiveData`, and 2 or 0 from inside `receiveData`. The finally block always drops the
         * shared client, even after an early return.
         */
        @Override
        public void run() {

            try {
                // Socket connect
                if (_socketClient.connect(1) == false) {
                    _socketToServiceListener.onCallback(_socketKind,
                            100, new CallBackData(_cmd, 3));
                    return;
                }
                // Send CMD
                _socketClient.sendTo(_sendData);
                // Receive Data
                receiveData();
            } catch (Exception e) {
                _socketToServiceListener.onCallback(_socketKind,
                        100, new CallBackData(_cmd, 1, null));
                e.printStackTrace();
            } finally {
                try {
                    if (_socketClient != null) {
                        _socketClient.disconnect();
                        _socketClient = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reads a 16-byte `ResHeader`, then branches on bodyType: 2 means a file stream follows,
         * and anything else is a body whose first 4 bytes are read as an int.
         */
        private void receiveData() throws Exception {

            try {
                int maxRevLength = 16;

                ByteBuffer byteBuffer = ByteBuffer.allocate(maxRevLength);

                byte[] revByte = new byte[maxRevLength];

                ResHeader receiveHeader;

                int revTotalSize = 0;

                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Header Receive

                while (revTotalSize < maxRevLength) {
                    TjLog.d("D receive Ready ~");
                    int revsize = _socketClient.receive(revByte, revTotalSize, maxRevLength - revTotalSize);
                    if (revsize <= 0) {
                        _socketToServiceListener.onCallback(_socketKind,
                                100, new CallBackData(_cmd, 2));
                        return;
                    }
                    revTotalSize += revsize;
                    TjLog.d("D revCnt :" + Integer.toString(revTotalSize));
                }
                // Taken once after the header arrives. Every per-file elapsed time reported below
                // is measured from here, so the times are cumulative across files.
                long startTime = System.currentTimeMillis();
                byteBuffer.put(revByte);
                byteBuffer.rewind();

                // Header Validation Check
                receiveHeader = new ResHeader();

                // A nonzero result from header parsing is passed on unchanged as the callback
                // value under code 107, and no body is read.
                int resVal = receiveHeader.byteToObject(byteBuffer);
                if (resVal != 0) {
                    _socketToServiceListener.onCallback(_socketKind,
                            107, new CallBackData(_cmd, resVal));
                    TjLog.d("Receive Data Err");
                    return;
                }

                int cmd = receiveHeader.get_cmd();
                byte bodyType = receiveHeader.get_bodyType();
                int bodyLength = receiveHeader.get_bodyLength();

                TjLog.d("D cmd:" + cmd + " bodyType:" + bodyType + ", bodyLength:" + bodyLength);

                // File stream layout: a 4-byte file count, then for each file a 140-byte
                // `FilePacketHeader` followed by `sendSize` bytes of content.
                if (bodyType == 2) { // 파일 요청의 경우 처리
                    revTotalSize = 0;
                    byte[] fileCntByte = new byte[4];
                    int fileCnt = 0;
                    int sendFile = 0;

                    while (revTotalSize < fileCntByte.length) {
                        int revsize = _socketClient.receive(fileCntByte, revTotalSize, fileCntByte.length - revTotalSize);
                        if (revsize <= 0) {
                            _socketToServiceListener.onCallback(_socketKind,
                                    100, new CallBackData(cmd, 2));
                            return;
                        }
                        revTotalSize += revsize;
                    }
                    // The count is sent to the listener (code 104, value 1) before any file header
                    // is read. A count of 0 skips the loop and goes straight to the completion
                    // callback.
                    fileCnt = TypeUtil.byteArrayToInt(fileCntByte, 0);
                    TjLog.d("fileCnt:" + fileCnt);
                    _socketToServiceListener.onCallback(_socketKind,
                            104, new CallBackData(cmd, 1, Integer.valueOf(fileCnt)));


                    String path = null;
                    String ext = null;

                    RevFilePacket revFile = null;
                    // Only commands 6100 (saved as ".mp3" under recordfiles) and 6400 (saved as
                    // ".jpg" under capturefiles) set `path`, `ext` and `revFile`; for any other
                    // cmd all three stay null.
                    switch (cmd) {
                        case 6100:
                            path = FilePacketConstants.getAPPFolderPath() + "recordfiles";
                            ext = ".mp3";
                            revFile = new RevFilePacket(path, ext);
                            break;
                        case 6400:
                            path = FilePacketConstants.getAPPFolderPath() + "capturefiles";
                            ext = ".jpg";
                            revFile = new RevFilePacket(path, ext);
                            break;
                    }
                    ProcessingFileInfo info = new ProcessingFileInfo(fileCnt);
                    // `i` is 1-based because it becomes the progress order shown to the listener.
                    for (int i = 1; i <= fileCnt; i++) {

                        int fileHeaderLength = 140;

                        revTotalSize = 0;

                        byte[] fileRevByte = new byte[fileHeaderLength];
                        FilePacketHeader receiveFileHeader = null;

                        while (revTotalSize < fileRevByte.length) {
                            TjLog.d("D File Header receive Ready ~");
                            int revsize = _socketClient.receive(fileRevByte, revTotalSize, fileRevByte.length - revTotalSize);
                            if (revsize <= 0) {
                                _socketToServiceListener.onCallback(_socketKind,
                                        100, new CallBackData(cmd, 2));
                                return;
                            }
                            revTotalSize += revsize;
                            TjLog.d("D File Header revCnt :" + Integer.toString(revTotalSize));
                        }

                        // A fresh 140-byte buffer is needed here because the buffer used for the
                        // reply header holds only 16 bytes.
                        byteBuffer = ByteBuffer.allocate(fileHeaderLength);
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        byteBuffer.put(fileRevByte);
                        byteBuffer.rewind();

                        receiveFileHeader = new FilePacketHeader();
                        int fileRevChk = receiveFileHeader.byteToObject(byteBuffer);

                        if (fileRevChk != 0) {
                            _socketToServiceListener.onCallback(_socketKind,
                                    107, new CallBackData(cmd, fileRevChk));
                            return;
                        }
                        String filename = receiveFileHeader.get_fileName();

                        // For 6100, the sender's sub-path is reduced to a file name and "_" plus a
                        // 12-digit yyMMddhhmmss stamp is appended; hh is the 12-hour field. For
                        // 6400, the extension is removed. Other commands keep the raw header name.
                        switch (cmd) {
                            case 6100:
                                filename = String.format("%s_%s", Path.getFileNameFromSubPath(
                                        receiveFileHeader.get_fileName()), TypeUtil.getCurrentDate("yyMMddhhmmss"));
                                break;
                            case 6400:
                                filename = Path.getFileNameWithoutExtFromFileName(receiveFileHeader.get_fileName());
                                break;
                        }
                        // `sendFile` counts the content bytes still to read for this file, and it
                        // drives the chunk loop below.
                        sendFile = receiveFileHeader.get_sendSize();
                        int rev = receiveFileHeader.get_revSize();

                        TjLog.d("rev:" + rev + "sendSize:" + sendFile);

                        // The check runs on the name with `ext` appended, inside `path`. A name
                        // that resolves outside the folder aborts the whole stream with code 0 and
                        // that name, and no content is read.
                        if (path != null && !isInsideFolder(path, filename + ext)) {
                            _socketToServiceListener.onCallback(_socketKind,
                                    104, new CallBackData(cmd, 0, filename));
                            return;
                        }

                        // A nonzero `revSize` from the server also ends the stream: `openFile` is
                        // called with true, code 0 is reported with the name, and any remaining
                        // files are left unread.
                        if (rev != 0) {
                            revFile.openFile(filename, true);
                            _socketToServiceListener.onCallback(_socketKind,
                                    104, new CallBackData(cmd, 0, filename));
                            return;
                        }
                        if (revFile.openFile(filename, false) == false) {
                            _socketToServiceListener.onCallback(_socketKind,
                                    104, new CallBackData(cmd, 0, filename));
                            return;
                        }
                        // `info` is reused for every file and every chunk. A clone is handed to
                        // the listener each time, while `info` itself keeps changing.
                        info.set_displayText(receiveFileHeader.get_fileName());
                        info.set_myOrder(i);
                        info.set_myTotalSize(receiveFileHeader.get_fileLen());

                        _socketToServiceListener.onCallback(_socketKind,
                                104, new CallBackData(cmd, 2, info.clone()));

                        // Content is read in chunks of at most 4096 bytes. Example: `sendSize`
                        // 10000 gives chunks of 4096, 4096 and 1808.
                        int fileRevSize = 4096;
                        byte[] fileAtByte = new byte[fileRevSize];
                        ByteBuffer fileBuf = ByteBuffer.allocate(fileRevSize);
                        fileBuf.order(ByteOrder.LITTLE_ENDIAN);

                        int revSize = 0;

                        while (sendFile > 0) {
                            // Checked before each chunk, so a cancel takes effect within one
                            // chunk. `closeFile` receives the `_killThread` flag, and code 0 is
                            // reported with null.
                            if (isInterrupted() || _killThread) {
                                revFile.closeFile(filename, _killThread);
                                _socketToServiceListener.onCallback(_socketKind,
                                        100, new CallBackData(cmd, 0, null));
                                return;
                            }

                            revTotalSize = 0;
                            fileBuf.clear();

                            // The last chunk is cut to the bytes remaining, so no bytes that
                            // belong to the next file header are consumed.
                            fileRevSize = sendFile < 4096 ? sendFile : 4096;

                            while (revTotalSize < fileRevSize) {
                                TjLog.d("D Body receive Ready ~");
                                int revsize = _socketClient.receive(fileAtByte, revTotalSize, fileRevSize - revTotalSize);
                                TjLog.d("D Body revCnt :" + Integer.toString(revsize));
                                if (revsize <= 0) {
                                    // A dropped connection in the middle of a file calls
                                    // `closeFile` with true before reporting code 2.
                                    revFile.closeFile(filename, true);
                                    _socketToServiceListener.onCallback(_socketKind,
                                            100, new CallBackData(cmd, 2));
                                    return;
                                }
                                revTotalSize += revsize;
                                // `revSize` is declared inside the file loop, so it counts the
                                // bytes received for this file only; it feeds the code 3 progress
                                // callback.
                                revSize += revsize;
                            }
                            sendFile -= revTotalSize;

                            // `fileBuf` is cleared for each chunk and filled from position 0.
                            // `write` therefore gets its backing array together with the exact
                            // count, and the stale bytes past that count are ignored.
                            fileBuf.put(fileAtByte,0, revTotalSize);
                            fileBuf.rewind();
                            TjLog.d("D file recieve :" + Integer.toString(revTotalSize) + ", sendFile :" + Integer.toString(revTotalSize));
                            info.set_myProcessSize(revSize);
                            _socketToServiceListener.onCallback(_socketKind,
                                    104, new CallBackData(cmd, 3, info.clone()));
                            revFile.write(fileBuf.array(), revTotalSize);
                        }
                        // Code 4 carries the milliseconds since the reply header arrived.
                        // `closeFile` gets the kill flag, which is false on a normal finish.
                        long endTime = System.currentTimeMillis() - startTime;
                        revFile.closeFile(filename, _killThread);
                        _socketToServiceListener.onCallback(_socketKind,
                                104, new CallBackData(cmd, 4, Long.valueOf(endTime)));
                    }
                    // Code 10 follows the last file and is reached only when every file finished
                    // without an early return.
                    _socketToServiceListener.onCallback(_socketKind,
                            104, new CallBackData(cmd, 10));

                } else {
                    // Non-file reply: the whole body is read, but only its first 4 bytes are used.
                    // A `bodyLength` below 4 makes `getInt` throw `BufferUnderflowException`, and
                    // a negative one fails allocation; both propagate to `run`, which reports code
                    // 1.
                    byte[] messageByte = new byte[bodyLength];
                    byteBuffer = ByteBuffer.allocate(bodyLength);

                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

                    revTotalSize = 0;
                    while (revTotalSize < messageByte.length) {
                        TjLog.d("D Message receive Ready ~");
                        int revsize = _socketClient.receive(messageByte, revTotalSize, messageByte.length - revTotalSize);
                        if (revsize <= 0) {
                            _socketToServiceListener.onCallback(_socketKind,
                                    100, new CallBackData(cmd, 2));
                            return;
                        }
                        revTotalSize += revsize;
                    }
                    byteBuffer.put(messageByte);
                    byteBuffer.rewind();
                    int message = byteBuffer.getInt();

                    TjLog.d("D Packet " + cmd + " Message :" + Integer.toString(message));

                    // The message int is reported under 102 with the fixed value 9.
                    _socketToServiceListener.onCallback(_socketKind,
                            102, new CallBackData(cmd, 9, Integer.valueOf(message)));
                }
            } catch (OutOfMemoryError e) {
                TjLog.d("OutOfMemoryError");
                throw new Exception("OutOfMemoryError");
            } catch (InterruptedException e) {
                _socketToServiceListener.onCallback(_socketKind,
                        100, new CallBackData(_cmd, 0, null));
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Uploads a list of files. It sends one batch header with the count and total size, then a
     * header and the content for each file, then reads one int reply.
     */
    private class FileSendThread extends Thread {
        /**
         * Set only by the four-argument constructor; otherwise it stays 0. It is used only in the
         * 8130 batch header.
         */
        private int _volNo;
        private int _cmd = 0;
        private List<UploadFileInfo> _uploadFileInfos;
        private SocketUserData _userData;

        public FileSendThread(int mCmd, List<UploadFileInfo> mUploadFileInfos, SocketUserData mUserData) {
            _cmd = mCmd;
            _uploadFileInfos = mUploadFileInfos;
            _userData = mUserData;
        }

        public FileSendThread(int mCmd, int mVolNo, List<UploadFileInfo> mUploadFileInfos, SocketUserData mUserData) {
            this(mCmd, mUploadFileInfos, mUserData);
            _volNo = mVolNo;
        }

        @Override
        public void run() {
            FileInputStream fin = null;
            RandomAccessFile raf = null;
            try {
                // Socket connect

                if (_socketClient.connect(1) == false) {
                    _socketToServiceListener.onCallback(_socketKind,
                            100, new CallBackData(_cmd, 3));
                    return;
                }
                List<FilePacketHeader> filePacketHeaderList = null;

                // Header builders by command: 8130 needs volume entries and 8230 needs image
                // entries in the list, since those builders cast each element. 8210 asks for
                // reformed file names, and any other command uses plain headers.
                if (_cmd == 8130) {
                    filePacketHeaderList = makeFilePacketHeaderForVolFile(this._uploadFileInfos);
                } else if (_cmd == 8230) {
                    filePacketHeaderList = makeFilePacketHeaderForImgFile(this._uploadFileInfos);
                } else if (_cmd == 8210) {
                    filePacketHeaderList = makeFilePacketHeader(this._uploadFileInfos, true);
                }
                else {
                    filePacketHeaderList = makeFilePacketHeader(this._uploadFileInfos);
                }

                // Sums each header's `sendSize` as an int. The total wraps to a negative or
                // smaller number once it exceeds `Integer.MAX_VALUE` (about 2 GiB).
                int totalFileSize = 0;

                int totalFileCnt = 0;

                long startTime;

                for (FilePacketHeader fileHeader : filePacketHeaderList) {
                    totalFileCnt++;
                    totalFileSize += (fileHeader.get_sendSize());
                }
                ProcessingFileInfo info = new ProcessingFileInfo(totalFileCnt);

                // The listener learns the file count (code 105, value 1) before anything is sent.
                _socketToServiceListener.onCallback(_socketKind,
                        105, new CallBackData(_cmd, 1, Integer.valueOf(totalFileCnt)));

                startTime = System.currentTimeMillis();

                TjLog.d("start sendFile Header");

                // Header Send
                switch (_cmd) {
                    case 8130:
                        _socketClient.sendTo(PacketManager.getInstance().createReqPacketHeaderForVolFileType(_cmd, _volNo, totalFileCnt, totalFileSize));
                        break;
                    case 8230:
                        _socketClient.sendTo(PacketManager.getInstance().createReqPacketHeaderForImgFileType(_cmd, totalFileCnt, totalFileSize));
                        break;
                    default:
                        _socketClient.sendTo(PacketManager.getInstance().createReqPacketHeaderForFileType(_cmd, totalFileCnt, totalFileSize));
                        break;
                }

                for (FilePacketHeader filePacketHeader : filePacketHeaderList) {

                    File uploadFile = null;

                    // Before each file's header is sent, progress code 2 reports its display name,
                    // its 1-based send order and its full length.
                    info.set_displayText(getDispText(filePacketHeader.get_fileName()));
                    info.set_myOrder(filePacketHeader.get_sendOrder());
                    info.set_myTotalSize(filePacketHeader.get_fileLen());

                    _socketToServiceListener.onCallback(_socketKind,
                            105, new CallBackData(_cmd, 2, info.clone()));

                    _socketClient.sendTo(filePacketHeader.getByte());

                    uploadFile = filePacketHeader.get_file();

                    // The previous file's streams are closed before the next file opens; the last
                    // pair is closed in finally.
                    if (fin != null) {
                        fin.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                    raf = new RandomAccessFile(uploadFile, "r");


                    // Seeking to `revSize` skips that many leading bytes. The `FileInputStream`
                    // built on the same descriptor shares the file position, so reading starts at
                    // that offset.
                    raf.seek(filePacketHeader.get_revSize());
                    FileDescriptor fd = raf.getFD();
                    fin = new FileInputStream(fd);


                    int moves = 0;
                    int len = 4096;
                    // Progress starts at `revSize`, so it counts the whole file. Example: length
                    // 5000 and `revSize` 1000 gives one read of 4000 and a reported size of 5000.
                    int checkSize = moves + filePacketHeader.get_revSize();
                    byte buf[] = new byte[len];

                    // `read` may return fewer than 4096 bytes, and only `len` bytes are sent, so a
                    // short final read adds nothing extra.
                    while ((len = fin.read(buf)) != -1) {

                        // Checked once per chunk. Returning here still runs finally, which closes
                        // the streams, disconnects and sends code 106.
                        if (isInterrupted() || _killThread) {
                            TjLog.d("Thread interrupt isInterrupted:" + isInterrupted());
                            _socketToServiceListener.onCallback(_socketKind,
                                    100, new CallBackData(_cmd, 0));
                            return;
                        }
                        _socketClient.sendTo(buf, len);
                        checkSize += len;
                        info.set_myProcessSize(checkSize);
                        _socketToServiceListener.onCallback(_socketKind,
                                105, new CallBackData(_cmd, 3, info.clone()));
                    }
                    // Code 4 carries the milliseconds since the batch header was about to be sent,
                    // so the value is cumulative across files.
                    long endTime = System.currentTimeMillis() - startTime;
                    _socketToServiceListener.onCallback(_socketKind,
                            105, new CallBackData(_cmd, 4, Long.valueOf(endTime)));
                }

                // Code 10 marks the end of sending; the thread then waits for the server's single
                // reply.
                _socketToServiceListener.onCallback(_socketKind,
                        105, new CallBackData(_cmd, 10));

                receiveData();
            } catch (InterruptedException e) {
                TjLog.d("d socket e_Trace");
                e.printStackTrace();
                _socketToServiceListener.onCallback(_socketKind,
                        100, new CallBackData(_cmd, 0));
            } catch (Exception e) {
                TjLog.d("d socket e_Trace");
                e.printStackTrace();
                if (_killThread) {
                    _socketToServiceListener.onCallback(_socketKind,
                            100, new CallBackData(_cmd, 0));
                } else {
                    _socketToServiceListener.onCallback(_socketKind,
                            100, new CallBackData(_cmd, 1));
                }
            } finally {
                TjLog.d("D socket finally");
                try {
                    if (fin != null) {
                        fin.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }

                    if (_socketClient != null) {
                        _socketClient.disconnect();
                        _socketClient = null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                _socketToServiceListener.onCallback(_socketKind, 106,
                        new CallBackData(_cmd, 0));
            }
        }

        /**
         * Only command 8130 changes the name: a name split on "_" into at least four parts is
         * shown as its third and fourth parts. Example: "a_b_c_d_e" becomes "c_d"; fewer parts
         * leave the name as it is.
         */
        private String getDispText(String mFileName) {
            switch (_cmd) {
                case 8130:
                    String[] fileName = mFileName.split("_");
                    if (fileName.length >= 4) {
                        mFileName = fileName[2] + "_" + fileName[3];
                    }
                    break;
            }

            return mFileName;
        }

        private List<FilePacketHeader> makeFilePacketHeader(List<UploadFileInfo> mUploadFileInfos) {
            return makeFilePacketHeader(mUploadFileInfos, false);
        }

        /**
         * `order` is incremented before use, so send orders run 1..n while the list is read at
         * `order - 1`. Example: two files give headers numbered 1 and 2 from indexes 0 and 1.
         */
        private List<FilePacketHeader> makeFilePacketHeader(List<UploadFileInfo> mUploadFileInfos, boolean mReformFileName) {
            List<FilePacketHeader> filePacketHeaders = new ArrayList<>();
            int order = 0;
            while (order < mUploadFileInfos.size()) {
                filePacketHeaders.add(new FilePacketHeader(++order, mUploadFileInfos.get(order - 1).get_filePath(),
                        mUploadFileInfos.get(order - 1).get_revSize(), mReformFileName));
            }
            return filePacketHeaders;
        }

        private List<FilePacketHeader> makeFilePacketHeaderForPrgFile(List<UploadFileInfo> mUploadFileInfos) {
            List<FilePacketHeader> filePacketHeaders = new ArrayList<>();
            int order = 0;
            while (order < mUploadFileInfos.size()) {
                filePacketHeaders.add(new FilePacketHeader(++order, mUploadFileInfos.get(order - 1).get_filePath(),
                        mUploadFileInfos.get(order - 1).get_revSize()));
            }
            return filePacketHeaders;
        }

        /**
         * The list is read at `order` before the increment, and then the header is numbered `order
         * + 1`. An element that is not `UploadFileInfoForVolFile` throws `ClassCastException`,
         * which `run` reports as code 1.
         */
        private List<FilePacketHeader> makeFilePacketHeaderForVolFile(List<UploadFileInfo> mUploadFileInfos) {
            List<FilePacketHeader> filePacketHeaders = new ArrayList<>();
            int order = 0;
            while (order < mUploadFileInfos.size()) {
                UploadFileInfoForVolFile volFileInfo = (UploadFileInfoForVolFile) mUploadFileInfos.get(order);
                filePacketHeaders.add(new FilepacketHeaderForVolFile(++order, volFileInfo.get_filePath(),
                        volFileInfo.get_order(), volFileInfo.get_revSize()));
            }
            return filePacketHeaders;
        }

        /**
         * Same numbering as the volume builder. Each header carries the entry's image version, and
         * every element must be `UploadFileInfoForImgFile`.
         */
        private List<FilePacketHeader> makeFilePacketHeaderForImgFile(List<UploadFileInfo> mUploadFileInfos) {
            List<FilePacketHeader> filePacketHeaders = new ArrayList<>();
            int order = 0;
            while (order < mUploadFileInfos.size()) {
                UploadFileInfoForImgFile imgFileInfo = (UploadFileInfoForImgFile) mUploadFileInfos.get(order);
                filePacketHeaders.add(new FilePacketHeaderForImgFile(++order, imgFileInfo.get_filePath(),
                        imgFileInfo.get_imgVer(), imgFileInfo.get_revSize()));
            }
            return filePacketHeaders;
        }

        /**
         * Reads the 16-byte reply header and its body, then reports the first 4 bytes as an int.
         * Unlike the command thread, it passes the header's own `bodyType` as the callback value
         * instead of 9.
         */
        private void receiveData() throws Exception {
            try {
                int maxRevLength = 16;

                ByteBuffer byteBuffer = ByteBuffer.allocate(maxRevLength);

                byte[] revByte = new byte[maxRevLength];

                ResHeader receiveHeader;

                int revTotalSize = 0;

                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Header Receive

                while (revTotalSize < maxRevLength) {
                    TjLog.d("D receive Ready ~");
                    int revsize = _socketClient.receive(revByte, revTotalSize, maxRevLength - revTotalSize);
                    if (revsize <= 0) {
                        _socketToServiceListener.onCallback(_socketKind,
                                100, new CallBackData(_cmd, 2));
                        return;
                    }
                    revTotalSize += revsize;
                    TjLog.d("D revCnt :" + Integer.toString(revTotalSize));
                }
                byteBuffer.put(revByte);
                byteBuffer.rewind();

                // Header Validation Check
                receiveHeader = new ResHeader();

                int resVal = receiveHeader.byteToObject(byteBuffer);
                if (resVal != 0) {
                    _socketToServiceListener.onCallback(_socketKind,
                            107, new CallBackData(_cmd, resVal));
                    TjLog.d("Receive Data Err");
                    return;
                }

                int cmd = receiveHeader.get_cmd();
                int bodyLength = receiveHeader.get_bodyLength();
                byte bodyType = receiveHeader.get_bodyType();
                // A body shorter than 4 bytes makes `getInt` throw, which reaches `run` and is
                // reported as code 1, or code 0 when `_killThread` is set.
                byte[] messageByte = new byte[bodyLength];
                byteBuffer = ByteBuffer.allocate(bodyLength);

                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

                revTotalSize = 0;
                while (revTotalSize < messageByte.length) {
                    TjLog.d("D Message receive Ready ~");
                    int revsize = _socketClient.receive(messageByte, revTotalSize, messageByte.length - revTotalSize);
                    if (revsize <= 0) {
                        _socketToServiceListener.onCallback(_socketKind,
                                100, new CallBackData(cmd, 2));
                        return;
                    }
                    revTotalSize += revsize;
                }
                byteBuffer.put(messageByte);
                byteBuffer.rewind();

                int message = byteBuffer.getInt();

                TjLog.d("D cmd:" + cmd + " Message :" + Integer.toString(message));

                _socketToServiceListener.onCallback(_socketKind,
                        102, new CallBackData(cmd, bodyType, Integer.valueOf(message)));

            } catch (OutOfMemoryError e) {
                TjLog.d("OutOfMemoryError");
                throw new Exception("OutOfMemoryError");
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Sends one request with 36-byte framing and parses a reply with a 36-byte `HeaderForServer`.
     */
    private class SendToBanjugiServer extends Thread {
        private int _cmd = 0;
        private byte[] _sendData;
        private SocketUserData _userData;

        public SendToBanjugiServer(int mCmd, byte[] mSendData, SocketUserData mUserData) {
            _cmd = mCmd;
            _sendData = mSendData;
            _userData = mUserData;
        }

        @Override
        public void run() {
            try {
                // Socket connect
                if (_socketClient.connect(1) == false) {
                    _socketToServiceListener.onCallback(_socketKind,
                            100, new CallBackData(_cmd, 3));
                    return;
                }
                // Send CMD
                _socketClient.sendToTjServer(_sendData, 36);
                // Receive Data
                receiveData();
            } catch (Exception e) {
                _socketToServiceListener.onCallback(_socketKind,
                        100, new CallBackData(_cmd, 1));
                e.printStackTrace();
            } finally {
                try {
                    if (_socketClient != null) {
                        _socketClient.disconnect();
                        _socketClient = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Only command 2900 has its body read; for any other command, code 102 is reported with
         * value 9 and 0, and the body is left unread.
         */
        private void receiveData() throws Exception {

            try {
                int maxRevLength = 36;

                ByteBuffer byteBuffer = ByteBuffer.allocate(maxRevLength);

                byte[] revByte = new byte[maxRevLength];

                HeaderForServer receiveHeader;

                int revTotalSize = 0;

                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Header Receive

                while (revTotalSize < maxRevLength) {
                    TjLog.d("S receive Ready ~");
                    int revsize = _socketClient.receive(revByte, revTotalSize, maxRevLength - revTotalSize);
                    if (revsize <= 0) {
                        _socketToServiceListener.onCallback(_socketKind,
                                100, new CallBackData(_cmd, 2));
                        return;
                    }
                    revTotalSize += revsize;
                    TjLog.d("S revCnt :" + Integer.toString(revTotalSize));
                }
                byteBuffer.put(revByte);
                byteBuffer.rewind();

                // Header Validation Check
                receiveHeader = new HeaderForServer();

                // A nonzero result from header parsing is reported under 107, using the request
                // command, not the reply's command.
                int resVal = receiveHeader.byteToObject(byteBuffer);
                if (resVal != 0) {
                    _socketToServiceListener.onCallback(_socketKind,
                            107, new CallBackData(_cmd, resVal));
                    TjLog.d("S-Receive Data Err");
                    return;
                }

                int cmd = receiveHeader.get_cmd();
                int bodyLength = receiveHeader.get_leng();

                TjLog.d("S-Packet CMD:" + cmd);
                TjLog.d("S-bodyLength:" + bodyLength);

                // For 2900, the raw body bytes are handed over together with the caller's
                // `_userData`. `array()` is the exact `bodyLength`-sized backing array, so the
                // full body is included.
                if (cmd == 2900) {
                    byte[] revBodyByte = new byte[bodyLength];

                    byteBuffer = ByteBuffer.allocate(bodyLength);

                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

                    revTotalSize = 0;

                    while (revTotalSize < revBodyByte.length) {
                        TjLog.d("S body receive Ready ~");
                        int revsize = _socketClient.receive(revBodyByte, revTotalSize, revBodyByte.length - revTotalSize);
                        if (revsize <= 0) {
                            _socketToServiceListener.onCallback(_socketKind,
                                    100, new CallBackData(_cmd, 2));
                            return;
                        }
                        revTotalSize += revsize;
                        TjLog.d("S body recieve cnt :" + Integer.toString(revTotalSize));
                    }
                    byteBuffer.put(revBodyByte);
                    byte[] myIpAddr = byteBuffer.array();

                    _socketToServiceListener.onCallback(_socketKind,
                            102, new CallBackData(cmd, 1, myIpAddr, _userData));

                } else {
                    _socketToServiceListener.onCallback(_socketKind,
                            102, new CallBackData(cmd, 9, Integer.valueOf(0)));
                }

            } catch (OutOfMemoryError e) {
                TjLog.d("OutOfMemoryError");
                throw new Exception("OutOfMemoryError");
            } catch (InterruptedException e) {
                _socketToServiceListener.onCallback(_socketKind,
                        100, new CallBackData(_cmd, 0, null));
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Sends a packet once, with no reply and no callbacks. The result of `connect` is not checked,
     * and exceptions are only printed.
     */
    private class BroadcastThread extends Thread {

        private int _cmd = 0;
        private byte[] _sendData;

        public BroadcastThread(int mCmd, byte[] mSendData) {
            _cmd = mCmd;
            _sendData = mSendData;
        }

        @Override
        public void run() {
            try {

                // Unlike the other threads, this one goes on to `sendTo` whether `connect`
                // returned true or false.
                _socketClient.connect(1);
                _socketClient.sendTo(_sendData);
                TjLog.d("Broadcast");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Like the other threads, it drops the shared client when done, so the next
                // request starts from whatever client the base class provides.
                try {
                    if (_socketClient != null) {
                        _socketClient.disconnect();
                        _socketClient = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
